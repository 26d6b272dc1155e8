/*
 * Caches JSON documents that are stored as strings in Android SharedPreferences, and it does so at
 * two levels. A single lazily created instance hands out one JSONsSource per preferences file
 * name, held in a map of soft references. Each JSONsSource writes documents as JSON text into its
 * file and keeps parsed JSONObjects in a second soft-reference map owned by the outer instance.
 * Reads check the parsed cache first and fall back to parsing the stored string, while writes,
 * removals and clears commit to storage and then update that cache.
 */
package net.garvotec.android.apps.makeyourclock.caches;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONsCache {
    private static final String CACHE_LOG_TAG = "MakeYourClockJSONCache";
    private static JSONsCache instance;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static JSONsCache getInstance() {
        if (instance == null) {
            instance = new JSONsCache();
        }
        return instance;
    }

    /**
     * Keyed by CacheKey, whose equality is by preference name, so two calls with the same name
     * find the same entry; all access goes through a lock on this map.
     */
    private Map<CacheKey, SoftReference<JSONsSource>> preferencesMap =
            new HashMap<CacheKey, SoftReference<JSONsSource>>();
    /**
     * Shared by every JSONsSource this instance hands out and keyed only by document name, so
     * sources for different preference files see the same parsed entries.
     */
    private Map<String, SoftReference<JSONObject>> jsonObjectsMap =
            new HashMap<String, SoftReference<JSONObject>>();

    /**
     * Returns the cached wrapper for prefName if its soft reference still holds it. Otherwise,
     * including after the collector cleared it, it wraps the private-mode SharedPreferences file
     * of that name in a new source and stores it, all under the map's lock.
     */
    public JSONsSource getSharedPreferencesFromCache(Context context, String prefName) {
        CacheKey cacheKey = new CacheKey(prefName);
        synchronized (preferencesMap) {
            SoftReference<JSONsSource> sourceSoftReference = preferencesMap.get(cacheKey);
            if (sourceSoftReference != null) {
                JSONsSource sp = sourceSoftReference.get();
                if (sp != null) {
                    return sp;
                }
            }
            JSONsSource sp = new JSONsSource(context.getSharedPreferences(prefName, Context.MODE_PRIVATE), cacheKey);
            preferencesMap.put(cacheKey, new SoftReference<JSONsSource>(sp));
            return sp;
        }
    }

    public class JSONsSource {
        private SharedPreferences sharedPreferences;

        public JSONsSource(SharedPreferences sharedPreferences, CacheKey cacheKey) {
            this.sharedPreferences = sharedPreferences;
        }

        public String getString(String key, String defValue) {
            return sharedPreferences.getString(key, defValue);
        }

        /**
         * Writes the document's JSON text with commit, which finishes before returning, then
         * caches the very object passed in, so later changes to outputJson are seen by
         * getJSONObject until the reference is cleared.
         */
        public void putJSONObject(String documentName, JSONObject outputJson) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(documentName, outputJson.toString());
            editor.commit();

            jsonObjectsMap.put(documentName, new SoftReference<JSONObject>(outputJson));
            // Passes the same document name to ElementsGroupCache.invalidateElementName once
            // storage and cache are updated.
            ElementsGroupCache.getInstance().invalidateElementName(documentName);
        }

        public Map<String, ?> getAll() {
            return sharedPreferences.getAll();
        }

        /**
         * Returns null when the name is neither cached nor stored, or when the stored text fails
         * to parse; a failed parse is only logged and nothing is cached, so each later call parses
         * the text again.
         */
        public JSONObject getJSONObject(String templateName) {
            JSONObject result = null;
            SoftReference<JSONObject> softReference = jsonObjectsMap.get(templateName);
            if (softReference != null) {
                result = softReference.get();
            }
            // the reference may be cleared at any time, so only the value read once counts
            if (result == null) {
                final String s = sharedPreferences.getString(templateName, null);
                if (s != null) {
                    try {
                        final JSONObject jsonObject = new JSONObject(s);
                        // Only a successfully parsed object enters the cache, so the next call
                        // with this name skips parsing.
                        jsonObjectsMap.put(templateName, new SoftReference<JSONObject>(jsonObject));
                        result = jsonObject;
                    } catch (JSONException e) {
                        Log.e(CACHE_LOG_TAG, "Error parsing json " + s, e);
                    }
                }
            }
            return result;
        }

        public void removeJSON(String doc) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(doc);
            editor.commit();
            // Drops the parsed copy too, so getJSONObject cannot return the removed document from
            // memory.
            jsonObjectsMap.remove(doc);
        }

        public boolean contains(String text) {
            // True when a parsed entry is cached or the key is stored; a cached key counts even if
            // its soft reference has already been cleared.
            return jsonObjectsMap.containsKey(text) || sharedPreferences.contains(text);
        }

        /**
         * Erases every key in this preferences file and the whole parsed map, which also holds
         * entries put there by other sources.
         */
        public void clear() {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
            jsonObjectsMap.clear();
        }
    }

    /**
     * Map key for preferencesMap, equal whenever preferenceName is equal, with two null names
     * counting as equal.
     */
    private class CacheKey {
        private String preferenceName;

        private CacheKey(String preferenceName) {
            this.preferenceName = preferenceName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CacheKey cacheKey = (CacheKey) o;

            if (preferenceName != null ? !preferenceName.equals(cacheKey.preferenceName) : cacheKey.preferenceName != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // A null name hashes to 0, matching equals treating two null names as equal.
            return preferenceName != null ? preferenceName.hashCode() : 0;
        }
    }

}
