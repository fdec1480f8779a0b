package app.game;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps an in-memory copy of the default SharedPreferences. Reads come only from the cache map,
 * while writes go both to the cache and to one lazily created editor, which commit flushes and
 * drops. reload refills the cache from storage, lets the game check the settings version and apply
 * defaults, and then commits those writes.
 */
public final class SettingsStore {
  public Map cache = new HashMap();
  public SharedPreferences prefs;
  public SharedPreferences.Editor editor;
  public GameSettings game;

  public SettingsStore(GameSettings gameApp) {
    this.game = gameApp;
  }

  public void commit() {
    if (editor != null) {
      editor.commit();
      editor = null;
    }
  }

  public final boolean getBoolean(String key, boolean defaultValue) {
    if (cache.containsKey(key) && cache.get(key) instanceof Boolean) {
      return (Boolean) cache.get(key);
    } else {
      return defaultValue;
    }
  }

  public SharedPreferences.Editor getEditor() {
    if (editor == null) {
      editor = getPrefs().edit();
    }
    return editor;
  }

  public SharedPreferences getPrefs() {
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(game.getContext());
    }
    return prefs;
  }

  public final String getString(String key, String defaultValue) {
    if (cache.containsKey(key) && cache.get(key) instanceof String) {
      return (String) cache.get(key);
    } else {
      return defaultValue;
    }
  }

  public final double getDouble(String key, double defaultValue) {
    try {
      // Numbers are read from string values: "2.5" gives 2.5, and a non-numeric string gives
      // defaultValue. A value of another type also ends up as defaultValue, via the default's
      // string form.
      return Double.parseDouble(getString(key, Double.toString(defaultValue)));
    } catch (NumberFormatException ex) {
      return defaultValue;
    }
  }

  public final int getInt(String key, int defaultValue) {
    try {
      return Integer.parseInt(getString(key, Integer.toString(defaultValue)));
    } catch (NumberFormatException ex) {
    }
    return defaultValue;
  }

  public void putString(String key, String value) {
    cache.put(key, value);
    getEditor().putString(key, value);
  }

  public void saveString(String key, String value) {
    putString(key, value);
    commit();
  }

  public void clear() {
    getEditor().clear();
    commit();
    reload();
  }

  public final void setDefaultBoolean(String key, boolean defaultValue) {
    // Writes only when the key is missing or holds another type, so values already stored survive.
    if (!cache.containsKey(key) || !(cache.get(key) instanceof Boolean)) {
      getEditor().putBoolean(key, defaultValue);
      cache.put(key, defaultValue);
    }
  }

  public final void setDefaultString(String key, String defaultValue) {
    if (!cache.containsKey(key) || !(cache.get(key) instanceof String)) {
      getEditor().putString(key, defaultValue);
      cache.put(key, defaultValue);
    }
  }

  public void reload() {
    loadAll();
    try {
      game.checkSettingsVersion();
      game.setDefaultSettings();
    } finally {
      // The finally block commits the defaults written so far even if the version check or the
      // defaults step throws.
      commit();
    }
  }

  public void loadAll() {
    cache.clear();
    cache.putAll(getPrefs().getAll());
  }

  public void remove(String key) {
    cache.remove(key);
  }
}
