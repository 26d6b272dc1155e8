/*
 * Handles the editor's add button with a two-step picker: first a dialog of the categories of all
 * available elements, then a dialog of the elements in the chosen category. Categories are
 * gathered into a sorted set, turned into parallel arrays and shown through IconTextListAdapter.
 * The chosen category's elements are wrapped in text-and-icon providers whose index matches the
 * element array. Picking an element clones it and either adds it straight to the editor or routes
 * it through an edit dialog; in the free version, a full-version element first gets a pro-only
 * dialog. Cancelling the element list reopens the category list.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import net.garvotec.android.apps.makeyourclock.activity.EditorActivity;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.model.enums.ElementCategory;
import net.garvotec.android.apps.makeyourclock.providers.dialogs.ProVersionOnlyAddDialogCallback;
import net.garvotec.android.apps.makeyourclock.utils.MakeYourClockLicenseManager;

public class AddButtonAction implements View.OnClickListener {
    private EditorActivity editorActivity;
    private final Editor editor;
    /**
     * Actual display scale factor.
     */
    private float density;
    /**
     * Kept in a field so the element dialog's cancel listener can show the same category dialog
     * again; it is replaced on each click.
     */
    private AlertDialog categoryPicker;
    private Resources resources;

    public AddButtonAction(EditorActivity editorActivity, Editor editor) {
        this.editorActivity = editorActivity;
        this.editor = editor;
        this.density = editorActivity.getResources().getDisplayMetrics().density;
        this.resources = editorActivity.getResources();
    }

    public void onClick(View view) {
        // License state is read once per click and captured by both dialog listeners, so it stays
        // fixed while the two dialogs are open.
        final boolean proMode = MakeYourClockLicenseManager.isFullVersion(editorActivity);
        final Collection<Element> elements = editor.getElementsProvider().getAvailableElements();
        final ExtractedCategories extractedCategories = extractCategories(elements);

        // Categories are passed with pro mode true, so a category label starting with "($)" loses
        // the marker but is never disabled.
        ListAdapter categoriesListAdapter = new IconTextListAdapter(
                extractedCategories.categories, true, density, resources);
        categoryPicker = new AlertDialog.Builder(editorActivity).setTitle(editorActivity.getResources().getString(R.string.editor_pick_category)).setAdapter(categoriesListAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int item) {
                // The category array shares its index with the dialog rows, so the clicked row
                // number names the chosen category.
                final ExtractedItems extractedItems = extractItemsForCategory(elements, extractedCategories.categories[item]);

                ListAdapter itemsListAdapter = new IconTextListAdapter(
                        extractedItems.textIconProviders, proMode, density, resources);
                new AlertDialog.Builder(editorActivity).setTitle(editorActivity.getResources().getString(R.string.editor_pick_object)).setAdapter(itemsListAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        try {
                            // extractedItems.elements has the same order as the list rows, so the
                            // clicked row selects the tapped element; the editor then works on a
                            // clone of it, not on the catalog's instance.
                            final Element e = (Element) extractedItems.elements[item].clone();
                            Element.EditDialogCallback elementSpecificDialogCallback = DialogInterfacesFactory.getDialogCallback(
                                    e.getCode(), e.getEditDialogCode());
                            // With no dialog registered for either of the element's codes, the
                            // element is added at once. Otherwise a dialog is shown with true as
                            // the fourth argument, where EditPropertiesAction passes false for an
                            // element that is already selected.
                            if (elementSpecificDialogCallback != null) {
                                // Decision order: pro mode shows the element's own dialog. In the
                                // free version, a ProVersionOnlyAddDialogCallback is shown as is.
                                // A full-version-only element gets the pro-only dialog, which is
                                // handed the element's own callback as its last argument. Any
                                // other element shows its own dialog.
                                if (proMode) {
                                    elementSpecificDialogCallback.showDialog(editorActivity, editor, e, true, null);
                                } else {
                                    if (elementSpecificDialogCallback instanceof ProVersionOnlyAddDialogCallback) {
                                        elementSpecificDialogCallback.showDialog(editorActivity, editor, e, true, null);
                                    } else {
                                        if (e.isFullVersionOnlyElement()) {
                                            // A null element code makes the factory look only in
                                            // its edit dialog table, where this code maps to
                                            // ProVersionOnlyAddDialogCallback.
                                            Element.EditDialogCallback proOnlyDialog = DialogInterfacesFactory.getDialogCallback(null, "editDialogProOnly");
                                            proOnlyDialog.showDialog(editorActivity, editor, e, true, elementSpecificDialogCallback);
                                        } else {
                                            elementSpecificDialogCallback.showDialog(editorActivity, editor, e, true, null);
                                        }
                                    }
                                }
                            } else {
                                editor.addElement(e);
                            }
                        } catch (CloneNotSupportedException ex) {
                            // When cloning fails the choice is only logged and nothing is added to
                            // the editor.
                            Log.w("MakeYourClock", "Error occurred when cloning element", ex);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Backing out of the element list returns to the category list instead of
                        // closing the whole picker.
                        categoryPicker.show();
                    }
                }).create().show();
            }
        }).create();
        categoryPicker.show();
    }

    /**
     * Keeps the elements whose category is the same instance as the chosen one, in the
     * collection's iteration order. For example, A(X), B(Y), C(X) with X gives [A, C]. items grows
     * in step with elementsArray, so its size fits the array exactly.
     */
    private ExtractedItems extractItemsForCategory(Collection<Element> elements, ElementCategory elementCategory) {
        Collection<String> items = new ArrayList<String>();
        Collection<Element> elementsArray = new ArrayList<Element>();
        for (Element e : elements) {
            if (e.getCategory() == elementCategory) {
                items.add(e.getElementMeaning());
                elementsArray.add(e);
            }
        }
        return new ExtractedItems(elementsArray.toArray(new Element[items.size()]));
    }

    private ExtractedCategories extractCategories(final Collection<Element> elements) {
        // The TreeSet sorts categories by their natural ordering and collapses duplicates, so each
        // category is listed once however many elements share it.
        final Set<ElementCategory> categories = new TreeSet<ElementCategory>();
        for (Element e : elements) {
            // An element without a category logs a warning and makes OTHER appear in the list.
            if (e.getCategory() == null) {
                Log.w("MakeYourClock", "Element " + e.getElementMeaning() + " does not have category assigned");
                categories.add(ElementCategory.OTHER);
            } else {
                categories.add(e.getCategory());
            }
        }
        // Walking the sorted set fills items and categoriesArray at the same index i, so dialog
        // row i and categoriesArray[i] stay paired.
        String[] items = new String[categories.size()];
        ElementCategory[] categoriesArray = new ElementCategory[categories.size()];
        int i = 0;
        for (ElementCategory e : categories) {
            items[i] = editorActivity.getResources().getString(e.getResourceId());
            categoriesArray[i] = e;
            i++;
        }

        return new ExtractedCategories(items, categoriesArray);
    }

    /**
     * Only the category array is kept; it is handed to the adapter as its list of text-and-icon
     * providers, so the row labels come from those providers.
     */
    private class ExtractedCategories {
        private ElementCategory[] categories;

        public ExtractedCategories(String[] items, ElementCategory[] categories) {
            this.categories = categories;
        }
    }

    private class ExtractedItems {
        private Element[] elements;
        private TextIconProvider[] textIconProviders;

        /**
         * Builds one SimpleTextTextIconProvider per element from its icon type's resource id and
         * its meaning text, at the same index, so list row i stands for elements[i].
         */
        public ExtractedItems(Element[] elements) {
            this.elements = elements;
            this.textIconProviders = new TextTextIconProvider[elements.length];
            for (int i = 0; i < elements.length; i++) {
                textIconProviders[i] = new TextTextIconProvider.SimpleTextTextIconProvider(
                        elements[i].getIconType().getIconResourceId(), elements[i].getElementMeaning());
            }
        }
    }

    /**
     * Renders TextIconProvider entries with one row layout for both dropdown and list views. In
     * pro mode every row is enabled; otherwise rows whose label starts with "($)" are shown
     * disabled with a grey icon.
     */
    private class IconTextListAdapter extends BaseAdapter {
        private TextIconProvider[] textIconProviders;
        private boolean proMode;
        private final float density;

        public IconTextListAdapter(TextIconProvider[] textIconProviders, boolean proMode, float density, Resources resources) {
            this.textIconProviders = textIconProviders;
            this.proMode = proMode;
            this.density = density;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView);
        }

        /**
         * Reuses convertView when given, taking its label and icon views from the ViewHolder tag;
         * the row layout is inflated only for a new view.
         */
        public View getCustomView(int position, View convertView) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = editorActivity.getLayoutInflater().inflate(R.layout.spinner_icon_item, null);

                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.spinner_icon_item_text);
                holder.icon = (ImageView) convertView.findViewById(R.id.spinner_icon_item_icon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TextIconProvider textIconProvider = textIconProviders[position];
            // A provider of neither known type shows "?" as its label.
            String text = "?";
            if (textIconProvider instanceof TextTextIconProvider) {
                text = ((TextTextIconProvider) textIconProvider).getLabel();
            } else if (textIconProvider instanceof TextIdIconProvider) {
                text = resources.getString(((TextIdIconProvider) textIconProvider).getLabelId());
            }
            boolean enableItem = true;
            // The "($)" marker is removed for display, e.g. "($) Label" becomes "Label", and the
            // row is enabled only in pro mode; unmarked rows are always enabled.
            if (text.startsWith("($)")) {
                text = text.substring(3).trim();
                enableItem = this.proMode;
            }
            holder.label.setEnabled(enableItem);
            holder.label.setText(text);

            // A negative icon id hides the icon view. Visibility is set on every call because
            // views are recycled, so a hidden icon from an earlier row does not carry over.
            if (textIconProvider.getIconId() >= 0) {
                holder.icon.setVisibility(View.VISIBLE);
                if (enableItem) {
                    holder.icon.setImageResource(textIconProvider.getIconId());
                } else {
                    // The cast expects the icon resource to load as a BitmapDrawable.
                    Drawable drawable = resources.getDrawable(textIconProvider.getIconId());
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap originalImage = bitmapDrawable.getBitmap();
                    // A grey copy is drawn for disabled rows, keeping the icon's transparent parts.
                    Bitmap bmpGrayscale = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bmpGrayscale);
                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix();
                    // Saturation 0 makes the color matrix map each pixel's color to grey.
                    cm.setSaturation(0);
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                    paint.setColorFilter(f);
                    c.drawBitmap(originalImage, 0, 0, paint);

                    holder.icon.setImageBitmap(bmpGrayscale);
                }
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return textIconProviders.length;
        }

        @Override
        public Object getItem(int position) {
            return textIconProviders[position];
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        private class ViewHolder {
            public TextView label;
            public ImageView icon;
        }
    }
}
