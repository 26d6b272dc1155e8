/*
 * Works the clock design editor through EditorActivity as a user would. Buttons open dialogs, and
 * the TestSupport helpers pick list rows, press OK and read the latest dialog. Elements come from
 * the editor's own palette, either through the add dialog or cloned and added directly. The tests
 * then read the selected element's code, text, style and bounds. Other tests feed device values
 * through Robolectric shadows, write and read back a whole design, and change elements through
 * their edit dialogs. Caches are reset and a new activity is built for every test, so selections
 * and added elements never carry over.
 */
package net.garvotec.android.apps.makeyourclock.editor;

import static net.garvotec.android.apps.makeyourclock.TestSupport.latestDialog;
import static net.garvotec.android.apps.makeyourclock.TestSupport.ok;
import static net.garvotec.android.apps.makeyourclock.TestSupport.pick;
import static net.garvotec.android.apps.makeyourclock.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.garvotec.android.apps.makeyourclock.TestSupport;
import net.garvotec.android.apps.makeyourclock.activity.EditorActivity;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;
import net.garvotec.android.apps.makeyourclock.model.enums.ElementCategory;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.AbstractPercentDisplayingElement;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ElementsTest {

    private EditorActivity activity;
    private Editor editor;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetCaches();
        activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // The editor view is the one the activity laid out, so clicks on the activity's buttons
        // act on it.
        editor = (Editor) activity.findViewById(R.id.editor);
    }

    /**
     * Returns a clone, so the added element can change without touching the palette's own copy. An
     * unknown code fails the test.
     */
    private Element palette(String code) throws CloneNotSupportedException {
        for (Element element : editor.getElementsProvider().getAvailableElements()) {
            if (code.equals(element.getCode())) {
                return (Element) element.clone();
            }
        }
        throw new AssertionError(code);
    }

    /**
     * Position of the element in the add dialog's list of its category.
     */
    private int position(ElementCategory category, String code) {
        // Counts only the category's elements, in palette order, which must match the dialog's
        // list. For example, with codes A (another category), B and C (this category), C is at
        // position 1.
        int position = 0;
        for (Element element : editor.getElementsProvider().getAvailableElements()) {
            if (element.getCategory() == category) {
                if (code.equals(element.getCode())) {
                    return position;
                }
                position++;
            }
        }
        throw new AssertionError(code);
    }

    @Test
    public void addsAClockThroughItsDialogAndEditsIt() {
        // The first dialog lists the categories in enum order, so the ordinal is the row; the
        // second dialog lists that category's elements.
        activity.findViewById(R.id.editor_add).performClick();
        pick(ElementCategory.CLOCK.ordinal());
        pick(position(ElementCategory.CLOCK, "hh24mm"));
        ok();
        // A newly added element becomes the selected one, which is how it is reached here.
        TextElement clock = (TextElement) editor.getSelectedElement();
        assertEquals("hh24mm", clock.getCode());
        // One or two hour digits, for example 9:05 or 21:05. The text doubles as the failure
        // message.
        assertTrue(clock.getText(), clock.getText().matches("\\d\\d?:\\d\\d"));

        // The edit dialog opens for the selected element. Choosing uppercase AM/PM switches the
        // element to another code, hh12mm, rather than setting a flag on it.
        activity.findViewById(R.id.editor_edit).performClick();
        ((RadioGroup) latestDialog().findViewById(R.id.editor_dialog_12_hrs_clock_option_radiogroup))
                .check(R.id.editor_dialog_12_hrs_clock_option_add_ampm_uppercase);
        ok();
        assertEquals("hh12mm", clock.getCode());
        // For example 9:05 PM; the space before the marker is optional.
        assertTrue(clock.getText(), clock.getText().matches("\\d\\d?:\\d\\d ?[AP]M"));
    }

    @Test
    public void proElementsAreAddedAfterTheProNotice() {
        activity.findViewById(R.id.editor_add).performClick();
        pick(ElementCategory.CLOCK.ordinal());
        // in the free edition the pro-only row is greyed, without its "($)" mark
        TextView row = (TextView) latestDialog().getListView().getAdapter()
                .getView(position(ElementCategory.CLOCK, "hour.circle"), null, null).findViewById(R.id.spinner_icon_item_text);
        // The row is built by the dialog's own adapter, so its text and enabled state are what the
        // user sees.
        assertEquals("Hour (circle)", row.getText().toString());
        assertFalse(row.isEnabled());
        // Picking the disabled row still goes through and opens the pro-only notice instead of
        // adding the element at once.
        pick(position(ElementCategory.CLOCK, "hour.circle"));
        assertEquals(activity.getString(R.string.pro_version_only_title),
                Shadows.shadowOf(latestDialog()).getTitle().toString());
        // The notice's neutral button adds the element anyway, flagged as full-version-only.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("hour.circle", editor.getSelectedElement().getCode());
        assertTrue(editor.getSelectedElement().isFullVersionOnlyElement());
    }

    @Test
    public void picksAndRemovesElements() throws Exception {
        // Added in this order, so row 0 of the pick dialog is the year.
        editor.addElement(palette("year_full"));
        editor.addElement(palette("day"));
        activity.findViewById(R.id.editor_pick).performClick();
        pick(0);
        assertEquals("year_full", editor.getSelectedElement().getCode());
        // Removal asks for confirmation; after OK the element is gone and nothing is selected.
        activity.findViewById(R.id.editor_remove).performClick();
        ok();
        assertEquals(1, editor.getElements().getElements().size());
        assertEquals("day", editor.getElements().getElements().iterator().next().getCode());
        assertNull(editor.getSelectedElement());
    }

    @Test
    public void stylesTheSelectedElement() throws Exception {
        TextElement year = (TextElement) palette("year_full");
        editor.addElement(year);
        activity.findViewById(R.id.editor_style).performClick();
        pick(0); // colour
        ((EditText) latestDialog().findViewById(R.id.value)).setText("ff102030");
        ok();
        // The value is read as ARGB hex, so ff102030 gives the opaque colour 0xff102030.
        assertEquals(0xff102030, year.getColor());
        // The new colour goes first in the comma-separated list of recent colours, hence the
        // trailing comma.
        assertTrue(new ConfigHelper(activity).getRecentColorCodes().startsWith("ff102030,"));

        activity.findViewById(R.id.editor_style).performClick();
        pick(4); // colour, shadow, font, font size, bold
        assertTrue(year.isBold());
    }

    @Test
    public void everyPaletteElementIsSavedAndLoadedWithTheDesign() throws Exception {
        // Every palette element is cloned and added, so each kind is marshalled at least once.
        for (Element element : editor.getElementsProvider().getAvailableElements()) {
            editor.addElement((Element) element.clone());
        }
        ElementsGroup design = new ElementsGroup();
        // The design is written out and read into a fresh group, which must give back the same
        // elements in the same order.
        design.demarshall(editor.getElements().marshall());
        List<Element> saved = new ArrayList<Element>(editor.getElements().getElements());
        List<Element> loaded = new ArrayList<Element>(design.getElements());
        assertEquals(saved.size(), loaded.size());
        for (int i = 0; i < saved.size(); i++) {
            // Each loaded element's class must be the saved one's class or a superclass of it.
            // Meaning and bounds must survive the round trip.
            assertTrue(loaded.get(i).getClass().isInstance(saved.get(i)));
            assertEquals(saved.get(i).getElementMeaning(), loaded.get(i).getElementMeaning());
            assertEquals(saved.get(i).getBounds(), loaded.get(i).getBounds());
        }
    }

    @Test
    public void elementsShowTheDevicesValues() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A sticky broadcast stays available to later registrations, so elements added afterwards
        // read it. Level 42 of scale 100 gives 42%, and 4123 millivolts show as 4.12V.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123).putExtra(BatteryManager.EXTRA_TEMPERATURE, 275));
        // The carrier name comes from the shadowed telephony manager.
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier One");

        TextElement level = (TextElement) palette("battery_capacity");
        TextElement voltage = (TextElement) palette("battery_voltage");
        TextElement temperature = (TextElement) palette("battery_temperature");
        TextElement carrier = (TextElement) palette("carrier_name");
        AbstractPercentDisplayingElement circle = (AbstractPercentDisplayingElement) palette("battery_circle");
        for (Element element : new Element[]{level, voltage, temperature, carrier, circle}) {
            // Adding an element fills in its current values, so its text can be read right after.
            editor.addElement(element);
        }
        assertEquals("42%", level.getText());
        assertEquals("4.12V", voltage.getText());
        // 27 °C in the unit of the settings, Fahrenheit in the United States
        assertEquals("80°F", temperature.getText());
        assertEquals("Carrier One", carrier.getText());
        assertEquals(42, circle.getPercent());
    }

    /**
     * Adds the palette's element of the code and opens its edit dialog.
     */
    private TextElement edit(String code) throws CloneNotSupportedException {
        // The added element is selected, so the edit button opens the dialog for it.
        editor.addElement(palette(code));
        activity.findViewById(R.id.editor_edit).performClick();
        return (TextElement) editor.getSelectedElement();
    }

    /**
     * Types into a field of the open dialog and confirms it.
     */
    private void type(int field, String text) {
        ((EditText) latestDialog().findViewById(field)).setText(text);
        ok();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures texts
    public void editDialogsChangeTextsAndDateFormats() throws Exception {
        TextElement text = edit("free_text");
        type(R.id.value, "Hello");
        assertEquals("Hello", text.getText());
        // the bounds follow the edited text
        int width = text.getBounds().width();
        // Reopens the edit dialog on the still-selected element.
        activity.findViewById(R.id.editor_edit).performClick();
        type(R.id.value, "Hello, wide world");
        // A longer text must give wider bounds, which needs the real text measuring of native
        // graphics.
        assertTrue(text.getBounds().width() > width);

        TextElement date = edit("custom_date_format");
        // A pattern of yyyy alone shows only the current year, for example 2015.
        type(R.id.etDateFormat, "yyyy");
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), date.getText());
    }

    @Test
    public void editDialogsChangeLengthsChoicesAndVariables() throws Exception {
        // The carrier name is set before the element is added, since the element reads it on
        // adding.
        Shadows.shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier One");
        TextElement carrier = edit("carrier_name");
        // A length of 3 keeps three characters and appends an ellipsis, so Carrier One becomes
        // Car….
        type(R.id.value, "3");
        assertEquals("Car…", carrier.getText());

        TextElement lastUpdate = edit("weather_last_update_info");
        ((RadioGroup) latestDialog().findViewById(R.id.radioGroup)).check(R.id.id_space_2);
        ok();
        // The chosen option is kept as a key in the element's extra text, here LUT_at.
        assertEquals("LUT_at", lastUpdate.getExtraText());

        TextElement variable = edit("locale_variable");
        // The variable name is trimmed and upper-cased, so " temp " is stored as TEMP.
        type(R.id.etLocaleVariableName, " temp ");
        assertEquals("TEMP", variable.getExtraText());

        TextElement hour = edit("hour12");
        ((RadioGroup) latestDialog().findViewById(R.id.editor_dialog_12_24_hrs_clock_option_radiogroup))
                .check(R.id.editor_dialog_24_hrs_clock_option);
        ok();
        // Switching to 24 hours also switches the element's code, from hour12 to hour24.
        assertEquals("hour24", hour.getCode());
    }
}
