/*
 * Shows a yellow text label at a point for a number of ticks: show() sets position, text and
 * countdown, tick() lowers the countdown, and draw() paints only while it is above zero.
 */
package app.game2;

import android.graphics.Color;

import engine.TextLabel;

public class Bubble {

	public int posX;

	public int posY;

	public GameScene game;

	public int timer;

	public TextLabel label;

	public Bubble(GameScene g) {
		game = g;
		label = g.getEngine().createLabel(g.getLayer());
		label.setStyle(Color.YELLOW, 24, 1, 128, 32);
	}

	public void draw() {
		if (!isActive())
			return;
		else {
			label.draw(posX, posY, 0.5F, 0.5F);
			return;
		}
	}

	public void show(int x, int y, String message, int value) {
		posX = x;
		posY = y;
		timer = value;
		label.setText(message);
	}

	public void tick() {
		if (isActive())
			timer--;
	}

	public boolean isActive() {
		return timer > 0;
	}

}
