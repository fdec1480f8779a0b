package app.game;

import java.util.Date;

import engine.LevelPack;

/**
 * The game screen: it holds the game view, runs the engine while the activity runs, plays the
 * chosen section and hands a finished game's score to the game-over screen.
 */
public class ContentFragment extends Screen {
	public GameView gameView;
	public int sectionIndex = -1;
	public int score = 0;
	public Date playedAt = null;
	public ScoreChart scoreChart = null;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameView = new GameView(this);
		setContentView(gameView);
		getGame().gameView = gameView;
		getGame().onSetup();
	}

	@Override
	public void onDestroy() {
		getGame().onRelease();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		getGame().getEngine().getLoop().start();
	}

	@Override
	public void onPause() {
		getGame().getEngine().getLoop().stop();
	}

	public void setSection(int lv) {
		setSection(lv, true);
	}

	/** A level id that the pack lacks, or play false, leaves no section and no scene. */
	public void setSection(int lv, boolean play) {
		LevelPack pack = getGame().getEngine().getLevelPack();
		int index = pack.indexOfLevel(lv);
		if (play && index >= 0) {
			sectionIndex = lv;
			pack.current = index;
			pack.startLevel(index);
		} else {
			sectionIndex = -1;
			getGame().getEngine().setScene(null);
		}
	}

	public int getSectionIndex() {
		return sectionIndex;
	}

	/** Records the score in the level's local chart, sends it if the player joined the chart. */
	public void endGame(int score) {
		this.score = score;
		playedAt = new Date();
		scoreChart = new ScoreChart(getGame(), sectionIndex);
		scoreChart.load();
		scoreChart.getEntries().add(new ScoreChart.ScoreEntry(score, playedAt.getTime()));
		scoreChart.commit();
		if (getGame().getJoinScoreChart() == 1) {
			scoreChart.submit();
		}
		getHost().showAdThenOpen(this);
	}

	public int getScore() {
		return score;
	}

	public Date getPlayedAt() {
		return playedAt;
	}

	public ScoreChart getScoreChart() {
		return scoreChart;
	}
}
