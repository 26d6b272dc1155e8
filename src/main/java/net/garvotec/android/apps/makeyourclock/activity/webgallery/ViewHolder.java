/*
 * Holds the views of one design panel so rows are not searched again when reused. It includes
 * loading, no-data, error and load-more panels with their icons and texts, the design detail
 * views, and wholePanel, which takes clicks and is hidden for an empty half.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.utils.CustomRotateAnimation;

public class ViewHolder {
	public FrameLayout loading;
	public FrameLayout noData;
	public FrameLayout error;
	public FrameLayout loadMore;
	public FrameLayout imgLayout;
	public ImageView noDataIv;
	public TextView noDataTv;
	public ImageView errorIv;
	public TextView errorTv;
	public ImageView loadingIv;
	public TextView loadingTv;
	public ImageView loadMoreIv;
	public TextView loadMoreTv;
	public CustomRotateAnimation loadingAnimation;
	public ImageView thumbnail;
	public ImageView thumbnailBkg;
	public TextView designTitle;
	public TextView designDescription;
	public TextView author;
	public TextView downloads;
    public View wholePanel;
}
