/*
 * Robolectric tests that drive a started game and check GameScene and its EntityManager stage.
 * Each test starts from a fresh launcher with the start button clicked. It then either lets
 * simulated time pass through the main looper or calls scene and stage methods directly. Entities
 * are read by slot index, so the tests rely on fixed slots; 64 holds the type-2 player. Positions
 * are in 1/16 screen pixel: the drag test's 40 logical pixels move the player 40 * 16.
 */
package app.game2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.services.ServiceLocator;
import engine.Engine;
import net.sunflat.android.dalvitia.LauncherActivity;
import net.sunflat.android.dalvitia.R;

@RunWith(RobolectricTestRunner.class)
public class GameSceneTest {
	LauncherActivity a;
	Engine eng;
	GameScene s;
	EntityManager st;

	@Before
	public void start() {
		// Both are statics that outlive a test in the same JVM; clearing them makes the activity
		// build a new app state and consent object instead of reusing the last test's.
		LauncherActivity.appState = null;
		ServiceLocator.instance = null;
		a = Robolectric.setupActivity(LauncherActivity.class);
		a.primaryFragment.findView(R.id.startGameButton).performClick();
		// Runs the work queued by the click, so the engine and its GameScene exist before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		eng = LauncherActivity.appState.getEngine();
		s = (GameScene) eng.scene;
		st = s.stage;
	}

	/**
	 * Advances the main looper's clock by ms and runs every task due in that span; this is how
	 * game time passes in these tests.
	 */
	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	Entity e(int i) {
		return st.entities.get(i);
	}

	boolean played(int res) {
		return shadowOf(eng.assets.soundPool).wasResourcePlayed(res);
	}

	/**
	 * Maps a point in 320 x 480 logical coordinates onto the game view's surface; e.g. on a
	 * 640-wide surface at left 0, x = 160 lands at 320.
	 */
	void touch(int action, float x, float y) {
		Rect r = a.contentFragment.gameView.getSurfaceRect();
		long t = SystemClock.uptimeMillis();
		a.contentFragment.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
				r.left + x * r.width() / 320, r.top + y * r.height() / 480, 0));
	}

	/**
	 * A finished game leaves the engine with no scene and hands control to the side fragment,
	 * whose score text reads "<score> pts.".
	 */
	void assertGameOver(int score) {
		assertNull(eng.scene);
		assertSame(a.sideFragment, a.delegate);
		assertEquals(score + " pts.", ((TextView) a.sideFragment.findView(R.id.scoreText)).getText().toString());
	}

	@Test
	public void dragMovesPlayerShotsFireAndAHitScores() {
		assertSame(a.contentFragment, a.delegate);
		assertEquals("GAME STARTS!", s.messageLabel.text);
		idle(300);
		Entity p = e(64);
		assertEquals(2, p.type);
		int x = p.posX, y = p.posY;
		touch(MotionEvent.ACTION_DOWN, 160, 350);
		idle(100);
		touch(MotionEvent.ACTION_MOVE, 200, 330);
		idle(100);
		touch(MotionEvent.ACTION_UP, 200, 330);
		idle(100);
		// The drag from (160, 350) to (200, 330) is +40 and -20 logical pixels, so posX moves +640
		// and posY -320, within 2 units.
		assertEquals(x + 40 * 16, p.posX, 2);
		assertEquals(y - 20 * 16, p.posY, 2);
		int shots = 0;
		for (int i = 129; i < 145; i++)
			if (e(i).type == 3 && e(i).posY < p.posY) shots++;
		assertTrue(shots > 1);
		// Puts a type-5 enemy 3200 units (200 px) straight above the player, in the path of the
		// shots; within 500 ms it must be hit, changing its type and raising the score.
		int slot = st.spawnDefault(5, p.posX, p.posY - 3200, 0, 0);
		idle(500);
		assertNotEquals(5, e(slot).type);
		assertTrue(s.getScore() > 0);
		assertEquals("Score:" + s.getScore(), s.scoreLabel.text);
		assertTrue(played(R.raw.mikan01_22k));
	}

	@Test
	public void losingTheLastLifeEndsOnTheGameOverScreen() {
		idle(300);
		// With one life, the enemy shot placed on the player turns it into type 11 and leaves zero
		// lives. The scene stays in state 1 for about 2 s before the game-over screen shows the
		// score.
		s.setLives(1);
		s.addScore(1234);
		Entity p = e(64);
		s.spawnEnemyShot(p.posX, p.posY, 0, 0);
		idle(100);
		assertEquals(11, p.type);
		assertEquals(0, s.getLives());
		assertTrue(played(R.raw.mikan05_22k));
		idle(2000);
		assertEquals(1, s.getState());
		assertSame(s, eng.scene);
		idle(2000);
		assertGameOver(1234);
	}

	@Test
	public void bossDeathShowsCompletionThenGameOver() {
		idle(300);
		s.index = 15; // table at its end: no more spawns
		Entity b = e(st.spawnDefault(20, 0, 0, 0, 0));
		// timer holds hit points, as hitsTradeHitPoints shows, so one hit kills the boss.
		b.age = 60;
		b.timer = 1;
		idle(1000);
		assertEquals(17, e(0).type);
		assertTrue(s.getScore() > 4000);
		e(0).age = 200; // skip most of the explosion
		idle(2500);
		assertEquals("YOU COMPLETED.", s.messageLabel.text);
		idle(5000);
		assertEquals("CONGRATULATIONS!", s.messageLabel.text);
		assertSame(s, eng.scene);
		idle(5000);
		assertGameOver(s.getScore());
	}

	void spawnCalls(int n) {
		while (n-- > 0) s.updateSpawns();
	}

	@Test
	public void spawnsRowsAfterTheirDelaysAndStopsAtTheEnd() {
		st.resetAll();
		st.spawn(64, 2, 2560, 5600, 0, 0);
		s.spawnTimer = 99999;
		spawnCalls(10);
		assertEquals(-1, e(216).type);
		spawnCalls(1);
		assertEquals(7, e(216).type);
		int[] t = LevelData.levels;
		t[12] = t[18] = 0; // rows 2 and 3 now fire on row 1's tick
		try {
			spawnCalls(39);
			assertEquals(-1, e(128).type);
			spawnCalls(1);
		} finally {
			// LevelData.levels is a shared static table, so the edited delays are restored even if
			// an assertion fails.
			t[12] = t[18] = 10;
		}
		// Row 1 fills slots downward from 128, at x 1280, 2560 and 3840, each moving down at 64.
		assertEquals(5, e(128).type);
		assertEquals(1280, e(128).posX);
		assertEquals(64, e(128).velY);
		assertEquals(2560, e(127).posX);
		assertEquals(3840, e(126).posX);
		assertEquals(4, s.index);
		s.index = 13;
		// Puts the next spawn time in the past, so the following call spawns row 13 at once.
		s.nextSpawn = s.elapsed - 200;
		spawnCalls(1);
		assertEquals(22, e(215).type);
		assertEquals("WARNING!", s.messageLabel.text);
		assertEquals(4, e(126).type);
		spawnCalls(69);
		assertEquals(14, s.index);
		spawnCalls(100);
		assertEquals(15, s.index);
		int bosses = 0;
		for (Entity x : st.entities)
			if (x.type == 20) bosses++;
		assertEquals(1, bosses);
	}

	@Test
	public void hitsTradeHitPoints() {
		st.resetAll();
		st.spawn(64, 2, 0, 5888, 0, 0);
		// 35 px below still overlaps, so the enemy and the shot, both at 4 hp, are both removed.
		st.spawn(65, 5, 800, 1600, 0, 0); // 4 hp against a 4 hp shot, 35 px below
		st.spawn(129, 3, 800, 1600 + 35 * 16, 0, 0);
		st.spawn(66, 8, 2800, 1600, 0, 0); // 12 hp against 4
		st.spawn(130, 3, 2800, 1600, 0, 0);
		st.spawn(132, 3, 2800 + 32 * 16, 1600, 0, 0); // just outside its hit box
		st.spawn(67, 5, 4800, 1600, 0, 0); // 4 hp against 10
		st.spawn(131, 3, 4800, 1600, 0, 0);
		e(131).timer = 10;
		st.checkCollisions();
		assertEquals(-1, e(65).type);
		assertEquals(-1, e(129).type);
		assertEquals(8, e(66).type);
		assertEquals(8, e(66).timer);
		assertEquals(2, e(66).flashTimer);
		assertEquals(-1, e(130).type);
		assertEquals(3, e(132).type);
		assertEquals(-1, e(67).type);
		assertEquals(3, e(131).type);
		assertEquals(6, e(131).timer);
		// The two kills, each at age 0, are worth 57 points apiece.
		assertEquals(2 * 57, s.getScore());
		assertTrue(played(R.raw.mikan01_22k));
	}

	@Test
	public void quickerKillsScoreMore() {
		// enemy type, new type, age, points
		int[][] cases = { { 5, 6, 14, 43 }, { 5, 6, 56, 15 }, { 20, 21, 1960, 2001 }, { 25, 6, 0, 0 } };
		for (int[] c : cases) {
			int before = s.getScore();
			st.spawn(65, c[0], 0, 0, 0, 0);
			e(65).age = c[2];
			st.applyHitScore(c[1], e(65));
			// The age is the failure message, naming the failing case; type 25 scores nothing.
			assertEquals(c[2] + "", c[3], s.getScore() - before);
			assertEquals(-1, e(65).type);
		}
	}

	@Test
	public void lifePickupNearThePlayerAddsALife() {
		st.resetAll();
		st.spawn(64, 2, 2560, 5600, 0, 0);
		s.setLives(3);
		// 31 px off on each axis counts as touching the player; 32 px straight above does not.
		st.spawn(65, 26, 2560 + 31 * 16, 5600 - 31 * 16, 0, 0);
		st.spawn(66, 26, 2560, 5600 - 32 * 16, 0, 0);
		st.updateAll();
		assertEquals(4, s.getLives());
		assertEquals("Life:4", s.hudText.text);
		assertTrue(played(R.raw.fly2_06_22k));
		assertEquals(-1, e(65).type);
		assertEquals(26, e(66).type);
	}
}
