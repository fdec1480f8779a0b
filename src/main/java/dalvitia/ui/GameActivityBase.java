/*
 * Final subclass of GameOverFragment that adds no behaviour of its own.
 */
package dalvitia.ui;

import app.game.GameOverFragment;

public final class GameActivityBase extends GameOverFragment {
}
