/*
 * Holds the game's levels as LevelInfo objects in a raw list, filled by the subclass's loadLevels
 * during construction, and maps level ids to list positions by linear search. ContentFragment uses
 * indexOfLevel and startLevel to play a level by its id.
 */
package engine;

import java.util.ArrayList;
import java.util.List;

import app.level.Level;
import level.LevelInfo;

/**
 * The levels a game offers, in picker order, and how one of them starts.
 */
public abstract class LevelPack {
	public final Engine engine;
	public final ArrayList levels = new ArrayList();
	public int current = 0;
	public String[] storedPairs = null;

	public LevelPack(Engine engine) {
		this.engine = engine;
		// This calls the subclass method before the subclass's own constructor body runs, so that
		// subclass's fields are still unset here.
		loadLevels(levels);
	}

	public abstract void loadLevels(ArrayList levels);

	public abstract void startLevel(int index);

	public Engine getEngine() {
		return engine;
	}

	public LevelInfo loadLevel(int id) {
		return new LevelInfo(new Level(id, null), "Level " + id);
	}

	public ArrayList getLevels() {
		return levels;
	}

	public List<Level> getAll() {
		List<Level> all = new ArrayList<Level>();
		for (Object info : levels) {
			all.add(((LevelInfo) info).getLevel());
		}
		return all;
	}

	public int indexOfLevel(int id) {
		for (int i = 0; i < levels.size(); i++) {
			if (levelIdOf(i) == id) {
				return i;
			}
		}
		return -1;
	}

	public int levelIdOf(int index) {
		return ((LevelInfo) levels.get(index)).getLevel().getId();
	}

	public Level getById(int id) {
		int index = indexOfLevel(id);
		return index < 0 ? null : ((LevelInfo) levels.get(index)).getLevel();
	}

	/** An id that no level has becomes the first level's. */
	public int normalizeLevelId(int id) {
		// With an empty list, levelIdOf(0) throws IndexOutOfBoundsException.
		return indexOfLevel(id) < 0 ? levelIdOf(0) : id;
	}

	public int currentIndex() {
		return current;
	}

	public String[] getStoredPairs() {
		return storedPairs;
	}
}
