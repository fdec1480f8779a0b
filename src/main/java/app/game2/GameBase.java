/*
 * Engine whose timer period is index times 1,000,000 nanoseconds, so a 33 ms tick gives
 * 33,000,000.
 */
package app.game2;

import engine.Engine;

public class GameBase extends Engine {

	@Override
	public int getTempo(int index) {
		return index * 1000000;
	}
}
