/*
 * Shows one list of gallery designs for a URL fragment and a caching strategy, backed by a
 * DesignInfoLoadingListAdapter. The adapter also receives the host activity's BitmapsProxy and
 * widget size. The host activity must implement BitmapsProxy.BitmapsProxyProvider, while
 * WidgetSizeProvider and FinishAfterFirstSaveInfoProvider are optional. onActivityCreated restores
 * both values after recreation and builds a fresh adapter, and onStart installs the one cached
 * click listener again. A click on a regular row starts ItemDetailActivity with the design's
 * fields and its JSON from the BitmapsProxy.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.garvotec.android.apps.makeyourclock.activity.ItemDetailActivity;

public class DesignsListFragment extends ListFragment {
    private static final String KEY_URL_CONTENT = "DesignsListFragment:Content:urlFragment";
    private static final String KEY_CACHING_STRATEGY = "DesignsListFragment:Content:CachingStrategy";

    private String urlFragment;
    private AdapterView.OnItemClickListener onItemClickListener;
    private HttpUtils.CachingStrategy cachingStrategy;

    /**
     * Used when the framework recreates the fragment; urlFragment and cachingStrategy then stay
     * null until onActivityCreated reads them from the saved state.
     */
    public DesignsListFragment() {
        // default constructor for DesignsListFragment
    }

    public DesignsListFragment(String urlFragment, HttpUtils.CachingStrategy cachingStrategy) {
        this();
        this.urlFragment = urlFragment;
        this.cachingStrategy = cachingStrategy;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation both values come from the bundle written by onSaveInstanceState. A
        // missing strategy name, which is what gets saved when the strategy was null, falls back
        // to CHECK_ALWAYS_USE_HEAD.
        if (savedInstanceState != null) {
            urlFragment = savedInstanceState.getString(KEY_URL_CONTENT);
            String cachingStrategyName = savedInstanceState.getString(KEY_CACHING_STRATEGY);

            if (cachingStrategyName == null) {
                cachingStrategy = HttpUtils.CachingStrategy.CHECK_ALWAYS_USE_HEAD;
            } else {
                cachingStrategy = HttpUtils.CachingStrategy.valueOf(cachingStrategyName);
            }
        }

        // Runs on every activity creation, so the list starts over with a newly built adapter.
        reloadList();
    }

    private void replaceListAdapter() {
        setListAdapter(createAdapter());
    }

    /**
     * Subclasses may return another adapter type; onStart then sets the click listener straight on
     * the list view.
     */
    protected AbstractDesignInfoLoadingListAdapter createAdapter() {

        DesignInfoLoadingListAdapter adapter = new DesignInfoLoadingListAdapter(
                getActivity(), getBitmapsProxy(), getWidgetSize(), getUrlFragment(),
                cachingStrategy);

        AdapterView.OnItemClickListener onItemClickListener = createOnItemClickListener();

        // Installed here with a null list view; onStart installs the same listener again with
        // getListView().
        adapter.tryToInstallOnClickListener(null, onItemClickListener);
        return adapter;
    }

    protected AdapterView.OnItemClickListener createOnItemClickListener() {
        // Created once and cached in the field, so every adapter this fragment builds and every
        // onStart share one listener instance.
        if (onItemClickListener == null) { // NOPMD
            onItemClickListener = new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        DesignInfo designInfo = (DesignInfo) parent.getItemAtPosition(position);
                        // Only regular rows open details; null items and all other rows are
                        // ignored.
                        if (designInfo != null && designInfo.isRegularItem()) {
                            Activity activity = getActivity();
                            Intent intent = new Intent(activity, ItemDetailActivity.class);
                            intent.putExtra("design.id", designInfo.getDesignId());
                            intent.putExtra("design.authorId", designInfo.getAuthorId());
                            intent.putExtra("design.lastUpdatedOn", designInfo.getLastUpdatedOn());

                            intent.putExtra("design.name", designInfo.getTitle());
                            intent.putExtra("design.description",
                                    designInfo.getDescription());
                            intent.putExtra("design.author", designInfo.getAuthor());

                            // The flag is added only when the host provides it, so otherwise
                            // ItemDetailActivity receives no such extra.
                            if (getActivity() instanceof FinishAfterFirstSaveInfoProvider) {
                                intent.putExtra("finish.after.firstSave",
                                        ((FinishAfterFirstSaveInfoProvider) getActivity()).isFinishAfterFirstSave());
                            }

                            String json = getBitmapsProxy().getJSON(designInfo.getDesignId());
                            intent.putExtra("jsonContent", json);

                            // Request code 1; any result is delivered to the host activity's
                            // onActivityResult.
                            activity.startActivityForResult(intent, 1);

                            // When this list sits inside an ItemDetailActivity, that activity
                            // finishes after starting the new one, so detail screens replace each
                            // other rather than stack.
                            if (activity instanceof ItemDetailActivity) {
                                // finishing current activity
                                Log.d("MakeYourClock",
                                        "Parent activity is item detail activity. Finishing current one");
                                activity.finish();
                            } else { // NOPMD
                                Log.d("MakeYourClock",
                                        "Parent activity is NOT item detail activity. Launching ItemDetailActivity...");
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        // A position past the adapter's end only logs a warning instead of failing
                        // the click.
                        Log.w("MakeYourClock", "Error getting item at position " + position);
                    }
                }
            };
        }
        return onItemClickListener;
    }

    private String getUrlFragment() {
        return urlFragment;
    }

    private String getWidgetSize() {
        // Null when the host does not implement WidgetSizeProvider.
        return getActivity() instanceof WidgetSizeProvider ? ((WidgetSizeProvider) getActivity()).getWidgetSize()
                : null;
    }

    protected BitmapsProxy getBitmapsProxy() {
        // Throws ClassCastException if the host activity does not implement BitmapsProxyProvider.
        return ((BitmapsProxy.BitmapsProxyProvider) getActivity()).getBitmapsProxy();
    }

    @Override
    public void onStart() {
        super.onStart();
        AdapterView.OnItemClickListener onItemClickListener = createOnItemClickListener();

        ListView listView = getListView();
        ListAdapter adapter = getListAdapter();

        if (adapter instanceof DesignInfoLoadingListAdapter) {
            ((DesignInfoLoadingListAdapter) adapter).tryToInstallOnClickListener(listView,
                    onItemClickListener);
        } else {
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The strategy is saved as its enum string and read back with valueOf in
        // onActivityCreated.
        outState.putString(KEY_URL_CONTENT, urlFragment);
        if (cachingStrategy != null) {
            outState.putString(KEY_CACHING_STRATEGY, cachingStrategy.toString());
        } else {
            Log.w("MakeYourClock", "Caching strategy not set!");
        }
    }

    public void reloadList() {
        // Replaces the adapter entirely instead of refreshing the current one.
        replaceListAdapter();
    }

    public interface FinishAfterFirstSaveInfoProvider {
        boolean isFinishAfterFirstSave();
    }

    public interface OnItemClickInstaller {
        void installOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener);
    }
}
