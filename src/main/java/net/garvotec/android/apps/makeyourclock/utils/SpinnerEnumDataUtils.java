package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * Takes care of filling and displaying data in SPINNERs. Spinners in source are represented by
 * enums and/or their constants.
 */
public class SpinnerEnumDataUtils {

    /**
     * A tiny method to search for objects in array.
     *
     * @param targetArray Array which contains the object to search through.
     * @param object      The object to search for.
     * @return Index of the object, or -1 if not found.
     */
    public static int indexOf(Object[] targetArray, Object object) {
        for (int i = 0; i < targetArray.length; i++) {
            // Compares by identity, not equals(), which suits enum constants. An equal but
            // distinct object gives -1.
            if (targetArray[i] == object) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Spinners display an icon and/or a label. The accompanied object must have a structure to
     * provide value to be displayed as label (either a resource id, or {@link LabelProvider}.
     * Optionally
     * instance could implement {@link ImageResourceIdProvider} to display an icon.
     *
     * @param activity Activity which this should context should be attached to.
     * @param objects  An array of objects.
     * @return SpinnerAdapter which could be attached to Spinner.
     */
    public static SpinnerAdapter createSpinnerAdapter(Activity activity, Object[] objects) {
        CustomArrayAdapter arrayAdapter = new CustomArrayAdapter(activity);
        Resources resources = activity.getResources();
        // Items are added once per matching interface. An object implementing both
        // ResourceIdProvider and LabelProvider adds two items, and one implementing neither adds
        // none. Adapter positions therefore equal array indices only when each object matches
        // exactly one.
        for (Object o : objects) {
            if (o instanceof ResourceIdProvider) {
                // An icon is taken only from objects that are also ResourceIdProviders. An
                // ImageResourceIdProvider on its own adds nothing in this branch.
                if (o instanceof ImageResourceIdProvider) {
                    arrayAdapter.addLabelStringItem(
                            ((ImageResourceIdProvider) o).getIconResourceId(),
                            resources.getString(((ResourceIdProvider) o).getResourceId()));
                } else {
                    arrayAdapter.addStringItem(resources.getString(((ResourceIdProvider) o).getResourceId
                            ()));
                }
            }
            if (o instanceof LabelProvider) {
                arrayAdapter.addStringItem(((LabelProvider) o).getLabel(resources));
            }
        }
        return arrayAdapter;
    }

    /**
     * Serves Spinners drop down views to be enriched with optional icon and label.
     */
    private static class CustomArrayAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<LabelIconInfo> items;

        public CustomArrayAdapter(Activity activity) {
            this.activity = activity;
            items = new ArrayList<LabelIconInfo>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled view already carries its ViewHolder in the tag, so findViewById runs only
            // when a view is first inflated.
            if (convertView == null) {
                // The closed spinner shows the label only, so this holder's icon field stays null.
                convertView = activity.getLayoutInflater().inflate(android.R.layout
                        .simple_spinner_item, null);
                viewHolder = new ViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            LabelIconInfo labelIconInfo = (LabelIconInfo) getItem(position);
            viewHolder.label.setText(labelIconInfo.label);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.spinner_icon_item, null);
                viewHolder = new ViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.spinner_icon_item_text);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.spinner_icon_item_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            LabelIconInfo labelIconInfo = (LabelIconInfo) getItem(position);
            // -1 from addStringItem means no icon. The ImageView is then set GONE, which also
            // removes the space it takes in the layout.
            if (labelIconInfo.iconId >= 0) {
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(labelIconInfo.iconId);
            } else {
                viewHolder.icon.setVisibility(View.GONE);
            }
            viewHolder.label.setText(labelIconInfo.label);
            return convertView;
        }

        public void addStringItem(String text) {
            // -1 is the no-icon marker checked in getDropDownView.
            items.add(new LabelIconInfo(-1, text));
        }

        public void addLabelStringItem(int iconId, String text) {
            items.add(new LabelIconInfo(iconId, text));
        }

        /**
         * Helper class which holds all infos to display in Spinner drop-down.
         */
        private class LabelIconInfo {
            private final int iconId;
            private final String label;

            public LabelIconInfo(int iconId, String label) {
                this.iconId = iconId;
                this.label = label;
            }
        }

        public static class ViewHolder {
            public TextView label;
            public ImageView icon;
        }
    }

    /**
     * Holds label display data.
     */
    public interface LabelProvider {
        String getLabel(Resources resources);
    }

    /**
     * Holds integer resource id for displaying data.
     */
    public interface ResourceIdProvider {
        int getResourceId();
    }

    /**
     * Defines a resource ID of an icon to display.
     */
    public interface ImageResourceIdProvider {
        int getIconResourceId();
    }
}
