/*
 * Gives the pixel bounds of the display an activity shows on. forActivity stores the activity on
 * the one shared instance and returns it, so getRect reads whichever activity was set last and
 * needs a forActivity call first.
 */
package app.display;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * The size of the screen an activity shows on.
 */
public class DisplayHelper {
	public static final DisplayHelper instance = new DisplayHelper();
	public Activity activity;

	public static DisplayHelper getInstance() {
		return instance;
	}

	public DisplayHelper forActivity(Activity a) {
		activity = a;
		return this;
	}

	public Rect getRect() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
	}
}
