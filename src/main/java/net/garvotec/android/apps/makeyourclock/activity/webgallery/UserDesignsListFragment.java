/*
 * Designs list fragment for the designs of the signed-in user. It builds a
 * UserDesignsLoadingListAdapter from the hosting activity, the user id it supplies, and this
 * fragment's caching strategy, then lets the adapter install the click listener.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.app.Activity;
import android.widget.AdapterView;

/**
 * Fragment that shows list of designs created by the user.
 */
public class UserDesignsListFragment extends DesignsListFragment {

    /**
     * Passed to the adapter and used for how long downloaded design lists are trusted.
     */
    private HttpUtils.CachingStrategy cacheLifeSpan;

    public UserDesignsListFragment() {
        this(HttpUtils.CachingStrategy.CHECK_ONCE_PER_DAY_USE_HEAD);
    }

    public UserDesignsListFragment(HttpUtils.CachingStrategy cacheLifeSpan) {
        this.cacheLifeSpan = cacheLifeSpan;
    }

    @Override
    protected AbstractDesignInfoLoadingListAdapter createAdapter() {
        // The hosting activity must implement DesignsListFragmentPagerAdapter.UserIdProvider;
        // otherwise the cast throws ClassCastException.
        final Activity activity = getActivity();
        UserDesignsLoadingListAdapter adapter = new UserDesignsLoadingListAdapter(
            activity,
            getBitmapsProxy(),
            ((DesignsListFragmentPagerAdapter.UserIdProvider) activity).getSignedInUserId(),
            cacheLifeSpan
        );
        AdapterView.OnItemClickListener onItemClickListener = createOnItemClickListener();
        adapter.tryToInstallOnClickListener(null, onItemClickListener);
        return adapter;
    }
}
