/*
 * Hosts one Screen delegate inside a FrameLayout root and mirrors the activity lifecycle into it:
 * onStart and onStop become show and hide, onResume and onPause become resume and pause. The
 * started and resumed flags keep each transition from reaching the delegate twice. Back, key,
 * touch, configuration and activity-result events go to the delegate first and reach the Activity
 * only when the delegate declines them. setDelegate pauses and hides the outgoing screen, then
 * replays show and resume on the incoming one so it matches the current state.
 */
package app.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class GameActivity extends app.base.BaseActivity {
	public static final String TAG = "e2";
	public Screen delegate = null;
	public boolean started = false;
	public boolean resumed = false;
	public ViewGroup rootLayout;
	public GameActivity() {
		super();
	}

	/**
	 * The resumed flag makes this idempotent, so a second call before the next onResume does not
	 * pause the delegate again.
	 */
	public void dispatchPause() {
		if (resumed) {
			resumed = false;
			if (delegate!=null) {
				delegate.pause();
			}
		}
	}
	public void dispatchStop() {
		if (started) {
			started = false;
			if (delegate!=null) {
				delegate.hide();
			}
		}
	}
	public ViewGroup getRootLayout() {
		return rootLayout;
	}
	public abstract boolean useRootLayout();
	/**
	 * The old screen is paused and then hidden, and the new one is shown and then resumed,
	 * following the start-then-resume order. Passing null only detaches the current screen.
	 */
	public void setDelegate(Screen val) {
		if (delegate!=null) {
			delegate.pause();
			delegate.hide();
		}
		delegate = val;
		if (delegate!=null) {
			if (started) {
				delegate.show();
			}
			if (resumed) {
				delegate.resume();
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (delegate!=null) {
			delegate.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// When the delegate returns true the press is consumed and the default back handling is
		// skipped.
		if (delegate!=null && delegate.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(delegate != null)delegate.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new FrameLayout(this);
		setContentView(rootLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (delegate!=null && delegate.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (delegate!=null && delegate.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		dispatchPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		if (!resumed) {
			resumed = true;
			if (delegate!=null) {
				delegate.resume();
			}
		}
		// When the subclass opts in, the root is installed as the content view again on every
		// resume, replacing any layout set since onCreate.
		if (useRootLayout()) {
			setContentView(rootLayout);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		if (!started) {
			started = true;
			if (delegate!=null) {
				delegate.show();
			}
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		dispatchStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (delegate!=null && delegate.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
}
