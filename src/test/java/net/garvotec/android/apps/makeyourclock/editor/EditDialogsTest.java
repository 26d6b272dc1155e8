package net.garvotec.android.apps.makeyourclock.editor;

import static net.garvotec.android.apps.makeyourclock.TestSupport.latestDialog;
import static net.garvotec.android.apps.makeyourclock.TestSupport.ok;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.Calendar;

import net.garvotec.android.apps.makeyourclock.TestSupport;
import net.garvotec.android.apps.makeyourclock.activity.EditorActivity;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Each kind of edit dialog opens for its elements and its choice changes the element.
 */
@RunWith(RobolectricTestRunner.class)
public class EditDialogsTest {

    private EditorActivity activity;
    private Editor editor;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetCaches();
        activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor = (Editor) activity.findViewById(R.id.editor);
    }

    /**
     * Adds the palette's element of the code and opens its edit dialog.
     */
    private TextElement edit(String code) throws CloneNotSupportedException {
        for (Element element : editor.getElementsProvider().getAvailableElements()) {
            if (code.equals(element.getCode())) {
                editor.addElement((Element) element.clone());
                activity.findViewById(R.id.editor_edit).performClick();
                return (TextElement) editor.getSelectedElement();
            }
        }
        throw new AssertionError(code);
    }

    private void type(int field, String text) {
        ((EditText) latestDialog().findViewById(field)).setText(text);
        ok();
    }

    @Test
    public void textsAndDateFormats() throws Exception {
        TextElement text = edit("free_text");
        type(R.id.value, "Hello");
        assertEquals("Hello", text.getText());

        TextElement date = edit("custom_date_format");
        type(R.id.etDateFormat, "yyyy");
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), date.getText());
    }

    @Test
    public void lengthsChoicesAndVariables() throws Exception {
        Shadows.shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier One");
        TextElement carrier = edit("carrier_name");
        type(R.id.value, "3");
        assertEquals("Car…", carrier.getText());

        TextElement lastUpdate = edit("weather_last_update_info");
        ((RadioGroup) latestDialog().findViewById(R.id.radioGroup)).check(R.id.id_space_2);
        ok();
        assertEquals("LUT_at", lastUpdate.getExtraText());

        TextElement variable = edit("locale_variable");
        type(R.id.etLocaleVariableName, " temp ");
        assertEquals("TEMP", variable.getExtraText());

        TextElement hour = edit("hour12");
        ((RadioGroup) latestDialog().findViewById(R.id.editor_dialog_12_24_hrs_clock_option_radiogroup))
                .check(R.id.editor_dialog_24_hrs_clock_option);
        ok();
        assertEquals("hour24", hour.getCode());
    }
}
