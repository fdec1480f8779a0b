/*
 * Wraps a SurfaceView for a GameView owner and registers itself as the holder callback, so it
 * tracks whether the drawing surface currently exists. When the settings use a fixed-size surface,
 * it reports changes in its layout bounds to GameView.
 */
package app.game;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	public static final String TAG = "e";
	public GameView owner=null;
	public boolean surfaceReady=false;
	public int lastRight;
	public int lastBottom;
	public int lastTop;
	public int lastLeft;
	
	public GameSurfaceView(GameView owner) {
		super(owner.getContext());
		this.owner=owner;
		getHolder().addCallback(this);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The stored bounds start at zero, so the first nonzero layout counts as a change. The
		// bounds are updated even when no notification is sent.
		if (lastRight!=r || lastBottom!=b ||lastTop!=t||lastLeft!=l) {
			if (owner.getSettings().isSurfaceFixedSize()) {
				GameView.onSurfaceLayoutChanged(this);
			}
			lastRight=r;
			lastBottom=b;
			lastTop=t;
			lastLeft=l;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		owner.getSettings().logDebug(TAG, "surfaceCreated");
		// The flag changes while holding the holder's lock, so code that synchronizes on the same
		// holder sees a consistent value.
		synchronized(holder) {
			surfaceReady=true;
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		owner.getSettings().logDebug(TAG, "surfaceDestroyed");
		synchronized(holder) {
			surfaceReady=false;
		}
	}
	public boolean isSurfaceReady() {
		return surfaceReady;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		owner.getSettings().logDebug(TAG, "surfaceChanged " + format + "," + width + "," +height);
	}
}
