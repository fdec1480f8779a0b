/*
 * Registers the images and sounds with the loader under numeric ids that game code uses directly.
 * For example, GameScene calls drawImage(17, ...) for the help image, uses ids 10 and 11 for
 * particles, and calls playSound(index) for sounds 0 to 7. Image set 0 takes three variants of the
 * game-over picture. Changing an id here changes what those calls show or play.
 */
package dalvitia.ui;

import net.sunflat.android.dalvitia.R;

public abstract class ResourceRegistry {

	public static void loadAssets(GameResourceLoader assets) {
		assets.addImageSet(0, R.drawable.gameover,
				R.drawable.gameover_cs150, R.drawable.gameover_cs200);

		//イメージ
		assets.addImage(1, R.drawable.papiship0);
		assets.addImage(2, R.drawable.papiship1);
		assets.addImage(3, R.drawable.mikan128);
		assets.addImage(4, R.drawable.mikan32_0);
		assets.addImage(5, R.drawable.mikan32_1);
		assets.addImage(6, R.drawable.mikan32_2);
		assets.addImage(7, R.drawable.mikan48);
		assets.addImage(8, R.drawable.mikan64_0);
		assets.addImage(9, R.drawable.mikan64_1);
		assets.addImage(10, R.drawable.star1);
		assets.addImage(11, R.drawable.star2);
		assets.addImage(12, R.drawable.sto);
		assets.addImage(13, R.drawable.tama);
		assets.addImage(14, R.drawable.tubu_0);
		assets.addImage(15, R.drawable.tubu_1);
		assets.addImage(16, R.drawable.tubu_2);
		assets.addImage(17, R.drawable.help);
		assets.addImage(18, R.drawable.heart);

		//サウンド
		assets.addSound(0, R.raw.fall2);
		assets.addSound(1, R.raw.mikan01_22k);
		assets.addSound(2, R.raw.mikan02_22k);
		assets.addSound(3, R.raw.mikan03_22k);
		assets.addSound(4, R.raw.mikan04_22k);
		assets.addSound(5, R.raw.mikan05_22k);
		assets.addSound(6, R.raw.go);
		assets.addSound(7, R.raw.fly2_06_22k);
	}
}
