package app.level;

/**
 * One playable level: its id and, when it has one, its name.
 */
public class Level {
	public final int id;
	public final String name;

	public Level(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
