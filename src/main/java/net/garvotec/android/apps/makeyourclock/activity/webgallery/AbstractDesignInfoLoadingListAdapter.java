/*
 * Loads design listings page by page into a wrapped ArrayAdapter of DesignInfo. cacheInBackground
 * fetches the page that the subclass's buildUrl names and stores the parsed designs in justLoaded.
 * appendCachedData then copies that list into the wrapped adapter and advances idx so the next URL
 * points at the following page. While parsing, designs the app marks as deleted are skipped, and
 * each kept design gets a thumbnail prefetch through BitmapsProxy. cacheInBackground returns true
 * only while the adapter holds fewer than 1000 items and the page's first entry is a real design.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.commons.utils.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractDesignInfoLoadingListAdapter extends EndlessAdapter {

    /**
     * Page counter read by subclasses in buildUrl. It starts at 0 and advances only in
     * appendCachedData.
     */
    protected int idx = 0;
    private final Activity context;
    private final BitmapsProxy bitmapsProxy;
    private final HttpUtils.CachingStrategy cacheLifeSpan;
    /**
     * Handoff list between cacheInBackground and appendCachedData. It is replaced, not cleared, on
     * each load.
     */
    private List<DesignInfo> justLoaded;
    private static final int MAX_ITEM_LOADED = 1000;

    public AbstractDesignInfoLoadingListAdapter(Activity context, final BitmapsProxy bitmapsProxy, ListAdapter designsListBaseAdapter, HttpUtils.CachingStrategy cacheLifeSpan) {
        super(designsListBaseAdapter);
        this.context = context;
        this.bitmapsProxy = bitmapsProxy;
        this.cacheLifeSpan = cacheLifeSpan;
    }


    @Override
    protected View getPendingView(final ViewGroup parent) {
        final View row = DesignsListBaseAdapter.createConvertViewWithHolder(context);
        ViewHolder holder = (ViewHolder) row.getTag();
        // The pending row shows only the third of the five views that showHide toggles.
        DesignsListBaseAdapter.showHide(holder, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        return row;
    }

    @Override
    protected boolean cacheInBackground() {
        boolean returnStatus = true;
         final String url = buildUrl();
        // The checks below read justLoaded as soon as this call returns, so they rely on one of
        // the callbacks having assigned it by then.
        HttpUtils.loadHttpContent(context, url, cacheLifeSpan, new ContentLoadedCallback() {
            @Override
            public void errorOccurred() {
                // A single error marker makes the first item non-regular, so this load returns
                // false.
                justLoaded = new ArrayList<DesignInfo>(1);
                justLoaded.add(DesignInfo.createDesignInfoForError());
            }

            @Override
            public void fileNotFound() {
                // An empty list. If the wrapped adapter is also empty, a no-data marker is added
                // below.
                justLoaded = new ArrayList<DesignInfo>();
            }

            @Override
            public void contentLoaded(final String content) throws Exception {
                final JSONArray array = new JSONArray(content);
                justLoaded = new ArrayList<DesignInfo>(array.length());
                // IDs removed locally are filtered out here so they do not reappear from server
                // listings.
                Set<Long> deletedDesignIds = ((MakeYourClockApp) context.getApplication()).getDeletedDesignIds();
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject jsonObject = array.getJSONObject(i);
                    long designId = jsonObject.getLong("id");
                    boolean designDeleted = deletedDesignIds.contains(designId);
                    if (!designDeleted) {
                        justLoaded.add(DesignInfo.createFromJSON(jsonObject));
                    // This prefetch is skipped for deleted designs, so no thumbnail file is made
                    // for them.
                    bitmapsProxy.prefetch(designId);
                }
                else
                    {
                        Log.i("MakeYourClock", "AbstractDesignInfoLoadingListAdapter: Design with id " + designId + " skipped as it is marked as deleted.");
                    }
                }
            }


        });
        // The no-data marker is added only when nothing was ever loaded. For example, an empty
        // first page with an empty adapter yields one no-data item and a false return, while an
        // empty later page just yields an empty list.
        if (justLoaded.size() == 0 && getWrappedAdapter().getCount() == 0) {
            justLoaded.add(DesignInfo.createDesignInfoForNoData());
        }
        boolean bellowMax = getWrappedAdapter().getCount() < MAX_ITEM_LOADED;
        // An error or no-data marker in first place stops further loading. So does an empty list.
        boolean firstIsNoError = justLoaded != null && justLoaded.size() > 0 && justLoaded.get(0).isRegularItem();
        return bellowMax && firstIsNoError && returnStatus;
    }

    protected abstract String buildUrl();

    @Override
    protected void appendCachedData() {
        // Once the wrapped adapter holds 1000 items, nothing more is appended and idx stops
        // advancing.
        if (getWrappedAdapter().getCount() < MAX_ITEM_LOADED) {
            if (justLoaded != null) {
                // The cast holds because the concrete subclass passes in the adapter built by
                // createArrayAdapter.
                final ArrayAdapter<DesignInfo> adapter = (ArrayAdapter<DesignInfo>) getWrappedAdapter();
                for (final DesignInfo designInfo : justLoaded) {
                    adapter.add(designInfo);
                }
                // idx advances even when justLoaded is empty or holds only a marker.
                idx++;
            }
        }
    }




    /**
     * Tablets get the XLarge variant; all other screens get the plain DesignsListBaseAdapter.
     */
    static ArrayAdapter<DesignInfo> createArrayAdapter(final Activity context, BitmapsProxy bitmapsProxy) {
        if (ScreenUtils.isTablet(context.getResources())) {
            return new XLargeScreenDesignsListBaseAdapter(context, bitmapsProxy);
        } else {
            return new DesignsListBaseAdapter(context, bitmapsProxy);
        }
    }


}
