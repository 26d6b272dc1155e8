/*
 * Registers the weather elements the editor can offer and refreshes them from weather values held
 * by MakeYourClockApp. These are text elements for the city, temperatures, weekday names, short
 * dates, forecast texts, last-update info and provider name, plus three picture elements for the
 * forecast icons of today, tomorrow and the day after. updateElement gives an UpdatableElement a
 * text callback and an image callback. The text callback picks a value by the element's code and
 * formats it. The image callback picks a forecast image, chooses day or night mode from the
 * current hour and loads the drawable through WeatherIconsProxy. Static helpers cap free text at a
 * length read from the element's extra text.
 */
package net.garvotec.android.apps.makeyourclock.providers.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.util.Calendar;
import java.util.Date;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherForecastImage;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherImageMode;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUtils;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.UpdatableElement;
import net.garvotec.android.apps.makeyourclock.model.enums.ElementCategory;
import net.garvotec.android.apps.makeyourclock.model.enums.FormattingCapabilities;
import net.garvotec.android.apps.makeyourclock.model.enums.IconType;
import net.garvotec.android.apps.makeyourclock.model.enums.NumberFormatting;
import net.garvotec.android.apps.makeyourclock.model.enums.StringFormatting;
import net.garvotec.android.apps.makeyourclock.providers.ElementsProvider;
import net.garvotec.android.apps.makeyourclock.providers.UpdatableElementProvider;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PictureElement;

/**
 * Provides various weather-related elements.
 */
public class WeatherProvider extends ElementsProvider implements UpdatableElementProvider {

    /**
     * These codes are stored on each element, and the two callbacks compare against them to decide
     * which weather value an element shows; an element with any other code gets no value.
     */
    public static final String CODE_WEATHER_CITY = "weather_city";
    public static final String CODE_WEATHER_CURRENT_TEMPERATURE = "weather_current_temperature";
    public static final String CODE_WEATHER_FORECAST_TODAY = "weather_forecast_today";
    public static final String CODE_WEATHER_MIN_TEMPERATURE = "weather_forecast_min_temperature";
    public static final String CODE_WEATHER_MAX_TEMPERATURE = "weather_forecast_max_temperature";
    public static final String CODE_WEATHER_TODAY_WEEKDAY_NAME = "weather_weekday_name";
    public static final String CODE_WEATHER_TODAY_SHORT_DATE = "weather_short_day";
    public static final String CODE_WEATHER_ICON = "weather_icon";
    private static final String CODE_WEATHER_FORECAST_TOMORROW = "weather_forecast_tomorrow";
    public static final String CODE_WEATHER_MIN_TEMPERATURE_TOMORROW = "weather_forecast_min_temperature_tomorrow";
    public static final String CODE_WEATHER_MAX_TEMPERATURE_TOMORROW = "weather_forecast_max_temperature_tomorrow";
    public static final String CODE_WEATHER_TOMORROW_WEEKDAY_NAME = "weather_weekday_name_tomorrow";
    public static final String CODE_WEATHER_TOMORROW_SHORT_DATE = "weather_short_day_tomorrow";
    private static final String CODE_WEATHER_ICON_TOMORROW = "weather_icon_tomorrow";
    private static final String CODE_WEATHER_FORECAST_AFTER_TOMORROW = "weather_forecast_after_tomorrow";
    public static final String CODE_WEATHER_MIN_TEMPERATURE_AFTER_TOMORROW = "weather_forecast_min_temperature_after_tomorrow";
    public static final String CODE_WEATHER_MAX_TEMPERATURE_AFTER_TOMORROW = "weather_forecast_max_temperature_after_tomorrow";
    public static final String CODE_WEATHER_AFTER_TOMORROW_WEEKDAY_NAME = "weather_weekday_name_after_tomorrow";
    public static final String CODE_WEATHER_AFTER_TOMORROW_SHORT_DATE = "weather_short_day_after_tomorrow";
    private static final String CODE_WEATHER_ICON_AFTER_TOMORROW = "weather_icon_after_tomorrow";
    public static final String CODE_WEATHER_LAST_UPDATE_INFO = "weather_last_update_info";
    public static final String CODE_WEATHER_PROVIDER = "weather_provider";
    /**
     * Default text length limit, and also the upper bound. A limit given in extra text must be
     * strictly between 0 and this value, so a request of 100 or more falls back to 100.
     */
    private static final int MAX_LENGTH = 100;

    @SuppressWarnings("SpellCheckingInspection")
    public static final String LAST_UPDATE_TIME_XX_AGO = "LUT_xxAgo";
    @SuppressWarnings("SpellCheckingInspection")
    public static final String LAST_UPDATE_TIME_AT = "LUT_at";

    /**
     * The tomorrow and after-tomorrow forecast-text and min/max elements reuse today's
     * default-value string resources, so they show the same placeholder text in the editor.
     */
    public WeatherProvider(Resources resources) {

        addElement(resources, CODE_WEATHER_CITY, R.string.weather_location, R.string.weather_location_default_value, FormattingCapabilities.STRING, "editDialogProOnly", true, ElementCategory.WEATHER);
        addElement(resources, CODE_WEATHER_CURRENT_TEMPERATURE, R.string.weather_current_temperature, R.string.weather_current_temperature_default_value, FormattingCapabilities.NUMBER, "editDialogProOnly", true, ElementCategory.WEATHER);
        addElement(resources, CODE_WEATHER_TODAY_WEEKDAY_NAME, R.string.weather_forecast_today_day_name, R.string.weather_forecast_today_day_name_default_value, FormattingCapabilities.STRING, "editDialogProOnly", true, ElementCategory.WEATHER);
        addElement(resources, CODE_WEATHER_TODAY_SHORT_DATE, R.string.weather_forecast_today_short_date, R.string.weather_forecast_today_short_date_default_value, FormattingCapabilities.STRING, "editDialogProOnly", true, ElementCategory.WEATHER);
        addElement(resources, CODE_WEATHER_FORECAST_TODAY, R.string.weather_forecast_today, R.string.weather_forecast_today_default_value, FormattingCapabilities.STRING, "editDialogProOnly", true, ElementCategory.WEATHER);
        addForecastIcon(resources, CODE_WEATHER_ICON, R.string.weather_icon);

        addElement(resources, CODE_WEATHER_MIN_TEMPERATURE, R.string.weather_forecast_today_min_temp, R.string.weather_forecast_today_min_temp_default_value, FormattingCapabilities.NUMBER, "editDialogProOnly", true, ElementCategory.WEATHER);
        addElement(resources, CODE_WEATHER_MAX_TEMPERATURE, R.string.weather_forecast_today_max_temp, R.string.weather_forecast_today_max_temp_default_value, FormattingCapabilities.NUMBER, "editDialogProOnly", true, ElementCategory.WEATHER);

        addElement(resources, CODE_WEATHER_TOMORROW_WEEKDAY_NAME, R.string.weather_forecast_tomorrow_day_name, R.string.weather_forecast_tomorrow_day_name_default_value, FormattingCapabilities.STRING, "editDialogProOnly", true, ElementCategory.WEATHER);
        addElement(resources, CODE_WEATHER_TOMORROW_SHORT_DATE, R.string.weather_forecast_tomorrow_short_date, R.string.weather_forecast_tomorrow_short_date_default_value, FormattingCapabilities.STRING, "editDialogProOnly", true, ElementCategory.WEATHER);
        addElement(resources, CODE_WEATHER_FORECAST_TOMORROW, R.string.weather_forecast_tomorrow, R.string.weather_forecast_today_default_value, FormattingCapabilities.STRING, "editDialogProOnly", true, ElementCategory.WEATHER);
        addForecastIcon(resources, CODE_WEATHER_ICON_TOMORROW, R.string.weather_icon_tomorrow);

        addElement(resources, CODE_WEATHER_MIN_TEMPERATURE_TOMORROW, R.string.weather_forecast_tomorrow_min_temp, R.string.weather_forecast_today_min_temp_default_value, FormattingCapabilities.NUMBER, "editDialogProOnly", true, ElementCategory.WEATHER);
        addElement(resources, CODE_WEATHER_MAX_TEMPERATURE_TOMORROW, R.string.weather_forecast_tomorrow_max_temp, R.string.weather_forecast_today_max_temp_default_value, FormattingCapabilities.NUMBER, "editDialogProOnly", true, ElementCategory.WEATHER);

        addElement(resources, CODE_WEATHER_FORECAST_AFTER_TOMORROW, R.string.weather_forecast_after_tomorrow, R.string.weather_forecast_today_default_value, FormattingCapabilities.STRING, "editDialogProOnly", true, ElementCategory.WEATHER);
        addElement(resources, CODE_WEATHER_AFTER_TOMORROW_WEEKDAY_NAME, R.string.weather_forecast_after_tomorrow_day_name, R.string.weather_forecast_after_tomorrow_day_name_default_value, FormattingCapabilities.STRING, "editDialogProOnly", true, ElementCategory.WEATHER);
        addElement(resources, CODE_WEATHER_AFTER_TOMORROW_SHORT_DATE, R.string.weather_forecast_after_tomorrow_short_date, R.string.weather_forecast_after_tomorrow_short_date_default_value, FormattingCapabilities.STRING, "editDialogProOnly", true, ElementCategory.WEATHER);
        addForecastIcon(resources, CODE_WEATHER_ICON_AFTER_TOMORROW, R.string.weather_icon_after_tomorrow);
        addElement(resources, CODE_WEATHER_MIN_TEMPERATURE_AFTER_TOMORROW, R.string.weather_forecast_after_tomorrow_min_temp, R.string.weather_forecast_today_min_temp_default_value, FormattingCapabilities.NUMBER, "editDialogProOnly", true, ElementCategory.WEATHER);
        addElement(resources, CODE_WEATHER_MAX_TEMPERATURE_AFTER_TOMORROW, R.string.weather_forecast_after_tomorrow_max_temp, R.string.weather_forecast_today_max_temp_default_value, FormattingCapabilities.NUMBER, "editDialogProOnly", true, ElementCategory.WEATHER);

        addElement(resources, CODE_WEATHER_LAST_UPDATE_INFO, R.string.weather_forecast_last_update_info, R.string.weather_forecast_last_update_info_default_value, FormattingCapabilities.STRING, "editDialogProOnly", true, ElementCategory.WEATHER);
        addElement(resources, CODE_WEATHER_PROVIDER, R.string.weather_provider, R.string.weather_provider_default_value, FormattingCapabilities.STRING, "editDialogProOnly", true, ElementCategory.WEATHER);
    }

    /**
     * Icons are PictureElements rather than text. They are added straight to the available
     * elements with the unknown-weather drawable, and that drawable stays until the image callback
     * replaces it. The anonymous subclass reports WEATHER_ICON as its icon type.
     */
    private void addForecastIcon(Resources resources, String code, int elementMeaningResId) {
        final PictureElement pictureElement = new PictureElement() {
            @Override
            public IconType getIconType() {
                return IconType.WEATHER_ICON;
            }
        };

        pictureElement.setCategory(ElementCategory.WEATHER);
        pictureElement.setFullVersionOnlyElement(true);
        pictureElement.setResources(resources);
        pictureElement.setCode(code);
        pictureElement.setDrawable(resources.getDrawable(R.drawable.weather_unknown));
        pictureElement.setElementMeaning(resources.getString(elementMeaningResId));
        // A fixed 60 by 60 starting box, in the element's own coordinates.
        pictureElement.setBounds(new Rect(0, 0, 60, 60));
        pictureElement.setEditDialogCode("editDialogProOnly");

        getAvailableElements().add(pictureElement);
    }

    @Override
    public void updateElement(Element element) {

        // Elements that do not implement UpdatableElement are left unchanged. New callbacks are
        // made on each call and hold no state between updates.
        if (element instanceof UpdatableElement) {
            ((UpdatableElement) element).updateElement(new UpdateTextCallback(), new UpdateImageCallback());
        }
    }

    private String formatTemperature(TextElement te, Integer temperature) {
        // The unit text is always "°C"; the element's number formatting and its two suppress flags
        // decide how much of the unit and the degree sign appear.
        return WeatherUtils.convertTemperatureToString(te.getNumberFormatting(), temperature, "°C", te.isSuppressUnitLetter(), te.isSuppressDegreeSign());
    }

    private String formatLastUpdateTime(Context context, long lastSuccessfulUpdate, String extraCode) {

        // Stays "?" when the extra code is null or matches neither constant, so an element with no
        // mode chosen still shows something.
        String lastUpdateInfo = "?";

        if (extraCode != null) {
            if (extraCode.equals(LAST_UPDATE_TIME_XX_AGO)) {
                // Minute resolution means the span is rounded to whole minutes, for example an
                // update 5 minutes ago reads like "5 minutes ago" in the device locale.
                lastUpdateInfo = DateUtils.getRelativeTimeSpanString(lastSuccessfulUpdate, System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS).toString();
            } else if (extraCode.equals(LAST_UPDATE_TIME_AT)) {
                // Uses the device's 12 or 24 hour setting taken from the context, so 14:05 may
                // read as "2:05 PM".
                lastUpdateInfo = DateFormat.getTimeFormat(context).format(new Date(lastSuccessfulUpdate));
            }
        }

        return lastUpdateInfo;
    }

    /**
     * Null text becomes an empty string. Longer text is cut to the limit and an ellipsis is added,
     * so the result can be one character longer than the limit: with extra text "10", a
     * 15-character city becomes its first 10 characters plus "…", 11 in all.
     */
    public static String reduceStringLengthIfNecessary(TextElement te, String text) {

        String reducedText;
        if (text == null) {
            reducedText = "";
        } else {
            int maxLen = maxLengthFromExtraText(te.getExtraText());
            if (text.length() > maxLen) {
                reducedText = text.substring(0, maxLen) + "…";
            } else {
                reducedText = text;
            }
        }

        return reducedText;
    }

    /**
     * Examples: "20" gives 20. "0", "-3", "100", "150" and "abc" give 100. " 20" also gives 100,
     * because only the emptiness test trims, parseInt does not, and the resulting parse exception
     * is swallowed.
     */
    public static int maxLengthFromExtraText(String extraText) {
        int maxLength = WeatherProvider.MAX_LENGTH;

        if ((extraText != null) && (extraText.trim().length() != 0)) {
            // we have MAX_LENGTH as max value.
            try {
                // Any parse failure leaves the default in place, so bad extra text never stops the
                // element from rendering.
                int reqLength = Integer.parseInt(extraText);
                if ((reqLength > 0) && (reqLength < WeatherProvider.MAX_LENGTH)) {
                    maxLength = reqLength;
                }
            } catch (Exception e) {
                // swallow
            }
        }
        return maxLength;
    }

    /**
     * Update callback responsible for updating texts
     */
    private class UpdateTextCallback extends ElementsGroup.UpdateTextCallback {

        public UpdateTextCallback() {
        }

        @Override
        public String createText(final TextElement te, StringFormatting stringFormatting, NumberFormatting numberFormatting) {

            // The branches below are tried in order by exact code match. A code none of them
            // matches returns null.
            final String code = te.getCode();
            // The extra text is only read as a mode for last-update info. For free-text codes it
            // is read again, inside reduceStringLengthIfNecessary, as a length limit.
            String extraCode = te.getExtraText();
            String processedText = null;

            if (code.equals(CODE_WEATHER_CURRENT_TEMPERATURE)) {
                // Temperature branches skip the element's string formatting and rely only on
                // formatTemperature.
                processedText = formatTemperature(te, MakeYourClockApp.getWeatherCurrentTemperature());
            } else if (code.equals(CODE_WEATHER_CITY)) {
                String city = MakeYourClockApp.getWeatherCity();
                // Truncation happens before string formatting, so the limit applies to the raw
                // city name and not to the formatted text.
                city = WeatherProvider.reduceStringLengthIfNecessary(te, city);
                processedText = te.getStringFormatting().formatString(city);
            } else if (code.equals(CODE_WEATHER_FORECAST_TODAY)) {

                String forecastText = MakeYourClockApp.getWeatherForecastText();

                forecastText = WeatherProvider.reduceStringLengthIfNecessary(te, forecastText);

                processedText = te.getStringFormatting().formatString(forecastText);
            } else if (code.equals(CODE_WEATHER_MIN_TEMPERATURE)) {
                processedText = formatTemperature(te, MakeYourClockApp.getWeatherForecastMin());
            } else if (code.equals(CODE_WEATHER_MAX_TEMPERATURE)) {
                processedText = formatTemperature(te, MakeYourClockApp.getWeatherForecastMax());
            } else if (code.equals(CODE_WEATHER_TODAY_WEEKDAY_NAME)) {
                processedText = formatWeekday(te, MakeYourClockApp.getWeatherForecastDayOfWeek());
            } else if (code.equals(CODE_WEATHER_TODAY_SHORT_DATE)) {
                processedText = formatShortDate(te, MakeYourClockApp.getWeatherForecastDate());
            } else if (code.equals(CODE_WEATHER_FORECAST_TOMORROW)) {
                String forecastText = MakeYourClockApp.getWeatherForecastTextTomorrow();
                forecastText = WeatherProvider.reduceStringLengthIfNecessary(te, forecastText);
                processedText = te.getStringFormatting().formatString(forecastText);
            } else if (code.equals(CODE_WEATHER_MIN_TEMPERATURE_TOMORROW)) {
                processedText = formatTemperature(te, MakeYourClockApp.getWeatherForecastMinTomorrow());
            } else if (code.equals(CODE_WEATHER_MAX_TEMPERATURE_TOMORROW)) {
                processedText = formatTemperature(te, MakeYourClockApp.getWeatherForecastMaxTomorrow());
            } else if (code.equals(CODE_WEATHER_TOMORROW_WEEKDAY_NAME)) {
                processedText = formatWeekday(te, MakeYourClockApp.getWeatherForecastDayOfWeekTomorrow());
            } else if (code.equals(CODE_WEATHER_TOMORROW_SHORT_DATE)) {
                processedText = formatShortDate(te, MakeYourClockApp.getWeatherForecastDateTomorrow());
            } else if (code.equals(CODE_WEATHER_FORECAST_AFTER_TOMORROW)) {
                String forecastText = MakeYourClockApp.getWeatherForecastTextAfterTomorrow();
                forecastText = WeatherProvider.reduceStringLengthIfNecessary(te, forecastText);
                processedText = te.getStringFormatting().formatString(forecastText);
            } else if (code.equals(CODE_WEATHER_MIN_TEMPERATURE_AFTER_TOMORROW)) {
                processedText = formatTemperature(te, MakeYourClockApp.getWeatherForecastMinAfterTomorrow());
            } else if (code.equals(CODE_WEATHER_MAX_TEMPERATURE_AFTER_TOMORROW)) {
                processedText = formatTemperature(te, MakeYourClockApp.getWeatherForecastMaxAfterTomorrow());
            } else if (code.equals(CODE_WEATHER_AFTER_TOMORROW_WEEKDAY_NAME)) {
                processedText = formatWeekday(te, MakeYourClockApp.getWeatherForecastDayOfWeekAfterTomorrow());
            } else if (code.equals(CODE_WEATHER_AFTER_TOMORROW_SHORT_DATE)) {
                processedText = formatShortDate(te, MakeYourClockApp.getWeatherForecastDateAfterTomorrow());
            } else if (code.equals(CODE_WEATHER_LAST_UPDATE_INFO)) {
                // The element's context decides the time format when the "at" mode is chosen.
                String lastUpdateInfo = formatLastUpdateTime(te.getContext(), MakeYourClockApp.getLastSuccessfulUpdate(), extraCode);
                processedText = te.getStringFormatting().formatString(lastUpdateInfo);
            } else if (code.equals(CODE_WEATHER_PROVIDER)) {
                // The provider name is formatted but not truncated, unlike the city and forecast
                // texts.
                processedText = te.getStringFormatting().formatString(MakeYourClockApp.getWeatherForecastProviderName());
            }

            return processedText;
        }

        private String formatWeekday(final TextElement te, String dayOfWeek) {
            // The weekday name is used as given by the app; only the element's string formatting
            // is applied.
            return te.getStringFormatting().formatString(dayOfWeek);
        }

        private String formatShortDate(final TextElement te, Date date) {
            // Any exception, such as a null date or a default date format that is not a
            // SimpleDateFormat, ends in "---" instead of propagating.
            String formattedText;
            try {
                // SHORT style in the default locale, without its year. Example: "12/31/15"
                // becomes "12/31", and "2015/12/31" becomes "12/31".
                java.text.SimpleDateFormat shortFormat = (java.text.SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
                // remove year bit, with its separator, from the end or the start of the pattern
                shortFormat.applyPattern(shortFormat.toPattern().replaceAll("[^dM]*y+[^dM]*$|^[^dM]*y+[^dM]*", ""));
                String shortDate = shortFormat.format(date);
                formattedText = te.getStringFormatting().formatString(shortDate);
            } catch (Exception e) {
                Log.w("MakeYourClock", "Error formating date " + date, e);
                formattedText = "---";
            }
            return formattedText;
        }

        private Date rolledDay(int i) {
            Calendar c = Calendar.getInstance();
            // roll changes only the day of year and does not carry into the year: rolling 31
            // December by 1 gives 1 January of the same year, and rolling by -1 from 1 January
            // gives 31 December of that year.
            c.roll(Calendar.DAY_OF_YEAR, i);
            return c.getTime();
        }
    }

    /**
     * Update callback responsible for updating images, bitmaps
     */
    private class UpdateImageCallback implements ElementsGroup.UpdateCallback {
        @Override
        public void forwardProcessing(Element e) {
            if (e instanceof PictureElement) {
                final PictureElement pe = (PictureElement) e;
                if (pe.getCode().equals(CODE_WEATHER_ICON)) {
                    // Each icon code reads the forecast image for its own day from the app.
                    updatePictureElement(pe, MakeYourClockApp.getWeatherForecastImage());
                } else if (pe.getCode().equals(CODE_WEATHER_ICON_TOMORROW)) {
                    updatePictureElement(pe, MakeYourClockApp.getWeatherForecastImageTomorrow());
                } else if (pe.getCode().equals(CODE_WEATHER_ICON_AFTER_TOMORROW)) {
                    updatePictureElement(pe, MakeYourClockApp.getWeatherForecastImageAfterTomorrow());
                } else {
                    Log.w("MakeYourClock", "Picture element with unknown code " + pe.getCode());
                }
            }
        }

        /**
         * The mode depends on the time when the update runs, not on the forecast day, so
         * tomorrow's icon is shown in night mode if the update happens at night.
         */
        private void updatePictureElement(PictureElement pe, WeatherForecastImage image) {
            // A missing forecast image shows the unknown image rather than leaving the element
            // with no drawable.
            if (image == null) {
                image = WeatherForecastImage.UNKNOWN;
            }

            final int hourOfTheDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            final WeatherImageMode mode;
            // Night is from 21:00 through 05:59: at hour 21 or hour 5 the mode is NIGHT, and at
            // hours 6 and 20 it is DAY.
            if (hourOfTheDay > 20 || hourOfTheDay < 6) {
                mode = WeatherImageMode.NIGHT;
            } else {
                mode = WeatherImageMode.DAY;
            }

            // Without a context neither the content resolver nor the resources can be reached, so
            // the drawable already set is kept.
            if (pe.getContext() != null) {
                Log.d("MakeYourClock", "Setting drawable to " + pe.getCode() + ", mode=" + mode);
                pe.setDrawable(WeatherIconsProxy.getImage(pe.getContext(), image, mode));
            } else {
                Log.w("MakeYourClock", "Warning: context not set for " + this);
            }
        }
    }
}
