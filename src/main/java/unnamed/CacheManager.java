/*
 * A lazily created, process-wide store over one private SharedPreferences file. put turns every
 * value into text. Readers pick getString for raw text, or get with a class, which decodes through
 * the same Gson instance. save and load pair up by using a class name as the key, so the class
 * given to load must be the exact runtime class that was saved.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quatelio.suona.application.FeimuApp;

/**
 * The app's persistent key/value store, kept in SharedPreferences so it survives a restart:
 * strings are stored as they are (a saved video position is put as a string and read with
 * getString), any other object as Gson JSON.
 */
public class CacheManager {

    private static final String PREFS_NAME = "app_cache";

    private static CacheManager instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    CacheManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads racing on first use still get one instance. It is built on
     * the application object, so it never holds on to an activity.
     */
    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(FeimuApp.getInstance());
        }
        return instance;
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, Object value) {
        if (value == null) {
            remove(key);
        } else if (value instanceof String) {
            // Strings skip Gson so that getString reads them back unchanged; Gson would have
            // wrapped them in JSON quotes.
            prefs.edit().putString(key, (String) value).apply();
        } else {
            // apply writes to disk in the background but updates the in-memory values at once, so
            // a read right after a put already sees the new value.
            prefs.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    /**
     * Returns null when the key is missing or its value does not read as the class.
     */
    public <T> T get(String key, Class<T> clazz) {
        String value = prefs.getString(key, null);
        if (value == null) {
            return null;
        }
        if (clazz == String.class) {
            return clazz.cast(value);
        }
        try {
            // Malformed or mismatched JSON makes Gson throw a RuntimeException; it is logged and
            // turned into null, so callers only need a null check.
            return gson.fromJson(value, clazz);
        } catch (RuntimeException e) {
            LogUtil.logWarn("cache " + key + ": " + e.getMessage());
            return null;
        }
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Keeps one object per class, under the class name.
     */
    public void save(Object value) {
        // The key is the runtime class name, so saving a subclass instance stores it under the
        // subclass name, not under the declared type.
        put(value.getClass().getName(), value);
    }

    public <T> T load(Class<T> clazz) {
        return get(clazz.getName(), clazz);
    }
}
