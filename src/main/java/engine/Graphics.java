package engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The layer a scene draws on: a frame bitmap in design pixels, times the contents scale.
 */
public class Graphics {
	public final Engine engine;
	public final int width;
	public final int height;
	public final Bitmap frame;
	public final Canvas canvas;
	public final Paint paint = new Paint();
	public final TouchInput touchInput = new TouchInput();
	public int savedColor = Color.WHITE;

	public Graphics(Engine engine, int width, int height, float scale) {
		this.engine = engine;
		this.width = width;
		this.height = height;
		frame = Bitmap.createBitmap(Math.round(width * scale), Math.round(height * scale), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(frame);
		canvas.scale(scale, scale);
		resetColor();
	}

	public static int argb(int a, int r, int g, int b) {
		return Color.argb(a, r, g, b);
	}

	/** Fills take the colour; images take its alpha. */
	public void setColor(int color) {
		paint.setColor(color);
	}

	public void resetColor() {
		paint.setColor(Color.WHITE);
	}

	public void fillRect(int x, int y, int w, int h) {
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/** A Canvas draws at once, so there is nothing queued to flush. */
	public void flush() {
	}

	/** (ax, ay) is the point of the image, as a fraction of its size, that lands on (x, y). */
	public void drawImage(int id, int x, int y, float ax, float ay) {
		Bitmap b = engine.assets.images[id];
		float w = b.getWidth() / engine.assets.scales[id];
		float h = b.getHeight() / engine.assets.scales[id];
		float left = x - w * ax;
		float top = y - h * ay;
		canvas.drawBitmap(b, null, new RectF(left, top, left + w, top + h), paint);
	}

	public TouchInput getTouchInput() {
		return touchInput;
	}

	public void save() {
		canvas.save();
		savedColor = paint.getColor();
	}

	public void restore() {
		canvas.restore();
		paint.setColor(savedColor);
	}
}
