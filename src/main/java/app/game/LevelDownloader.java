package app.game;

import java.io.FileOutputStream;
import java.net.URL;

/**
 * Fetches one level's data from the game's server into a private file named after the level.
 */
public class LevelDownloader {
	public GameSettings settings;
	public String name;
	public String key;

	public LevelDownloader(GameSettings settings, String name) {
		this.settings = settings;
		this.name = name;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isReady() {
		return name != null && key != null;
	}

	public void download() {
		final String url = settings.getApiUrl() + "levels/" + name + "?key=" + key;
		new Thread(() -> {
			try (FileOutputStream out = settings.getContext().openFileOutput("level_" + name, 0)) {
				out.write(MiscUtils.readAll(new URL(url).openStream()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
}
