/*
 * Configures the shared multiple-choice dialog to choose one of the weather last-update-time keys
 * for a text element, using a title and two parallel arrays of keys and labels.
 */
package net.garvotec.android.apps.makeyourclock.providers.dialogs;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;

public class LastUpdateTimeCallback extends MultiChoiceDialogCallback {

    public LastUpdateTimeCallback() {
        super(R.string.weather_forecast_last_update_info_dialog_title,
                R.array.weather_last_update_time_keys,
                R.array.weather_last_update_time_labels,
                new SelectionCallback() {
                    // The chosen key, not its label, is stored as the element's extra text.
                    @Override
                    public void itemSelected(Element e, String selectedKey) {
                        ((TextElement) e).setExtraText(selectedKey);
                    }

                    // Reads back the same extra text, so the selection round-trips through one
                    // field.
                    @Override
                    public String getCurrentlySelectedValue(Element e) {
                        return ((TextElement) e).getExtraText();
                    }
                });
    }

}
