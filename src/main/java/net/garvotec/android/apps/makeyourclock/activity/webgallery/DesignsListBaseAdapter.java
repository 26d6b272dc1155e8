/*
 * Binds DesignInfo rows to a recycled row layout whose views are grouped into five panels: main
 * info, load more, loading, error and no data. getView picks one panel per row through showHide.
 * For a regular design it fills the text from string resources and draws the BitmapsProxy
 * thumbnail centred on a border bitmap. Row views come from createConvertViewWithHolder, which
 * stores a ViewHolder in the view's tag, and getView relies on that tag on every recycled view.
 * The static helpers use no adapter state.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.utils.CustomRotateAnimation;
import net.garvotec.android.makeyourclock.gallery.pro.R;

public class DesignsListBaseAdapter extends ArrayAdapter<DesignInfo> {

    private final Activity context;

    private final BitmapsProxy bitmapsProxy;

    /**
     * Text shown in the error panel of any row whose DesignInfo reports an error.
     */
    private String statusMessage = "Unknown Error";

    /**
     * Vertical offset in dp for drawing the thumbnail; -1 lifts it one dp above exact centre, and
     * the display density scales it to pixels.
     */
    private static final int VERTICAL_CORRECTION = -1;

    public DesignsListBaseAdapter(Activity context, BitmapsProxy bitmapsProxy) {
        super(context, R.layout.web_gallery_design_layout);
        this.context = context;
        this.bitmapsProxy = bitmapsProxy;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createConvertViewWithHolder(context);
        }
        // A recycled view must have been made by createConvertViewWithHolder; otherwise its tag
        // holds no ViewHolder.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        DesignInfo rowData = getItem(position);

        // No-data rows show only the no-data panel and error rows only the error panel; every
        // other row is treated as a regular design. Each branch resets the loading animation,
        // because a recycled row may still carry one started for an earlier item.
        if (rowData.isNoData()) {
            // clear animation
            holder.loadingAnimation.reset();
            showHide(holder, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
        } else if (rowData.isError()) {
            // clear animation
            holder.loadingAnimation.reset();
            showHide(holder, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
            holder.errorTv.setText(statusMessage);
        } else {
            showHide(holder, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
            holder.loadingAnimation.reset();
            // Titles are numbered from one, so position 0 with title "Clock" reads "1. Clock".
            holder.designTitle.setText((position + 1) + ". " + rowData.getTitle());
            holder.designDescription.setText(rowData.getDescription());
            Resources resources = context.getResources();
            holder.author.setText(resources.getString(R.string.designs_list_row_author,
                    rowData.getAuthor()));
            // Downloads and likes share one text view: two formatted strings joined by a newline.
            holder.downloads.setText(resources.getString(R.string.designs_list_row_downloads,
                    rowData.getDownloads())
                    + "\n"
                    + resources.getString(R.string.designs_list_row_plusones, rowData.getLikes()));

            Bitmap thumbnail = bitmapsProxy.getThumbnail(rowData.getDesignId());
            // Until BitmapsProxy has the thumbnail, a placeholder drawable is shown, and the image
            // changes only when getView runs again for this row.
            if (thumbnail == null) {
                holder.thumbnail.setImageResource(R.drawable.web_gallery_preview_not_loaded_yet);
            } else {
                // The border for this thumbnail size is copied into a mutable ARGB_8888 bitmap, so
                // the canvas draws on the copy and the bitmap returned by getBackgroundBorder
                // stays untouched.
                Bitmap backgroundBorder = BackgroundBorderCache.getBackgroundBorder(context,
                        thumbnail.getWidth(),
                        thumbnail.getHeight())
                        .copy(Bitmap.Config.ARGB_8888, true);

                Canvas canvas = new Canvas(backgroundBorder);
                // The thumbnail is centred by halving the size difference with integer division
                // and then moved by VERTICAL_CORRECTION dp. For a 120x100 border, a 100x80
                // thumbnail and density 2, it lands at x 10 and y 10 - 2 = 8.
                canvas.drawBitmap(thumbnail, (backgroundBorder.getWidth() - thumbnail.getWidth())
                        / 2, (backgroundBorder.getHeight() - thumbnail.getHeight()) / 2
                        + (VERTICAL_CORRECTION * context.getResources().getDisplayMetrics().density),
                        null);
                holder.thumbnail.setImageBitmap(backgroundBorder);
            }

        }

        return convertView;
    }

    /**
     * Sets each of the five panels to its given visibility, with the arguments in the order main
     * info, load more, loading, error, no data. Only the loading panel has a side effect: showing
     * it attaches and starts the holder's rotate animation, and any other value resets that
     * animation so a hidden spinner does not keep running.
     */
    public static void showHide(ViewHolder holder, int mainInfoVisibility, int loadMoreVisibility,
            int loadingVisibility, int errorVisibility, int noDataVisibility) {
        holder.designTitle.setVisibility(mainInfoVisibility);
        holder.designDescription.setVisibility(mainInfoVisibility);
        holder.downloads.setVisibility(mainInfoVisibility);
        holder.thumbnail.setVisibility(mainInfoVisibility);
        holder.author.setVisibility(mainInfoVisibility);
        holder.imgLayout.setVisibility(mainInfoVisibility);

        holder.loadMore.setVisibility(loadMoreVisibility);
        holder.loadMoreTv.setVisibility(loadMoreVisibility);
        holder.loadMoreIv.setVisibility(loadMoreVisibility);

        holder.loading.setVisibility(loadingVisibility);
        holder.loadingTv.setVisibility(loadingVisibility);
        holder.loadingIv.setVisibility(loadingVisibility);
        if (loadingVisibility == View.VISIBLE) { // NOPMD
            holder.loadingIv.setAnimation(holder.loadingAnimation);
            holder.loadingAnimation.start();
        } else {
            holder.loadingAnimation.reset();
        }

        holder.error.setVisibility(errorVisibility);
        holder.errorTv.setVisibility(errorVisibility);
        holder.errorIv.setVisibility(errorVisibility);

        holder.noData.setVisibility(noDataVisibility);
        holder.noDataTv.setVisibility(noDataVisibility);
        holder.noDataIv.setVisibility(noDataVisibility);
    }

    public static View createConvertViewWithHolder(Activity activity) {
        // Inflated with no parent, so the call returns the row's own root view.
        View convertView = activity.getLayoutInflater().inflate(R.layout.web_gallery_design_layout,
                null);
        ViewHolder holder = createHolderFromView(convertView);

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Looks up each panel view once, so getView and showHide work on fields instead of repeated
     * findViewById calls.
     */
    static ViewHolder createHolderFromView(View convertView) {
        ViewHolder holder = new ViewHolder();

        holder.thumbnailBkg = (ImageView) convertView.findViewById(R.id.clockEditorFrame);

        holder.designTitle = (TextView) convertView.findViewById(R.id.text1);
        holder.designDescription = (TextView) convertView.findViewById(R.id.text2);
        holder.author = (TextView) convertView.findViewById(R.id.text3);
        holder.downloads = (TextView) convertView.findViewById(R.id.text4);

        holder.thumbnail = (ImageView) convertView.findViewById(R.id.img);

        holder.loadMore = (FrameLayout) convertView.findViewById(R.id.loadMore);
        holder.loadMoreTv = (TextView) convertView.findViewById(R.id.loadMoreTv);
        holder.loadMoreIv = (ImageView) convertView.findViewById(R.id.loadMoreIv);

        holder.imgLayout = (FrameLayout) convertView.findViewById(R.id.imgLayout);

        // Each holder gets its own animation instance, so rows start and reset their spinners
        // independently.
        holder.loadingAnimation = new CustomRotateAnimation();

        holder.loading = (FrameLayout) convertView.findViewById(R.id.loading);
        holder.loadingTv = (TextView) convertView.findViewById(R.id.loadingTv);
        holder.loadingIv = (ImageView) convertView.findViewById(R.id.loadingIv);

        holder.error = (FrameLayout) convertView.findViewById(R.id.error);
        holder.errorTv = (TextView) convertView.findViewById(R.id.errorTv);
        holder.errorIv = (ImageView) convertView.findViewById(R.id.errorIv);

        holder.noData = (FrameLayout) convertView.findViewById(R.id.noData);
        holder.noDataTv = (TextView) convertView.findViewById(R.id.noDataTv);
        holder.noDataIv = (ImageView) convertView.findViewById(R.id.noDataIv);

        holder.wholePanel = convertView;
        return holder;
    }
}
