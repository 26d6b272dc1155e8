/*
 * Feeds a list where each label at position i is shown next to bitmaps[i]. Every call to getView
 * builds a row with an image view and a text view.
 */
package net.garvotec.android.apps.makeyourclock.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.garvotec.android.makeyourclock.gallery.pro.R;

public class ImageArrayAdapter extends ArrayAdapter<CharSequence> {
    private int index = 0;
    private Bitmap[] bitmaps;

    public ImageArrayAdapter(final Context context, final int textViewResourceId, final CharSequence[] objects, Bitmap[] bitmaps) {
        super(context, textViewResourceId, objects);
        this.bitmaps = bitmaps;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A fresh row is inflated on every call without reusing convertView. The cast requires the
        // adapter's context to be an Activity.
        final View row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.listitem, parent, false);
        final ImageView imageView = (ImageView) row.findViewById(R.id.image);
        // The bitmap array must have an entry for every label position, or this index throws
        // ArrayIndexOutOfBoundsException.
        imageView.setImageBitmap(bitmaps[position]);
        TextView checkedTextView = (TextView) row.findViewById(R.id.check);
        checkedTextView.setText(getItem(position));
        return row;
    }
}
