/*
 * Loads designs of one size page by page. Each page URL combines the size, an optional path
 * segment and a three-digit page index. When no caching strategy is given, it uses
 * CHECK_ONCE_PER_DAY_USE_HEAD. Item clicks go to the wrapped adapter when it can install listeners
 * itself; otherwise they go to the ListView.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.app.Activity;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ListView;

public class DesignInfoLoadingListAdapter extends AbstractDesignInfoLoadingListAdapter {


    private final String size;

    public DesignInfoLoadingListAdapter(final Activity context, final BitmapsProxy bitmapsProxy, final String size, final String pathExtension) {
        this(context, bitmapsProxy, size, pathExtension, null);
    }

    public DesignInfoLoadingListAdapter(final Activity context,
                                        final BitmapsProxy bitmapsProxy,
                                        final String size,
                                        final String pathExtension,
                                        HttpUtils.CachingStrategy cacheLifeSpan) {
        // A null strategy falls back to checking once per day with a HEAD request.
        super(context, bitmapsProxy, createArrayAdapter(context, bitmapsProxy), cacheLifeSpan == null ? HttpUtils.CachingStrategy.CHECK_ONCE_PER_DAY_USE_HEAD : cacheLifeSpan);
        this.size = size;
        this.pathExtension = pathExtension;
    }

    /**
     * Set only in the constructor. It must not be null, because buildUrl calls equals on it.
     */
    private String pathExtension;

    @Override
    public String toString() {
        return "DesignInfoLoadingListAdapter{" +
                "idx=" + idx +
                ", pathExtension='" + pathExtension + '\'' +
                ", size='" + size + '\'' +
                '}';
    }

    @Override
    protected String buildUrl() {
        // For example, size "4x2", an empty extension and idx 0 give
        // ".../by-size/4x2/index.000.json.gz". Extension "top" with idx 12 gives
        // ".../by-size/4x2/top/index.012.json.gz".
        return "http://gallery.widgetgallery.example/by-size/" + size + "/" +
                        (pathExtension.equals("") ? "" : pathExtension + "/") +
                        "index." + String.format("%03d", idx) + ".json.gz";
    }

    public void tryToInstallOnClickListener(final ListView listView, AdapterView.OnItemClickListener itemClickListener) {
        Log.d("MakeYourClock", "tryToInstallOnClickListener(" + itemClickListener + ") called...");
        // An adapter that installs its own listener takes priority. The ListView is touched only
        // when that is not possible and the view is not null.
        if (getWrappedAdapter() instanceof DesignsListFragment.OnItemClickInstaller) {
            ((DesignsListFragment.OnItemClickInstaller) getWrappedAdapter()).installOnItemClickListener(itemClickListener);
            Log.d("MakeYourClock", "wrapped adapter instance of OnItemClickInstaller");
        } else {
            Log.d("MakeYourClock", "list view=" + listView);
            if (listView != null) {
                Log.d("MakeYourClock", "Installing itemClickListener to listview");
                listView.setOnItemClickListener(itemClickListener);
            }
        }
    }


}
