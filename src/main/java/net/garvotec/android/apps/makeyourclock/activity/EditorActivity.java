package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;

public class EditorActivity extends AppCompatActivity {

    /**
     * The store of the user's designs, by name.
     */
    public static JSONsCache.JSONsSource createSharedPreferences(Context context) {
        return JSONsCache.getInstance().getSharedPreferencesFromCache(context, "Editor");
    }
}
