/*
 * Plays games on the launcher, ends them through the engine with a given score, and checks the
 * game-over screen: the score text, the local and chart tabs, the dialog asking whether to join
 * the score chart, and how a failed chart submit shows its error with retry. Helpers click views
 * and idle the main looper. awaitError polls because the submit fails on its own thread. The join
 * answer is read back from the default shared preferences.
 */
package app.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import net.sunflat.android.dalvitia.LauncherActivity;
import net.sunflat.android.dalvitia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
	LauncherActivity a;

	@Before
	public void launch() {
		LauncherActivity.appState = null;
		app.services.ServiceLocator.instance = null;
		a = Robolectric.setupActivity(LauncherActivity.class);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	void play(int score) {
		click(R.id.startGameButton);
		endGame(score);
	}

	/**
	 * The engine's endGame must move the delegate from the game screen to the side fragment once
	 * the looper runs.
	 */
	void endGame(int score) {
		assertSame(a.contentFragment, a.delegate);
		a.getAppState().getEngine().endGame(score);
		idle();
		assertSame(a.sideFragment, a.delegate);
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	void choose(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(button).performClick();
		idle();
		assertFalse(d.isShowing());
	}

	String join() {
		return PreferenceManager.getDefaultSharedPreferences(a).getString("join_score_chart", null);
	}

	/** Waits for a new error text (the submit fails on its own thread) and returns it. */
	View awaitError(View old) throws InterruptedException {
		View v = null;
		// Polls up to 400 times at 50 ms, about 20 s, until an errorText view other than old
		// appears, so the error after a retry is told apart from the previous one.
		for (int i = 0; i < 400 && (v == null || v == old); i++) {
			Thread.sleep(50);
			idle();
			v = a.findViewById(R.id.errorText);
		}
		assertNotSame(old, v);
		ScoreChart.Status st = a.contentFragment.getScoreChart().getStatus();
		assertFalse(st.valid);
		// The error must name the API host, and while it shows, retry is visible and the chart tab
		// button is disabled.
		assertTrue(st.getMessage().contains(Uri.parse(a.getAppState().getApiUrl()).getHost()));
		assertEquals(st.getMessage(), text(R.id.errorText));
		assertTrue(a.findViewById(R.id.retryButton).isShown());
		assertFalse(a.findViewById(R.id.chartTabButton).isEnabled());
		return v;
	}

	@Test
	public void yesSubmitsAndTheChartShowsTheErrorThroughRetryAndRestart() throws Exception {
		play(700);
		// Yes stores join answer 1 and starts a submit, which fails and shows an error.
		choose(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1", join());
		View err = awaitError(null);
		click(R.id.retryButton);
		err = awaitError(err);
		// A slow main thread: the failed submit reports before the chart tab is put in.
		((TextView) a.findViewById(R.id.scoreText)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int st, int c, int n) {}
			public void onTextChanged(CharSequence s, int st, int b, int c) {}
			public void afterTextChanged(Editable s) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		});
		// Restart must build a new scene before the next game can end.
		click(R.id.restartButton);
		assertNotNull(a.getAppState().getEngine().scene);
		endGame(900);
		assertEquals("900 pts.", text(R.id.scoreText));
		awaitError(err);
		click(R.id.localTabButton);
		// The local tab lists both games best first, one ranked line each.
		assertEquals("1st: 900\n2nd: 700\n", text(R.id.localScoresText));
	}

	@Test
	public void theChartTabShowsAnAnswerThatCameBeforeItOpened() throws Exception {
		// With join already set to 1 no dialog is answered here, and the submit starts when the
		// game ends.
		a.getAppState().setJoinScoreChart(1);
		play(700);
		View err = awaitError(null);
		click(R.id.localTabButton);
		click(R.id.restartButton);
		endGame(800);
		// After the restart the local tab button is disabled; the loop then waits up to about 20 s
		// for the chart status before the chart tab is opened.
		assertFalse(a.findViewById(R.id.localTabButton).isEnabled());
		for (int i = 0; i < 400 && a.contentFragment.getScoreChart().getStatus() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		click(R.id.chartTabButton);
		err = awaitError(err);
		click(R.id.localTabButton);
		click(R.id.chartTabButton);
		err = awaitError(err);
		// Retry is clicked without idling, so the status and the error view must already be
		// cleared before the next failure arrives.
		a.findViewById(R.id.retryButton).performClick();
		assertNull(a.contentFragment.getScoreChart().getStatus());
		assertNull(a.findViewById(R.id.errorText));
		awaitError(err);
	}

	@Test
	public void laterAsksAgainNoKeepsTheLocalTabQuitAndOtherGames() {
		// Later stores join 0, No stores 2 and leaves the local tab button disabled with both
		// scores listed, and Other games starts a view intent.
		play(300);
		assertEquals("300 pts.", text(R.id.scoreText));
		assertEquals("1st: 300\n", text(R.id.localScoresText));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yes", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("No", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Later", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		choose(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("0", join());
		click(R.id.quitButton);
		assertSame(a.primaryFragment, a.delegate);
		play(200);
		choose(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("2", join());
		assertFalse(a.findViewById(R.id.localTabButton).isEnabled());
		assertEquals("1st: 300\n2nd: 200\n", text(R.id.localScoresText));
		click(R.id.otherGamesButton);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.gamestudio.example/android/", i.getDataString());
	}
}
