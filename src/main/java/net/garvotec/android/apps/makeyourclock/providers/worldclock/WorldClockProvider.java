/*
 * Registers the catalogue of clock and calendar elements (text fields, percent circles, pie charts
 * and an analog clock) with the base provider, and refreshes those elements from the current time.
 * updateElement takes one Calendar snapshot and passes it to both callbacks. UpdateTextCallback
 * maps an element's code string to formatted text, and UpdateClockShapesCallback turns the same
 * moment into a percentage for the circle and pie elements. Because they share the snapshot, text
 * and shapes updated in one call show the same instant. Locale-sensitive output uses Locale.US
 * when MakeYourClockApp.isForceEnglish is set and the device locale or Android date settings
 * otherwise.
 */
package net.garvotec.android.apps.makeyourclock.providers.worldclock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.util.Log;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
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
import net.garvotec.android.apps.makeyourclock.providers.worldclock.elements.AnalogClockElement;

public class WorldClockProvider extends ElementsProvider implements UpdatableElementProvider {


    /**
     * These codes are the keys createText and forwardProcessing compare against. createText also
     * handles some codes the constructor does not register, such as hour24, hh12mm and the
     * separators. An element whose code matches none of the branches gets null text and no percent
     * change.
     */
    public static final String CODE_HH24_MM = "hh24mm";
    public static final String CODE_HH12_MM = "hh12mm";
    public static final String CODE_HOUR_24 = "hour24";
    public static final String CODE_HOUR_12 = "hour12";
    public static final String CODE_MINUTE = "minute";
    public static final String CODE_NEXT_ALARM = "next.alarm.time";
    public static final String CODE_AM_PM = "am_pm";
    public static final String CODE_YEAR_FULL = "year_full";
    public static final String CODE_MONTH_NUMBER = "month_number";
    public static final String CODE_MONTH_TEXT = "month_text";
    public static final String CODE_SHORT_MONTH = "short_month";
    public static final String CODE_DAY = "day";
    public static final String CODE_WEEK_DAY_FULL = "week_day_full";
    public static final String CODE_SHORT_WEEKDAY = "short_weekday";
    public static final String CODE_HOUR_CIRCLE_ELEMENT = "hour.circle";
    public static final String CODE_MINUTE_CIRCLE_ELEMENT = "minute.circle";
    public static final String CODE_HOUR_PIECHART_ELEMENT = "hour.pie.chart";
    public static final String CODE_MINUTE_PIE_CHART_ELEMENT = "minute.pie.chart";
    public static final String CODE_ANALOG_CLOCK = "analog.clock";
    public static final String CODE_DOT = "dot";
    public static final String CODE_COLON = "colon";
    public static final String CODE_DASH = "dash";
    public static final String CODE_SLASH = "slash";
    public static final String CODE_FREE_TEXT = "free_text";
    public static final String CODE_CUSTOM_DATE = "custom_date_format";
    public static final String CODE_WORK_WEEK = "work_week_number";

    public static final String CODE_LONG_DATE = "long_date";
    public static final String CODE_MEDIUM_DATE = "medium_date";
    public static final String CODE_SHORT_DATE = "short_date";

    /**
     * Of these dialog codes, the constructor passes only EDIT_DIALOG_CUSTOM_DATE and
     * EDIT_DIALOG_FREE_TEXT to addElement.
     */
    public static final String EDIT_DIALOG_24_HRS_CLOCK = "ed.24.hrs.clock";
    public static final String EDIT_DIALOG_12_HRS_CLOCK = "ed.12.hrs.clock";
    public static final String EDIT_DIALOG_FREE_TEXT = "ed.free.text";
    public static final String EDIT_DIALOG_CUSTOM_DATE = "ed.custom.date";

    /**
     * The hh12mm branch compares these values against a TextElement's extra text. Any other value,
     * including AM_PM_CODE_DONT_APPEND or null, adds no AM/PM suffix.
     */
    public static final String AM_PM_CODE_DONT_APPEND = "ampm.dont.append";
    public static final String AM_PM_CODE_APPEND_LOWERCASE = "ampm.append.lc";
    public static final String AM_PM_CODE_APPEND_UPPERCASE = "ampm.append.uc";

    /**
     * Elements are registered in the order of these calls. The analog clock is appended straight
     * to getAvailableElements instead of going through addElement, so its category, code, meaning
     * text, bounds and edit dialog are all set by hand here.
     */
    public WorldClockProvider(Resources resources) {
        addElement(resources, CODE_HH24_MM, R.string.wc_hour_minute_description, R.string.wc_hour_minute_default_value,
                FormattingCapabilities.NUMBER, null, false, ElementCategory.CLOCK);

        // Despite the variable name, this is the analog clock. It is flagged full-version-only,
        // starts with 60 by 60 bounds at the origin, and opens the "editDialogProOnly" dialog.
        AnalogClockElement percentCircleElement = new AnalogClockElement();
        percentCircleElement.setCategory(ElementCategory.CLOCK);
        percentCircleElement.setFullVersionOnlyElement(true);
        percentCircleElement.setCode(CODE_ANALOG_CLOCK);
        percentCircleElement.setElementMeaning(resources.getString(R.string.wc_analog_clock));
        percentCircleElement.setBounds(new Rect(0, 0, 60, 60));
        percentCircleElement.setEditDialogCode("editDialogProOnly");
        getAvailableElements().add(percentCircleElement);


        addElement(resources, CODE_HOUR_12, R.string.wc_hour_of_the_day_description, R.string.wc_hour_of_the_day_default_value,
                FormattingCapabilities.NUMBER, null, false, ElementCategory.CLOCK);

        addPercentCircleElement(resources, ElementCategory.CLOCK, CODE_HOUR_CIRCLE_ELEMENT, R.string.wc_hour_circle_element);
        addPieChartElement(resources, ElementCategory.CLOCK, CODE_HOUR_PIECHART_ELEMENT, R.string.wc_hour_piechart_element);

        // Unlike the other number elements, the minute element goes through the longer addElement
        // overload, which passes NumberFormatting.NUMBER_LEADING_ZERO as an extra argument.
        addElement(resources, CODE_MINUTE, R.string.wc_minute_of_the_day_description, R.string.wc_minute_of_the_day_default_value,
                FormattingCapabilities.NUMBER,
                null,
                NumberFormatting.NUMBER_LEADING_ZERO,
                null,
                false, ElementCategory.CLOCK);

        addPercentCircleElement(resources, ElementCategory.CLOCK, CODE_MINUTE_CIRCLE_ELEMENT, R.string.wc_minute_circle_element);
        addPieChartElement(resources, ElementCategory.CLOCK, CODE_MINUTE_PIE_CHART_ELEMENT, R.string.wc_minute_pie_chart_element);

        addElement(resources, CODE_AM_PM, R.string.wc_am_pm_description, R.string.wc_am_pm_default_value,
                FormattingCapabilities.STRING, null, false, ElementCategory.CLOCK);

        addElement(resources, CODE_YEAR_FULL, R.string.wc_year_description, R.string.wc_year_default_value,
                FormattingCapabilities.NUMBER, null, false, ElementCategory.CALENDAR);

        addElement(resources, CODE_MONTH_NUMBER, R.string.wc_month_number_description,
                R.string.wc_month_number_default_value,
                FormattingCapabilities.NUMBER, null, false, ElementCategory.CALENDAR);

        addElement(resources, CODE_MONTH_TEXT, R.string.wc_month_description,
                R.string.wc_month_default_value,
                FormattingCapabilities.STRING, null, false, ElementCategory.CALENDAR);

        addElement(resources, CODE_SHORT_MONTH, R.string.wc_month_short_description,
                R.string.wc_month_short_default_value,
                FormattingCapabilities.STRING, null, false, ElementCategory.CALENDAR);

        addElement(resources, CODE_DAY, R.string.wc_day_of_the_month_description,
                R.string.wc_day_of_the_month_default_value,
                FormattingCapabilities.NUMBER, null, false, ElementCategory.CALENDAR);

        addElement(resources, CODE_WEEK_DAY_FULL, R.string.wc_week_day_full_description,
                R.string.wc_week_day_full_default_value,
                FormattingCapabilities.STRING, null, false, ElementCategory.CALENDAR);

        addElement(resources, CODE_SHORT_WEEKDAY, R.string.wc_week_day_short_description,
                R.string.wc_week_day_short_default_value,
                FormattingCapabilities.STRING, null, false, ElementCategory.CALENDAR);

        addElement(resources, CODE_LONG_DATE, R.string.wc_long_date_description,
                R.string.wc_long_date_default_value, FormattingCapabilities.STRING,
                null,
                false, ElementCategory.CALENDAR);

        addElement(resources, CODE_MEDIUM_DATE, R.string.wc_medium_date_description,
                R.string.wc_medium_date_default_value,
                FormattingCapabilities.STRING, null, false, ElementCategory.CALENDAR);

        addElement(resources, CODE_SHORT_DATE, R.string.wc_short_date_description,
                R.string.wc_short_date_default_value,
                FormattingCapabilities.STRING, null, false, ElementCategory.CALENDAR);

        // createText uses this element's extra text as the date pattern, so that text must be set,
        // presumably through the custom date dialog, before an update. If it is null, the update
        // yields "-err-".
        addElement(resources, CODE_CUSTOM_DATE, R.string.wc_custom_date_description,
                R.string.wc_custom_date_default_value,
                FormattingCapabilities.STRING,
                EDIT_DIALOG_CUSTOM_DATE,
                false,
                ElementCategory.CALENDAR);

        addElement(resources, CODE_WORK_WEEK, R.string.wc_work_week_description, R.string.wc_work_week_default_value,
                FormattingCapabilities.NUMBER, null, false, ElementCategory.CALENDAR);

        addElement(resources, CODE_NEXT_ALARM, R.string.wc_next_alarm, R.string.wc_next_alarm_default_value,
                FormattingCapabilities.STRING, null, false, ElementCategory.CLOCK);

        // Free text is filed under the SHAPE category rather than CLOCK or CALENDAR. createText
        // passes its stored text through stringFormatting unchanged otherwise.
        addElement(resources, CODE_FREE_TEXT, R.string.wc_free_text, R.string.wc_free_text_default_value,
                FormattingCapabilities.STRING,
                EDIT_DIALOG_FREE_TEXT, false, ElementCategory.SHAPE);

    }

    /**
     * Calendar.getInstance reads the current time in the default time zone exactly once per call.
     * Elements that are not UpdatableElement are logged and then left untouched.
     */
    @Override
    public void updateElement(Element element) {
        Log.d("MakeYourClock", "WorldClockProvider: updateElement " + element + " called...");
        Calendar cal = Calendar.getInstance();
        if (element instanceof UpdatableElement) {
            ((UpdatableElement) element).updateElement(new UpdateTextCallback(cal), new UpdateClockShapesCallback(cal));
        }
    }


    /**
     * Holds a fixed Calendar snapshot and never advances it, so each update builds a new instance.
     * Being static, it has no access to the outer provider.
     */
    static class UpdateTextCallback extends ElementsGroup.UpdateTextCallback {

        private final Calendar cal;

        public UpdateTextCallback(Calendar cal) {
            this.cal = cal;
        }

        /**
         * Tests the element's code against each known code in turn, and the first match builds the
         * text. If no code matches, the result is null. Any exception is logged and turned into
         * the text "-err-"; examples are a null code, which fails at code.equals, or a null extra
         * text in the custom date branch.
         */
        @Override
        public String createText(TextElement element, StringFormatting stringFormatting, NumberFormatting numberFormatting) {
            String res = null;
            try {
                String code = element.getCode();
                if (code.equals(CODE_SLASH)) {
                    res = "/";
                } else if (code.equals(CODE_FREE_TEXT)) {
                    res = stringFormatting.formatString(element.getText());
                } else if (code.equals(CODE_DOT)) {
                    res = ".";
                } else if (code.equals(CODE_COLON)) {
                    res = ":";
                } else if (code.equals(CODE_DASH)) {
                    res = "-";
                } else if (code.equals(CODE_YEAR_FULL)) {
                    res = numberFormatting.formatNumber(cal.get(Calendar.YEAR));
                } else if (code.equals(CODE_HOUR_12)) {
                    res = format12HoursClockHours(numberFormatting, cal.get(Calendar.HOUR));
                } else if (code.equals(CODE_MINUTE)) {
                    res = formatMinutes(numberFormatting, cal.get(Calendar.MINUTE));
                } else if (code.equals(CODE_HOUR_24)) {
                    res = numberFormatting.formatNumber(cal.get(Calendar.HOUR_OF_DAY));
                } else if (code.equals(CODE_DAY)) {
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    res = numberFormatting.formatNumber(day);
                } else if (code.equals(CODE_HH24_MM)) {
                    int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
                    int minuteOfTheDay = cal.get(Calendar.MINUTE);
                    res = numberFormatting.formatNumber(hourOfDay) +
                            numberFormatting.formatSeparator(":")
                            + formatMinutes(numberFormatting, minuteOfTheDay);
                } else if (code.equals(CODE_HH12_MM)) {
                    int hourOfDay = cal.get(Calendar.HOUR);
                    int minuteOfTheDay = cal.get(Calendar.MINUTE);
                    StringBuilder value = new StringBuilder();
                    value.append(format12HoursClockHours(numberFormatting, hourOfDay));
                    value.append(numberFormatting.formatSeparator(":"));
                    value.append(formatMinutes(numberFormatting, minuteOfTheDay));
                    if (element.getExtraText() != null) {
                        if (element.getExtraText().equals(AM_PM_CODE_APPEND_LOWERCASE)) {
                            value.append(' ');
                            // toLowerCase without an argument folds case using the default locale,
                            // even when the marker itself was produced in Locale.US.
                            value.append(new SimpleDateFormat("aa", calcLocale()).format(cal.getTime()).toLowerCase());
                        }
                        if (element.getExtraText().equals(AM_PM_CODE_APPEND_UPPERCASE)) {
                            value.append(' ');
                            value.append(new SimpleDateFormat("aa", calcLocale()).format(cal.getTime()).toUpperCase());
                        }
                    }
                    res = value.toString();
                } else if (code.equals(CODE_MONTH_NUMBER)) {
                    // Calendar.MONTH is zero-based, so January reads 0 and is shown as 1.
                    res = numberFormatting.formatNumber(cal.get(Calendar.MONTH) + 1);
                } else if (code.equals(CODE_MONTH_TEXT)) {
                    // The full month name, like the other text-date branches below, goes through
                    // formatDate, which picks the US or the Android formatter.
                    res = stringFormatting.formatString(formatDate("MMMM", cal).toString());
                } else if (code.equals(CODE_SHORT_MONTH)) {
                    res = stringFormatting.formatString(formatDate("MMM", cal).toString());
                } else if (code.equals(CODE_WEEK_DAY_FULL)) {
                    res = stringFormatting.formatString(formatDate("EEEE", cal).toString());
                } else if (code.equals(CODE_SHORT_WEEKDAY)) {
                    res = stringFormatting.formatString(formatDate("EEE", cal).toString());
                } else if (code.equals(CODE_AM_PM)) {
                    // Unlike the hh12mm suffix, this marker is not case-folded here; only
                    // stringFormatting changes it.
                    res = stringFormatting.formatString(new SimpleDateFormat("aa", calcLocale()).format(cal.getTime()));
                } else if (code.equals(CODE_LONG_DATE)) {

                    // The long, medium and short date branches need the element's Context, because
                    // the non-English path reads the device's date format settings.
                    res = stringFormatting.formatString(formatLongFormat(element.getContext(), cal.getTime()));

                } else if (code.equals(CODE_MEDIUM_DATE)) {
                    res = stringFormatting.formatString(formatMediumFormat(element.getContext(), cal.getTime()));
                } else if (code.equals(CODE_SHORT_DATE)) {
                    res = stringFormatting.formatString(formatShortFormat(element.getContext(), cal.getTime()));
                } else if (code.equals(CODE_CUSTOM_DATE)) {
                    res = stringFormatting.formatString(formatDate(element.getExtraText().toString(), cal).toString());
                } else if (code.equals(CODE_WORK_WEEK)) {

                    // WEEK_OF_YEAR follows Calendar's locale-dependent first day of week and
                    // minimal days in the first week, so the same date can give different week
                    // numbers under different default locales.
                    res = numberFormatting.formatNumber(cal.get(Calendar.WEEK_OF_YEAR));
                } else if (code.equals(CODE_NEXT_ALARM)) {
                    // The alarm text comes from the application as a ready-made string; this
                    // provider only applies stringFormatting to it.
                    res = stringFormatting.formatString(MakeYourClockApp.getNextAlarmTime());
                }
            } catch (Exception e) {
                Log.e("MakeYourClock", "Error occurred: " + e.getMessage(), e);
                res = "-err-";
            }

            return res;


        }

        /**
         * With English forced, the pattern is interpreted by SimpleDateFormat in Locale.US.
         * Otherwise android.text.format.DateFormat.format applies it with the device locale's
         * names, and it returns a CharSequence, which callers turn into a String.
         */
        private CharSequence formatDate(String format, Calendar cal) {
            if (MakeYourClockApp.isForceEnglish()) {
                return new SimpleDateFormat(format, Locale.US).format(cal.getTime());
            } else {
                return DateFormat.format(format, cal);
            }
        }

        /**
         * The forced-English path uses the JDK LONG style in Locale.US. Otherwise it uses
         * Android's long date format for the given context.
         */
        private String formatLongFormat(Context context, Date date) {
            if (MakeYourClockApp.isForceEnglish()) {
                return java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, Locale.US).format(date);
            } else {
                return DateFormat.getLongDateFormat(context).format(date);
            }
        }

        /**
         * Mirrors formatLongFormat, using the MEDIUM style and Android's medium date format.
         */
        private String formatMediumFormat(Context context, Date date) {
            if (MakeYourClockApp.isForceEnglish()) {
                return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.US).format(date);
            } else {
                return DateFormat.getMediumDateFormat(context).format(date);
            }
        }

        /**
         * Mirrors formatLongFormat, using the SHORT style and Android's getDateFormat, which
         * reflects the user's short date setting.
         */
        private String formatShortFormat(Context context, Date date) {
            if (MakeYourClockApp.isForceEnglish()) {
                return java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.US).format(date);
            } else {
                return DateFormat.getDateFormat(context).format(date);
            }
        }

        /**
         * Supplies the locale for the SimpleDateFormat "aa" markers; the date-name patterns get
         * their locale through formatDate instead.
         */
        private Locale calcLocale() {
            if (MakeYourClockApp.isForceEnglish()) {
                return Locale.US;
            } else {
                return Locale.getDefault();
            }
        }

        /**
         * Delegates to NumberFormatting so that minute padding and styling stay in one place for
         * every branch that shows minutes.
         */
        private String formatMinutes(NumberFormatting numberFormatting, int minuteOfTheDay) {
            return numberFormatting.formatMinutes(minuteOfTheDay);
        }

        /**
         * Turns Calendar.HOUR values from 0 to 11 into a clock face from 1 to 12 by replacing 0
         * with 12; values 1 to 11 pass through unchanged.
         */
        private String format12HoursClockHours(NumberFormatting numberFormatting, int hourOfDay) {
            int val = hourOfDay;
            if (val == 0) {
                val = 12;
            }
            return numberFormatting.formatNumber(val);
        }

    }

    /**
     * A non-static inner class that only acts on AbstractPercentDisplayingElement instances
     * carrying one of the four circle or pie codes; it leaves every other element as it is.
     */
    private class UpdateClockShapesCallback implements ElementsGroup.UpdateCallback {
        private Calendar cal;

        public UpdateClockShapesCallback(Calendar cal) {
            this.cal = cal;
        }

        @Override
        public void forwardProcessing(Element e) {
            if (e instanceof AbstractPercentDisplayingElement) {
                AbstractPercentDisplayingElement ape = (AbstractPercentDisplayingElement) e;
                String code = ape.getCode();

                if (code.equals(CODE_MINUTE_CIRCLE_ELEMENT) || code.equals(CODE_MINUTE_PIE_CHART_ELEMENT)) {
                    // Adds one minute before the integer division, so the circle is full during
                    // the last minute. For example, minute 0 gives 1*100/60 = 1, minute 29 gives
                    // 30*100/60 = 50, and minute 59 gives 60*100/60 = 100.
                    ape.setPercent((cal.get(Calendar.MINUTE) + 1) * 100 / 60);
                } else if (code.equals(CODE_HOUR_CIRCLE_ELEMENT) || code.equals(CODE_HOUR_PIECHART_ELEMENT)) {
                    // Measures minutes elapsed in the 12-hour half-day out of 720, again adding
                    // one minute. For example, 3:15 gives (180+15+1)*100/720 = 19600/720 = 27,
                    // 11:59 gives 720*100/720 = 100, and 0:00 gives 100/720 = 0.
                    ape.setPercent((cal.get(Calendar.HOUR) * 60 + cal.get(Calendar.MINUTE) + 1) * 100 / 720);
                }

            }
        }
    }
}
