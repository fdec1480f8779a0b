/*
 * Draws one line of text on a Graphics layer's canvas, with an optional offset shadow drawn first.
 * setStyle must come before setShadow, since the shadow copies the paint's colour, size and
 * alignment at that moment and only swaps the colour.
 */
package engine;

import android.graphics.Paint;

/**
 * A line of text in a box of w by h design pixels; align 1 centres it in the box.
 */
public class TextLabel {
	public final Graphics layer;
	public final int originX;
	public final int originY;
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint shadow = null;
	public int shadowX;
	public int shadowY;
	public String text = "";
	public int align;
	public int width;
	public int height;

	public TextLabel(Graphics layer, int originX, int originY) {
		this.layer = layer;
		this.originX = originX;
		this.originY = originY;
	}

	public void setStyle(int color, int size, int align, int width, int height) {
		paint.setColor(color);
		paint.setTextSize(size);
		paint.setTextAlign(align == 1 ? Paint.Align.CENTER : Paint.Align.LEFT);
		this.align = align;
		this.width = width;
		this.height = height;
	}

	public void setShadow(int color, int dx, int dy) {
		shadow = new Paint(paint);
		shadow.setColor(color);
		shadowX = dx;
		shadowY = dy;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void draw(int x, int y, float ax, float ay) {
		// For align 1, width 320, x 160 and ax 0.5: 160 - 160 + originX + 160 puts the centred
		// text's anchor at the box's middle, shifted by originX.
		float left = x - width * ax + originX + (align == 1 ? width / 2f : 0);
		// originY moves the baseline down from the box's top.
		float base = y - height * ay + originY;
		if (shadow != null) {
			layer.canvas.drawText(text, left + shadowX, base + shadowY, shadow);
		}
		layer.canvas.drawText(text, left, base, paint);
	}
}
