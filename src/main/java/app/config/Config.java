/*
 * Singleton holding the engine switch, a fixed read buffer size and thin wrappers over Android
 * SharedPreferences. Preferences and Editor keep a string set as a JSON array string, and
 * getStringSet turns that string back into a set. Edits are stored only when commit is called.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlatra.basic.app.App;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cn.fxlcy.pcdn.collection.StringListSet;

/**
 * The engine's settings. The engine runs unless the system property "app.p2p" is "false".
 */
public final class Config {
    private static final Config instance = new Config();
    /**
     * 64 * 1024 = 65536 bytes per read.
     */
    private final CacheConfig cacheConfig = new CacheConfig(64 * 1024);

    public static Config getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        // Any other value, including an unset property (null), leaves the engine enabled.
        return !"false".equals(System.getProperty("app.p2p"));
    }

    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    /**
     * The app's preferences file of that name.
     */
    public Preferences getPreferences(String name) {
        // Each call makes a new wrapper around the store Android returns for the name;
        // MODE_PRIVATE keeps the file to this app.
        return new Preferences(App.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public static final class CacheConfig {
        private final int bufferSize;

        CacheConfig(int bufferSize) {
            this.bufferSize = bufferSize;
        }

        /**
         * Bytes read from a segment at a time.
         */
        public int getBufferSize() {
            return bufferSize;
        }
    }

    /**
     * Preferences whose string sets keep their order: a set is stored as a JSON array and read
     * back as a StringListSet.
     */
    public static final class Preferences {
        private final SharedPreferences prefs;

        Preferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public String getString(String key, String def) {
            return prefs.getString(key, def);
        }

        /**
         * Null when the key is absent.
         */
        public Set<String> getStringSet(String key) {
            // Read as a plain string because putStringSet stores the set as JSON text, not as a
            // native string set.
            String json = prefs.getString(key, null);
            if (json == null) {
                return null;
            }
            try {
                JSONArray array = new JSONArray(json);
                List<String> list = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
                return new StringListSet(list);
            } catch (JSONException e) {
                // Text that is not a JSON array, such as a value written with putString, reads as
                // absent, the same as a missing key.
                return null;
            }
        }

        public Editor edit() {
            // Each call opens a new Android editor whose changes are held until commit.
            return new Editor(prefs.edit());
        }

        public Editor remove(String key) {
            // A shortcut that opens a new editor; the caller still has to commit it.
            return edit().remove(key);
        }

        public Editor putStringSet(String key, Set<String> values) {
            return edit().putStringSet(key, values);
        }
    }

    public static final class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        /**
         * Copies the values in their iteration order.
         */
        public Editor putStringSet(String key, Set<String> values) {
            // The set is copied into a list first; a set that iterates "a" then "b" is stored as
            // the string ["a","b"].
            editor.putString(key, new JSONArray(new ArrayList<>(values)).toString());
            return this;
        }

        public Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        public boolean commit() {
            // Writes synchronously and returns false when the write fails.
            return editor.commit();
        }
    }
}
