/*
 * Engine type created by MainActivity; getTempo only forwards to GameBase.
 */
package dalvitia.ui;

import app.game2.GameBase;

public class GameHost extends GameBase {

	@Override
	public int getTempo(int index) {
		return super.getTempo(index);
	}
}
