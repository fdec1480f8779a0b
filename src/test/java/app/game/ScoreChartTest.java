/*
 * Checks the local list in ScoreChart: commit sorts, trims and saves the entries, clearing takes
 * effect only at the next commit, and formatRank builds ordinal labels. stored() builds a fresh
 * chart and loads it, so it shows what the last commit wrote.
 */
package app.game;

import static org.junit.Assert.*;

import dalvitia.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreChartTest {
	final GameSettings game = new MainActivity(RuntimeEnvironment.getApplication());

	ScoreChart stored() {
		ScoreChart c = new ScoreChart(game, 2);
		c.load();
		return c;
	}

	String scores(ScoreChart c) {
		StringBuilder sb = new StringBuilder();
		for (ScoreChart.ScoreEntry e : c.getEntries()) {
			sb.append(e.getScore()).append(' ');
		}
		return sb.toString();
	}

	@Test
	public void commitKeepsTheBestEightBestFirst() {
		ScoreChart c = stored();
		// Ten unordered scores go in; commit keeps the best eight, 100 down to 30, drops 20 and
		// 10, and saves each time with its score, so the fourth entry, 70, keeps 70000.
		int[] played = {40, 90, 10, 70, 100, 20, 60, 30, 80, 50};
		for (int s : played) {
			c.getEntries().add(new ScoreChart.ScoreEntry(s, 1000L * s));
		}
		c.commit();
		assertEquals("100 90 80 70 60 50 40 30 ", scores(c));
		ScoreChart again = stored();
		assertEquals("100 90 80 70 60 50 40 30 ", scores(again));
		assertEquals(70000L, again.getEntries().get(3).getTime());
	}

	@Test
	public void clearLocalScoresWaitsForCommit() {
		ScoreChart c = stored();
		c.getEntries().add(new ScoreChart.ScoreEntry(5, 1L));
		c.commit();
		// After clearing, both memory and storage still hold 5 until commit writes the empty list;
		// entries added later are saved as usual.
		c.clearLocalScores();
		assertEquals("5 ", scores(stored()));
		assertEquals("5 ", scores(c));
		c.commit();
		assertEquals("", scores(stored()));
		c.getEntries().add(new ScoreChart.ScoreEntry(7, 2L));
		c.commit();
		assertEquals("7 ", scores(stored()));
	}

	@Test
	public void formatRankSuffixes() {
		String[] want = {"1st", "2nd", "3rd", "4th", "10th", "11th", "12th", "13th", "14th", "21st", "22nd",
				"23rd", "101st", "111th", "112th", "113th", "122nd"};
		for (String w : want) {
			// The rank is zero-based, so formatRank(0) is 1st, and 11 to 13 and 111 to 113 take th
			// whatever their last digit.
			int n = Integer.parseInt(w.substring(0, w.length() - 2));
			assertEquals(w, ScoreChart.formatRank(n - 1));
		}
	}
}
