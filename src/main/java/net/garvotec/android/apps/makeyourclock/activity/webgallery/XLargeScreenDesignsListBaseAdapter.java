/*
 * List adapter for very large screens that shows two designs per row. Row n holds items 2n and
 * 2n+1, so getCount halves the item count rounding up. Each half is bound through its own
 * ViewHolder to a no-data, error or design view, with the thumbnail drawn over a border bitmap.
 * Clicks go through PanelClickedListener, which reports the item index, not the row, to the
 * installed OnItemClickListener.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import net.garvotec.android.makeyourclock.gallery.pro.R;

public class XLargeScreenDesignsListBaseAdapter extends ArrayAdapter<DesignInfo> implements DesignsListFragment.OnItemClickInstaller {

    /**
     * In dp; multiplied by the screen density, so at density 2 the thumbnail moves up 2 px.
     */
    private static final int VERTICAL_CORRECTION = -1;

    private final BitmapsProxy bitmapsProxy;
    private final Activity context;
    /**
     * Text shown in the error panel of any item in error.
     */
    private String statusMessage = "Unknown Error";

    /**
     * Stays null until installOnItemClickListener is called; until then clicks only log a warning.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    public XLargeScreenDesignsListBaseAdapter(Activity context, BitmapsProxy bitmapsProxy) {
        super(context, R.layout.web_gallery_design_layout_doubled);
        this.context = context;
        this.bitmapsProxy = bitmapsProxy;
    }

    /**
     * position is a row index: row 2 binds items 4 and 5.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DoubleViewHolder dvh;

        // Both half holders are built once per inflated row and kept in its tag for reuse.
        if (convertView == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            convertView = layoutInflater.inflate(R.layout.web_gallery_design_layout_doubled, null);

            dvh = new DoubleViewHolder();
            dvh.h1 = DesignsListBaseAdapter.createHolderFromView(convertView.findViewById(R.id.leftPosition));
            dvh.h2 = DesignsListBaseAdapter.createHolderFromView(convertView.findViewById(R.id.rightPosition));

            convertView.setTag(dvh);
        } else {
            dvh = (DoubleViewHolder) convertView.getTag();
        }
        int p1 = position * 2;
        int p2 = p1 + 1;

        // The left item always exists because getCount rounds up.
        showData(p1, dvh.h1, super.getItem(p1));
        if (p2 < super.getCount()) {
            dvh.h2.wholePanel.setVisibility(View.VISIBLE);
            showData(p2, dvh.h2, super.getItem(p2));
        } else {
            // the last row of an odd count has its right half empty
            dvh.h2.wholePanel.setVisibility(View.INVISIBLE);
        }

        dvh.h1.wholePanel.setOnClickListener(new PanelClickedListener(p1));
        dvh.h2.wholePanel.setOnClickListener(new PanelClickedListener(p2));

        return convertView;
    }

    /**
     * No-data is checked before error, so an item that is both shows the no-data panel.
     */
    private void showData(int position, ViewHolder vh, DesignInfo item) {
        if (item.isNoData()) {
            vh.loadingAnimation.reset();
            DesignsListBaseAdapter.showHide(vh,
                    View.GONE,
                    View.GONE,
                    View.GONE,
                    View.GONE,
                    View.VISIBLE);
        } else if (item.isError()) {
            vh.loadingAnimation.reset();
            DesignsListBaseAdapter.showHide(vh,
                    View.GONE,
                    View.GONE,
                    View.GONE,
                    View.VISIBLE,
                    View.GONE);
            vh.errorTv.setText(statusMessage);
        } else {
            DesignsListBaseAdapter.showHide(vh,
                    View.VISIBLE,
                    View.GONE,
                    View.GONE,
                    View.GONE,
                    View.GONE);
            vh.loadingAnimation.reset();

            // Numbers are 1-based item indexes: item 4 shows "5. " before its title.
            vh.designTitle.setText((position + 1) + ". " + item.getTitle());
            vh.designDescription.setText(item.getDescription());

            Resources res = context.getResources();
            vh.author.setText(res.getString(R.string.designs_list_row_author, item.getAuthor()));
            vh.downloads.setText(
                    res.getString(R.string.designs_list_row_downloads, item.getDownloads()) +
                            "\n" +
                            res.getString(R.string.designs_list_row_plusones, item.getLikes())
            );

            // A null thumbnail means it is not loaded yet, so a placeholder image is shown.
            Bitmap thumb = bitmapsProxy.getThumbnail(item.getDesignId());

            if (thumb == null) {
                vh.thumbnail.setImageResource(R.drawable.web_gallery_preview_not_loaded_yet);
            } else {
                // draw the thumbnail centered over a copy of the background border

                Bitmap backgroundBorder = BackgroundBorderCache.getBackgroundBorder(context, thumb.getWidth(), thumb.getHeight());

                // Drawing goes into a mutable ARGB_8888 copy so the bitmap returned by
                // BackgroundBorderCache is not drawn on.
                Bitmap bmp = backgroundBorder.copy(Bitmap.Config.ARGB_8888, true);

                Canvas c = new Canvas(bmp);

                // Example: a 120x100 border with a 100x80 thumbnail gives left 10 and top 10; at
                // density 2 the corrected top is 8.
                int left = (bmp.getWidth() - thumb.getWidth()) / 2;
                int top = (bmp.getHeight() - thumb.getHeight()) / 2;

                float correctedTop = top + VERTICAL_CORRECTION * context.getResources().getDisplayMetrics().density;

                c.drawBitmap(thumb, left, correctedTop, null);

                vh.thumbnail.setImageBitmap(bmp);
            }
        }
    }

    @Override
    public int getCount() {
        // Rows, not items: 5 items give 3 rows and 0 items give 0.
        return (super.getCount() + 1) / 2;
    }

    @Override
    public void installOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        Log.d("MakeYourClock", "XLargeScreenDesignsListBaseAdapter: installOnItemClickListener(" + onItemClickListener + ") called...");
        this.onItemClickListener = onItemClickListener;
    }

    private class DoubleViewHolder {
        public ViewHolder h1;
        public ViewHolder h2;
    }

    /**
     * Created anew on every bind, one per half; it carries the item index of that half.
     */
    private class PanelClickedListener implements View.OnClickListener {

        private final int position;

        private AdapterView<?> adapterView;

        public PanelClickedListener(int position) {
            this.position = position;
            // A minimal AdapterView handed to the click listener. Only getItemAtPosition works,
            // resolving item indexes against the underlying item list; the other members throw.
            adapterView = new AdapterView<XLargeScreenDesignsListBaseAdapter>(XLargeScreenDesignsListBaseAdapter.this.context) {
                @Override
                public XLargeScreenDesignsListBaseAdapter getAdapter() {
                    throw new UnsupportedOperationException("This is fake AdapterView. getAdapter() should never be called.");
                }

                @Override
                public void setAdapter(XLargeScreenDesignsListBaseAdapter adapter) {
                    throw new UnsupportedOperationException("This is fake AdapterView. setAdapter() should never be called.");
                }

                @Override
                public View getSelectedView() {
                    throw new UnsupportedOperationException("This is fake AdapterView. getSelectedView() should never be called.");
                }

                @Override
                public void setSelection(int position) {
                    throw new UnsupportedOperationException("This is fake AdapterView. setSelection() should never be called.");
                }

                @Override
                public Object getItemAtPosition(int position) {
                    return XLargeScreenDesignsListBaseAdapter.super.getItem(position);
                }

            };
        }

        @Override
        public void onClick(final View view) {
            Log.d("MakeYourClock", "calling onClick(" + position + ")...");

            if (onItemClickListener != null) {

                // Passes no view and id 0; listeners must rely on the position and
                // getItemAtPosition.
                onItemClickListener.onItemClick(adapterView, null, position, 0);

                final Drawable originalBackground = view.getBackground();

                // Briefly tints the panel with translucent white as click feedback. The AsyncTask
                // sleeps about 50 ms off the UI thread, and onPostExecute restores the original
                // background on the UI thread.
                view.setBackgroundColor(0x40ffffff);

                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        view.setBackgroundDrawable(originalBackground);
                    }
                }.execute();

            } else {
                Log.w("MakeYourClock", "onItemClickListener is NULL!!!");
            }
        }
    }
}
