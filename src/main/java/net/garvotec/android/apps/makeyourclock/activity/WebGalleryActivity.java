/*
 * Hosts the web gallery and serves its fragments through the provider interfaces it implements:
 * the shared BitmapsProxy, the device's widget size code, the signed-in user id and whether to
 * close after a save. onCreate picks one of two layouts from the intent. One is the paged tabs,
 * driven by DesignsListFragmentPagerAdapter with a TitlePageIndicator; the other is a single
 * UserDesignsListFragment for the user's own designs. onActivityResult reloads every list fragment
 * when a details screen reports a removed design.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.TitlePageIndicator;

import net.garvotec.android.apps.makeyourclock.activity.webgallery.BitmapsProxy;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.DefaultBitmapRenderer;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.DesignsListFragment;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.DesignsListFragmentPagerAdapter;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.HttpUtils;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.UserDesignsListFragment;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.WidgetSizeProvider;
import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * The web gallery: the designs of the device's widget size in four tabs (trending, top, just in,
 * editors' pick), or, with the extra "my.designs.only", the designs of the signed-in user.
 */
public class WebGalleryActivity extends BaseFragmentActivity implements BitmapsProxy.BitmapsProxyProvider,
        WidgetSizeProvider, DesignsListFragment.FinishAfterFirstSaveInfoProvider,
        DesignsListFragmentPagerAdapter.UserIdProvider {

    /**
     * One proxy for the activity's whole life, handed to every fragment that asks; it is made in
     * onCreate before the content view and any fragment exist.
     */
    private BitmapsProxy bitmapsProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapsProxy = new BitmapsProxy(this, new DefaultBitmapRenderer(this));
        setContentView(R.layout.web_gallery);
        final ViewPager pager = (ViewPager) findViewById(R.id.webGalleryPager);
        final TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.webGalleryIndicator);
        // The extra defaults to false, so an intent without it opens the paged tabs.
        if (getIntent().getBooleanExtra("my.designs.only", false)) {
            pager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            findViewById(R.id.webGalleryUserDesigns).setVisibility(View.VISIBLE);
            // A user id of zero or less means no account is stored, and no list is added. When
            // savedInstanceState is set, the fragment manager restores the earlier fragment, so
            // adding it again would put a second list in the container.
            if (getSignedInUserId() <= 0) {
                ShareActivity.handleMissingCredentials(this);
            } else if (savedInstanceState == null) {
                // The user's own list changes with each share, so it is checked on every load.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.webGalleryUserDesigns,
                                new UserDesignsListFragment(HttpUtils.CachingStrategy.CHECK_ALWAYS_USE_HEAD))
                        .commit();
            }
        } else {
            pager.setAdapter(new DesignsListFragmentPagerAdapter(this, getSupportFragmentManager()));
            // The indicator reads its titles and current page from the pager's adapter, so the
            // adapter must be set first.
            indicator.setViewPager(pager);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A design deleted on its details screen leaves the lists.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("designRemoved")) {
            // Every attached list fragment reloads, whichever tab shows it; null entries fail
            // instanceof and are skipped.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DesignsListFragment) {
                    ((DesignsListFragment) fragment).reloadList();
                }
            }
        }
    }

    @Override
    public BitmapsProxy getBitmapsProxy() {
        return bitmapsProxy;
    }

    @Override
    public String getWidgetSize() {
        // The WidgetSize that getMaxHeightForDevice picks for this device, sent as its REST code.
        return WidgetSize.getMaxHeightForDevice(this).getRestCode();
    }

    /**
     * The gallery stays open after a design is saved, so the user may take more.
     */
    @Override
    public boolean isFinishAfterFirstSave() {
        return false;
    }

    @Override
    public long getSignedInUserId() {
        // Read from the stored configuration on every call, so a sign-in made elsewhere shows at
        // once; zero or less means signed out, as onCreate treats it.
        return new ConfigHelper(this).getUserId();
    }
}
