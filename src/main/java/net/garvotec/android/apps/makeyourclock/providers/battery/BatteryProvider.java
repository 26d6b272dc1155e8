/*
 * Registers the battery-related clock elements and refreshes them with current battery readings.
 * The constructor fills the provider's list of available elements with three text readouts and
 * four percent-displaying shapes, each tagged with the battery category and one of the code
 * constants. When the editor asks updateElement to refresh an element, it hands the element two
 * callbacks: the text callback builds a formatted string chosen by the element's code, and the
 * indicator callback sets a percent on shape elements whose code is one of the four shape codes.
 * All readings come from static getters on MakeYourClockApp, so this class keeps no battery state
 * of its own.
 */
package net.garvotec.android.apps.makeyourclock.providers.battery;

import android.content.res.Resources;
import android.graphics.Rect;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUtils;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.UpdatableElement;
import net.garvotec.android.apps.makeyourclock.model.enums.ElementCategory;
import net.garvotec.android.apps.makeyourclock.model.enums.FormattingCapabilities;
import net.garvotec.android.apps.makeyourclock.model.enums.NumberFormatting;
import net.garvotec.android.apps.makeyourclock.model.enums.StringFormatting;
import net.garvotec.android.apps.makeyourclock.providers.ElementsProvider;
import net.garvotec.android.apps.makeyourclock.providers.UpdatableElementProvider;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.AbstractPercentDisplayingElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PercentHorizontalBarElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PercentVerticalBarElement;

/**
 * Battery information.
 */
public class BatteryProvider extends ElementsProvider implements UpdatableElementProvider {

    /**
     * Both update callbacks compare against these codes, so an element is refreshed only if its
     * code equals one of them exactly, and each value must stay distinct.
     */
    public static final String CODE_BATTERY_TEMPERATURE = "battery_temperature";
    public static final String CODE_BATTERY_CAPACITY = "battery_capacity";
    public static final String CODE_BATTERY_STATUS = "battery_status";
    public static final String CODE_BATTERY_VOLTAGE = "battery_voltage";
    public static final String CODE_CIRCLE_BATTERY = "battery_circle";
    public static final String CODE_PIE_CHART_BATTERY = "battery_pie_chart";
    public static final String CODE_VERT_RECT_BATTERY = "battery_vert_rect";
    public static final String CODE_HOR_RECT_BATTERY = "battery_hor_rect";

    public BatteryProvider(Resources resources) {
        // Capacity is registered as a number element preset to percent formatting; at update time
        // assignNumber formats the raw level with whatever NumberFormatting the element then
        // carries.
        addElement(resources, CODE_BATTERY_CAPACITY, R.string.battery_capacity, R.string.battery_capacity_default_value,
                FormattingCapabilities.NUMBER, null, NumberFormatting.PERCENT, null, true,
                ElementCategory.BATTERY);
        // Voltage is string-capable, so its value goes through the element's StringFormatting
        // rather than a number format.
        addElement(resources, CODE_BATTERY_VOLTAGE, R.string.battery_voltage, R.string.battery_voltage_default_value,
                FormattingCapabilities.STRING, null, true, ElementCategory.BATTERY);
        addElement(resources, CODE_BATTERY_TEMPERATURE, R.string.battery_temperature,
                R.string.battery_temperature_default_value,
                FormattingCapabilities.NUMBER, null, true,
                ElementCategory.BATTERY);

        // The circle and pie shapes come from inherited helpers; their codes are what let
        // UpdateBatteryIndicatorsCallback recognise and fill them.
        addPercentCircleElement(resources, ElementCategory.BATTERY, CODE_CIRCLE_BATTERY, R.string.battery_circle_percent_element);
        addPieChartElement(resources, ElementCategory.BATTERY, CODE_PIE_CHART_BATTERY, R.string.battery_pie_chart_element);

        // The two bar shapes are assembled by hand; both are full-version-only and use the
        // pro-only edit dialog code.
        PercentVerticalBarElement percentVerticalBarElement = new PercentVerticalBarElement();
        percentVerticalBarElement.setCategory(ElementCategory.BATTERY);
        percentVerticalBarElement.setFullVersionOnlyElement(true);
        percentVerticalBarElement.setCode(CODE_VERT_RECT_BATTERY);
        percentVerticalBarElement.setElementMeaning(resources.getString(R.string.battery_vertical_rect_element));
        // Rect takes left, top, right, bottom, so this bar starts 15 wide by 60 tall; the
        // horizontal bar below swaps these to 60 by 15.
        percentVerticalBarElement.setBounds(new Rect(0, 0, 15, 60));
        percentVerticalBarElement.setEditDialogCode("editDialogProOnly");
        // Adding to the inherited list is what makes this shape offered by the provider.
        getAvailableElements().add(percentVerticalBarElement);

        PercentHorizontalBarElement percentHorizontalBarElement = new PercentHorizontalBarElement();
        percentHorizontalBarElement.setCategory(ElementCategory.BATTERY);
        percentHorizontalBarElement.setFullVersionOnlyElement(true);
        percentHorizontalBarElement.setCode(CODE_HOR_RECT_BATTERY);
        percentHorizontalBarElement.setElementMeaning(resources.getString(R.string.battery_horizontal_rect_element));
        percentHorizontalBarElement.setBounds(new Rect(0, 0, 60, 15));
        percentHorizontalBarElement.setEditDialogCode("editDialogProOnly");
        getAvailableElements().add(percentHorizontalBarElement);
    }

    @Override
    public void updateElement(Element element) {
        // Elements that do not implement UpdatableElement are left untouched; the two callbacks
        // hold no state, so fresh instances per call are enough.
        if (element instanceof UpdatableElement) {
            ((UpdatableElement) element).updateElement(new UpdateTextCallback(), new UpdateBatteryIndicatorsCallback());
        }
    }

    /**
     * Sets the battery percent on shape elements. Any other element, or a percent shape carrying a
     * non-battery code, is skipped, so shapes from other providers keep their own values.
     */
    private class UpdateBatteryIndicatorsCallback implements ElementsGroup.UpdateCallback {
        @Override
        public void forwardProcessing(Element e) {
            if (e instanceof AbstractPercentDisplayingElement) {
                String code = ((AbstractPercentDisplayingElement) e).getCode();
                // For example a pie chart coded battery_pie_chart matches here, while a percent
                // shape with any other code falls through untouched.
                if (code.equals(CODE_PIE_CHART_BATTERY) || code.equals(CODE_CIRCLE_BATTERY) ||
                        code.equals(CODE_HOR_RECT_BATTERY) || code.equals(CODE_VERT_RECT_BATTERY)) {
                    // The level is fetched per element at call time, so each refresh uses the
                    // value the app holds at that moment.
                    Integer batteryLevel = MakeYourClockApp.getBatteryLevel();
                    ((AbstractPercentDisplayingElement) e).setPercent(batteryLevel);
                }
            }
        }
    }

    /**
     * Maps a text element's code to its battery string; codes not listed here produce null text.
     */
    private class UpdateTextCallback extends ElementsGroup.UpdateTextCallback {
        @Override
        public String createText(TextElement textEl, StringFormatting sf, NumberFormatting numberFormatting) {
            final String code;
            String text = null;
            code = textEl.getCode();
            // Voltage and status are plain strings, formatted through the element's
            // StringFormatting by assignText.
            if (code.equals(CODE_BATTERY_VOLTAGE)) {
                text = assignText(textEl, MakeYourClockApp.getVoltage());
            } else if (code.equals(CODE_BATTERY_CAPACITY)) {
                // Capacity is the same battery level the shapes use, formatted as a number by
                // assignNumber.
                text = assignNumber(textEl, MakeYourClockApp.getBatteryLevel());
            } else if (code.equals(CODE_BATTERY_STATUS)) {
                text = assignText(textEl, MakeYourClockApp.getBatteryStatus());
            } else if (code.equals(CODE_BATTERY_TEMPERATURE)) {
                // temperature is reported in tenths of a degree Celsius
                int celsius = MakeYourClockApp.getTemperature() / 10;
                // Integer division truncates toward zero, so a reading of 253 gives 25 and -15
                // gives -1; the whole degrees are then formatted with the element's number
                // formatting, the Celsius unit and its two suppress flags.
                text = WeatherUtils.convertTemperatureToString(textEl.getNumberFormatting(), celsius, "\u00b0C",
                        textEl.isSuppressUnitLetter(), textEl.isSuppressDegreeSign());
            }
            // Null when no branch matched the code.
            return text;
        }
    }

    /**
     * The Integer is unboxed, so the value must not be null; the NumberFormatting is read from the
     * element itself.
     */
    private String assignNumber(TextElement textEl, Integer value) {
        NumberFormatting numberFormatting = textEl.getNumberFormatting();
        return numberFormatting.formatNumber(value.intValue());
    }

    /**
     * Applies the element's own StringFormatting to the raw text.
     */
    private String assignText(TextElement textEl, String text) {
        StringFormatting stringFormatting = textEl.getStringFormatting();
        return stringFormatting.formatString(text);
    }

}
