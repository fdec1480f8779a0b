package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The game screen's view: a surface fitted to the design aspect, showing the engine's frames, and
 * the touches on it in design pixels.
 */
public class GameView extends FrameLayout {
	public final ContentFragment screen;
	public final ScaledLayout layout;
	public final GameSurfaceView surface;
	public Bitmap frame = null;

	public GameView(ContentFragment screen) {
		super(screen.getContext());
		this.screen = screen;
		layout = new ScaledLayout(this);
		surface = new GameSurfaceView(this);
		layout.addView(surface);
		addView(layout);
		setWillNotDraw(false);
	}

	public int getDesignWidth() {
		return 320;
	}

	public int getDesignHeight() {
		return 480;
	}

	public GameSettings getSettings() {
		return screen.getGame();
	}

	/** A fixed-size surface keeps the frame's own pixel size. */
	public static void onSurfaceLayoutChanged(GameSurfaceView view) {
		float scale = view.owner.getSettings().getContentsScale();
		view.getHolder().setFixedSize(Math.round(view.owner.getDesignWidth() * scale), Math.round(view.owner.getDesignHeight() * scale));
	}

	public Rect getSurfaceRect() {
		Rect r = new Rect(surface.getLeft(), surface.getTop(), surface.getRight(), surface.getBottom());
		r.offset(layout.getLeft(), layout.getTop());
		return r;
	}

	/** Puts the frame on the surface when it is ready, else draws it in this view. */
	public void present(Bitmap frame) {
		this.frame = frame;
		if (surface.isSurfaceReady()) {
			Canvas c = surface.getHolder().lockCanvas();
			if (c != null) {
				c.drawBitmap(frame, null, new Rect(0, 0, c.getWidth(), c.getHeight()), null);
				surface.getHolder().unlockCanvasAndPost(c);
			}
		} else {
			postInvalidate();
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (frame != null && !surface.isSurfaceReady()) {
			canvas.drawBitmap(frame, null, getSurfaceRect(), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect r = getSurfaceRect();
		if (r.isEmpty() || getSettings().getEngine().layer == null) {
			return false;
		}
		int action = event.getActionMasked();
		getSettings().getEngine().layer.getTouchInput().set(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL,
				(event.getX() - r.left) * getDesignWidth() / r.width(), (event.getY() - r.top) * getDesignHeight() / r.height());
		return true;
	}
}
