/*
 * Pairs a level with its fixed title and two optional fields that callers set directly; the entry
 * counts as locked exactly when its locked message is non-null.
 */
package level;

import app.level.Level;

/**
 * A level as the title screen's picker lists it.
 */
public class LevelInfo {
	public final Level level;
	public final String title;
	public String description = null;
	public String lockedMessage = null;

	public LevelInfo(Level level, String title) {
		this.level = level;
		this.title = title;
	}

	public Level getLevel() {
		return level;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public boolean isLocked() {
		return lockedMessage != null;
	}

	public String getLockedMessage() {
		return lockedMessage;
	}
}
