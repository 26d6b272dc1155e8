/*
 * Edit dialog for a locale variable name kept in a text element's extra text, built on
 * AbstractEditDialogCallback by supplying its layout, title and two hooks.
 */
package net.garvotec.android.apps.makeyourclock.providers.dialogs;

import android.view.View;
import android.widget.EditText;

import java.util.Locale;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;
import net.garvotec.android.makeyourclock.gallery.pro.R;

public class LocaleVariableDialogCallback extends AbstractEditDialogCallback {


    @Override
    protected void processDialogContentView(final View dialogContentView, final Element e) {
        final TextElement textElement = (TextElement) e;
        EditText localeVariableName = (EditText) dialogContentView.findViewById(R.id.etLocaleVariableName);
        // Shows the stored name unchanged; a null extra text leaves the field empty.
        localeVariableName.setText(textElement.getExtraText());
    }

    @Override
    protected void updateElementsConfiguration(View dialogContentView, Element e) {
        final TextElement textElement = (TextElement) e;
        EditText localeVariableName = (EditText) dialogContentView.findViewById(R.id.etLocaleVariableName);
        // Trimmed and upper-cased with Locale.US so the result does not depend on the device
        // language; for example " city " becomes "CITY", and an empty entry is stored as an empty
        // string.
        textElement.setExtraText(localeVariableName.getText().toString().trim().toUpperCase(Locale.US));
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.locale_variable_dialog_title;
    }

    @Override
    protected int getDialogLayoutResourceId() {
        return R.layout.alert_dialog_locale_variable;
    }
}
