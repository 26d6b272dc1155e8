/*
 * Design list adapter whose pages come from the gallery's per-user index files.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.app.Activity;

public class UserDesignsLoadingListAdapter extends DesignInfoLoadingListAdapter {
    private final Long userId;

    public UserDesignsLoadingListAdapter(Activity context, BitmapsProxy bitmapsProxy, Long userId, HttpUtils.CachingStrategy cacheLifeSpan) {
        super(context, bitmapsProxy, null, null, cacheLifeSpan);
        this.userId = userId;
    }

    @Override
	protected String buildUrl() {
		// The inherited idx is zero-padded to three digits, e.g. idx 7 gives "index.007.json.gz".
		return "http://gallery.clockdesigns.example/by-user/" + userId + "/index."+String.format("%03d", idx)+".json.gz";		
	}
}
