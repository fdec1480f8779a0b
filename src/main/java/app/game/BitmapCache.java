/*
 * Holds bitmap entries; the outer class serves only to nest the Entry type.
 */
package app.game;

import android.graphics.Bitmap;

/**
 * Values of GameSettings.bitmapCache.
 */
public abstract class BitmapCache {
	public static class Entry {
		public Bitmap bitmap;

		public Entry(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}
}
