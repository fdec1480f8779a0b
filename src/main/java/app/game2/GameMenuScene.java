/*
 * Level pack with a single level, loaded from entry 2; starting a level replaces the engine's
 * scene with a fresh GameScene, and the index is ignored.
 */
package app.game2;

import engine.Engine;
import engine.LevelPack;

import java.util.ArrayList;

public class GameMenuScene extends LevelPack {

	public GameMenuScene(Engine engine) {
		super(engine);
	}

	/**
	 * レベルデータを読み込む。
	 *
	 * @param levels 読み込み先
	 */
	@Override
	public void loadLevels(ArrayList levels) {
		levels.add(loadLevel(2));
	}

	/**
	 * レベルを起動
	 *
	 * @param index インデクス
	 */
	@Override
	public void startLevel(int index) {
		Engine engine = getEngine();
		engine.setScene(new GameScene(engine));
	}

}
