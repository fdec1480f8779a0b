/*
 * Decodes images into 32 slots, each with a scale that Graphics.drawImage divides by to get design
 * pixels, and loads sounds into 16 SoundPool slots. settings must be set before loadResources, in
 * which a subclass makes its add calls; Engine.setView does both and releases the loader it
 * replaces.
 */
package framework;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;

import app.game.GameSettings;
import app.game.MiscUtils;

/**
 * Loads the game's images and sounds into numbered slots, and plays the sounds.
 */
public abstract class AssetLoader {
	public GameSettings settings;
	public final Bitmap[] images = new Bitmap[32];
	/** Pixels per design pixel of each image. */
	public final float[] scales = new float[32];
	public final int[] sounds = new int[16];
	public final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(4).build();

	public abstract void loadResources();

	public void addImage(int slot, int resId) {
		addImage(slot, resId, 1);
	}

	public void addImage(int slot, int resId, float scale) {
		Resources res = settings.getContext().getResources();
		images[slot] = BitmapFactory.decodeResource(res, resId, MiscUtils.getDecodeOptions());
		scales[slot] = scale;
	}

	/** One drawable per contents scale: 1x, 1.5x and 2x. */
	public void addImageSet(int slot, int resId1x, int resId150, int resId200) {
		int index = settings.getContentsScaleIndex();
		// The 3x index takes the 2x drawable and the 2x index the 1.5x one; every other index
		// takes 1x.
		int resId = index == GameSettings.CONTENTS_SCALE_IDX_3x ? resId200 : index == GameSettings.CONTENTS_SCALE_IDX_2x ? resId150 : resId1x;
		addImage(slot, resId, GameSettings.getScaleForIndex(index));
	}

	public void addSound(int slot, int resId) {
		sounds[slot] = soundPool.load(settings.getContext(), resId, 1);
	}

	public void play(int slot) {
		if (settings.isSoundEnabled()) {
			// Plays at full volume on both sides, priority 0, no loop and normal rate.
			soundPool.play(sounds[slot], 1, 1, 0, 0, 1);
		}
	}

	public void release() {
		soundPool.release();
	}
}
