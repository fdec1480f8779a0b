/*
 * Keeps a level's local scores as one string in a private SharedPreferences file, and talks to the
 * game server over HTTP. ContentFragment's flow is load, add an entry, commit, then optionally
 * submit, and commit also carries out any clear asked for earlier. send posts a signed form on a
 * background thread, and its answer reaches status and the listeners on the main thread.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A level's scores: the local ones, best first, kept apart from the settings (which a reset clears),
 * and the game server's chart, which the player's scores are sent to.
 */
public class ScoreChart {
	public static class ScoreEntry {
		public final int score;
		/** When it was played, in ms. */
		public final long time;

		public ScoreEntry(int score, long time) {
			this.score = score;
			this.time = time;
		}

		public int getScore() {
			return score;
		}

		public long getTime() {
			return time;
		}
	}

	/** The server's answer: the chart page's URL when valid, else what went wrong. */
	public static class Status {
		public final boolean valid;
		public final String url;
		public final String message;

		public Status(boolean valid, String url, String message) {
			this.valid = valid;
			this.url = url;
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	public final GameSettings game;
	public final int levelId;
	public final List<ScoreEntry> entries = new ArrayList<ScoreEntry>();
	/**
	 * Each one runs on the main thread when a send's answer is stored, and also at once if added
	 * while an answer is held.
	 */
	public final List<Runnable> listeners = new ArrayList<Runnable>();
	/**
	 * This flag and clearChart are set by the clear methods and acted on, then reset, at the next
	 * commit.
	 */
	public boolean clearLocal = false;
	public boolean clearChart = false;
	/**
	 * Volatile because send's caller and the posted main-thread runnable both write it; null while
	 * no answer is held.
	 */
	public volatile Status status = null;

	public ScoreChart(GameSettings game, int levelId) {
		this.game = game;
		this.levelId = levelId;
	}

	public SharedPreferences getStore() {
		return game.getContext().getSharedPreferences("scores", Context.MODE_PRIVATE);
	}

	public String getKey() {
		return "local_scores_" + levelId;
	}

	/** Stored as "score:time,score:time". */
	public void load() {
		entries.clear();
		// "50:1000,30:2000" gives two entries; an empty store yields one empty item, which has one
		// field and is skipped; a non-numeric field throws NumberFormatException.
		for (String item : getStore().getString(getKey(), "").split(",")) {
			String[] f = item.split(":");
			if (f.length == 2) {
				entries.add(new ScoreEntry(Integer.parseInt(f[0]), Long.parseLong(f[1])));
			}
		}
	}

	public List<ScoreEntry> getEntries() {
		return entries;
	}

	public int getLevelId() {
		return levelId;
	}

	public Status getStatus() {
		return status;
	}

	public void clearLocalScores() {
		clearLocal = true;
	}

	public void clearChartScores() {
		clearChart = true;
	}

	/** Keeps the best getLevelCount() entries, then carries out the clears asked for. */
	public void commit() {
		if (clearLocal) {
			entries.clear();
			clearLocal = false;
		}
		// Best score first; Collections.sort is stable, so equal scores keep their order.
		Collections.sort(entries, (a, b) -> Integer.compare(b.score, a.score));
		// The cap is the game's level count: with a count of 3 and scores 90, 70, 50, 40, the 40
		// is dropped.
		while (entries.size() > game.getLevelCount()) {
			entries.remove(entries.size() - 1);
		}
		StringBuilder sb = new StringBuilder();
		for (ScoreEntry e : entries) {
			sb.append(sb.length() > 0 ? "," : "").append(e.score).append(':').append(e.time);
		}
		// Editor.commit writes synchronously, so the caller waits for the save.
		getStore().edit().putString(getKey(), sb.toString()).commit();
		// The chart delete goes out after the local save, with score and time both 0.
		if (clearChart) {
			clearChart = false;
			send("delete", 0, 0);
		}
	}

	/** 0 gives "1st", 1 "2nd", 10 "11th", 21 "22nd". */
	public static String formatRank(int i) {
		int n = i + 1;
		String suffix = "th";
		// Numbers ending in 11 to 13 keep "th": n = 112 gives 112 % 100 = 12, so "112th", while n
		// = 22 gives "22nd".
		if (n % 100 < 11 || n % 100 > 13) {
			suffix = n % 10 == 1 ? "st" : n % 10 == 2 ? "nd" : n % 10 == 3 ? "rd" : "th";
		}
		return n + suffix;
	}

	/** Sends the best local score. */
	public void submit() {
		if (entries.isEmpty()) {
			return;
		}
		// entries.get(0) is the best only if commit has sorted the list since the last change; the
		// time is sent in seconds.
		send("submit", entries.get(0).score, entries.get(0).time / 1000L);
	}

	public void send(final String command, final int score, final long time) {
		// Built on the calling thread from the same score, time and level that the body carries.
		final long sig = MiscUtils.buildSignature(score, time, levelId, game.getGameId(), game.getMd5Hex(),
				game.getCounterKey(), game.getSecretHex(), 22);
		// A new send forgets the old answer first.
		status = null;
		final String body = "cmd=" + command + "&gid=" + game.getGameId() + "&lid=" + levelId + "&sc=" + score
				+ "&dt=" + time + "&sig=" + sig;
		// Each send starts its own thread, and answers are stored in the order they arrive on the
		// main thread.
		new Thread(() -> {
			Status result;
			try {
				URI uri = new URI(game.getApiUrl() + "score");
				HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setDoOutput(true);
				// Cookies stored for the score URI go out as request headers, and the response's
				// headers are saved back once the response code is read.
				Map<String, List<String>> cookies = game.getCookieManager().get(uri, new HashMap<String, List<String>>());
				for (Map.Entry<String, List<String>> c : cookies.entrySet()) {
					for (String v : c.getValue()) {
						conn.addRequestProperty(c.getKey(), v);
					}
				}
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
				int code = conn.getResponseCode();
				game.getCookieManager().put(uri, conn.getHeaderFields());
				// A code other than 200 gives an invalid status; a 200 takes the body's first line
				// as the chart URL, which is null when the body is empty.
				if (code != HttpURLConnection.HTTP_OK) {
					result = new Status(false, null, "HTTP Status: " + code);
				} else {
					try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
						result = new Status(true, in.readLine(), null);
					}
				}
			} catch (Exception e) {
				// Any failure, from a bad URI to a 10 s timeout, becomes an invalid status holding
				// the exception text.
				result = new Status(false, null, e.toString());
			}
			final Status done = result;
			// Posting to the main looper keeps status and listener calls on one thread; the copy
			// lets a listener remove itself while the list is walked.
			new Handler(Looper.getMainLooper()).post(() -> {
				status = done;
				for (Runnable l : new ArrayList<Runnable>(listeners)) {
					l.run();
				}
			});
		}).start();
	}

	/** A listener added while an answer is held is told at once. */
	public void addListener(Runnable listener) {
		listeners.add(listener);
		if (status != null) {
			listener.run();
		}
	}

	public void removeListener(Runnable listener) {
		listeners.remove(listener);
	}
}
