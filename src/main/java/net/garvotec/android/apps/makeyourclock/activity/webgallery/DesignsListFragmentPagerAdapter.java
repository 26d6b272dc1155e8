/*
 * Feeds a pager with one DesignsListFragment per Tabs constant, in declaration order, and gives
 * the indicator each tab's label in upper case. Each new fragment gets its tab's URL path and
 * caching strategy. FragmentPagerAdapter calls getItem only for a position that has no fragment
 * yet.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.garvotec.android.makeyourclock.gallery.pro.R;
import com.viewpagerindicator.TitleProvider;

public class DesignsListFragmentPagerAdapter extends FragmentPagerAdapter implements TitleProvider {

    private final Activity activity;

    public DesignsListFragmentPagerAdapter(Activity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return Tabs.values().length;
    }

    @Override
    public String getTitle(int position) {
        // position indexes Tabs.values(), so it must stay below getCount(), which is 4 here.
        return activity.getResources().getString(Tabs.values()[position].labelId).toUpperCase();
    }

    @Override
    public Fragment getItem(int position) {
        Tabs tabDef = Tabs.values()[position];
        return new DesignsListFragment(tabDef.urlPath, tabDef.cachingStrategy);
    }

    /**
     * Declaration order sets the tab order, and adding a constant adds a page with no other change
     * in this class.
     */
    public enum Tabs {
        TRENDING("trending", R.string.web_gallery_tab_category_top_grossing,
                HttpUtils.CachingStrategy.CHECK_ONCE_PER_DAY_USE_HEAD),
        /**
         * The only tab with an empty URL path.
         */
        TOP_DESIGNS("", R.string.web_gallery_tab_category_top_designs,
                HttpUtils.CachingStrategy.CHECK_ONCE_PER_DAY_USE_HEAD),
        /**
         * Just-in is the only tab using CHECK_ALWAYS_USE_HEAD; the other three use
         * CHECK_ONCE_PER_DAY_USE_HEAD.
         */
        JUST_IN("just-in", R.string.web_gallery_tab_category_just_in,
                HttpUtils.CachingStrategy.CHECK_ALWAYS_USE_HEAD),
        EDITORS_PICK("editors-pick", R.string.web_gallery_tab_category_editors_pick,
                HttpUtils.CachingStrategy.CHECK_ONCE_PER_DAY_USE_HEAD);
        private String urlPath;
        private final int labelId;
        public HttpUtils.CachingStrategy cachingStrategy;

        private Tabs(String path, int labelId, HttpUtils.CachingStrategy cachingStrategy) {
            this.urlPath = path;
            this.labelId = labelId;
            this.cachingStrategy = cachingStrategy;
        }
    }

    private interface FragmentCreator {
        Fragment createFragment(Activity activity, String urlPath, BitmapsProxy bitmapsProxy);
    }

    public interface UserIdProvider {
        long getSignedInUserId();
    }

    public interface UserEmailProvider {
        String getEmail();
    }

}
