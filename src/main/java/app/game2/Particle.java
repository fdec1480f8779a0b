/*
 * Position, fall speed and image kind of one background particle that GameScene moves.
 */
package app.game2;

public class Particle {
	public int posX;
	public int posY;
	public int speed;
	public int kind;

	public Particle() {
	}
}
