/*
 * Registers the memory, phone-state and plugin elements that the clock editor can offer, and
 * refreshes their values on update. The constructor builds four percent graphics and two text
 * elements for the SD card, the same set for internal memory, and text elements for carrier name,
 * Wi-Fi SSID and a locale variable. Each one uses the "editDialogProOnly" dialog code.
 * updateElement passes two callbacks to an UpdatableElement: one sets percent values on graphic
 * elements, and one fills text elements. Both pick their data source by comparing the element's
 * code with the constants below and read it from static MakeYourClockApp getters.
 */
package net.garvotec.android.apps.makeyourclock.providers.others;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.format.Formatter;
import android.util.Log;

import net.garvotec.android.makeyourclock.gallery.pro.R;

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
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PercentCircleElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PercentHorizontalBarElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PercentVerticalBarElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PieChartElement;
import net.garvotec.android.apps.makeyourclock.providers.weather.WeatherProvider;

public class OtherElementsProvider extends ElementsProvider implements
		UpdatableElementProvider {

	public OtherElementsProvider(Resources resources) {
		super();
		
		// The graphic indicators are built by the private helpers below, and their percent is set
		// later by UpdateVisualElementsCallback.
		addCircleIndicator(resources, CODE_SD_CARD_PERCENTAGE_CIRCLE,
                R.string.space_sd_card_circle);
		addPieChartIndicator(resources, CODE_SD_CARD_PERCENTAGE_PIE_CHART,
                R.string.space_sd_card_pie);
		addVerticalLineIndicator(resources,
                CODE_SD_CARD_PERCENTAGE_VERT_LINE,
                R.string.space_sd_card_vertical_line);

		addHorizontalLineIndicator(resources,
                CODE_SD_CARD_PERCENTAGE_HOR_LINE,
                R.string.space_sd_card_horizontal_line);

		// The percent and free-space text elements get their displayed text later from
		// UpdateTextElementsCallback.createText, which matches these codes.
		addElement(resources,
                CODE_SD_CARD_PERCENTAGE,
                R.string.space_sd_card_pct,
                R.string.hundred_percent,
                FormattingCapabilities.NUMBER,
                "editDialogProOnly", NumberFormatting.PERCENT, null, true, ElementCategory.MEMORY);

		addElement(resources,
                CODE_SD_CARD_FREE_SPACE_VALUE,
                R.string.space_sd_card_free_space_value,
                R.string.ninety_nine_mb,
                FormattingCapabilities.NUMBER,
                "editDialogProOnly", true, ElementCategory.MEMORY);


		// internal memory

		addCircleIndicator(resources,
                CODE_INTERNAL_MEMORY_PERCENTAGE_CIRCLE,
                R.string.space_internal_memory_circle);
		addPieChartIndicator(resources,
                CODE_INTERNAL_MEMORY_PERCENTAGE_PIE_CHART,
                R.string.space_internal_memory_pie);
		addVerticalLineIndicator(resources,
                CODE_INTERNAL_MEMORY_PERCENTAGE_VERT_LINE,
                R.string.space_internal_memory_vertical_line);

		addHorizontalLineIndicator(resources,
                CODE_INTERNAL_MEMORY_PERCENTAGE_HOR_LINE,
                R.string.space_internal_memory_horizontal_line);

		addElement(resources,
                CODE_INTERNAL_MEMORY_PERCENTAGE,
                R.string.space_internal_memory_pct,
                R.string.hundred_percent,
                FormattingCapabilities.NUMBER,
                "editDialogProOnly", NumberFormatting.PERCENT, null, true, ElementCategory.MEMORY);

		addElement(resources,
                CODE_INTERNAL_MEMORY_FREE_SPACE_VALUE,
                R.string.space_internal_memory_free_space_value,
                R.string.ninety_nine_mb,
                FormattingCapabilities.NUMBER, "editDialogProOnly", true, ElementCategory.MEMORY);

        // In createText, carrier name and SSID are shortened with reduceStringLengthIfNecessary
        // before string formatting; the locale variable is not shortened.
        addElement(resources,
                CODE_CARRIER_NAME,
                R.string.carrier_name,
                R.string.carrier_name_default,
                FormattingCapabilities.STRING,
                "editDialogProOnly", true, ElementCategory.PHONE_STATE);

        addElement(resources,
                CODE_WIFI_SSID,
                R.string.wifi_ssid,
                R.string.wifi_ssid_default,
                FormattingCapabilities.STRING,
                "editDialogProOnly", true, ElementCategory.PHONE_STATE);

        // createText passes this element's extra text to getLocaleVariableValue to look up the
        // value it shows.
        addElement(resources,
                CODE_LOCALE_VARIABLE,
                R.string.locale_variable,
                R.string.locale_variable_default,
                FormattingCapabilities.STRING,
                "editDialogProOnly", true, ElementCategory.PLUGINS);

    }

    /**
     * Each code is the key that the update callbacks compare, so elements sharing a code get the
     * same value. The SD card and internal memory sets must stay distinct for each to get its own
     * figures.
     */
    public static final String CODE_INTERNAL_MEMORY_PERCENTAGE = "space_internal_memory_pct";
	public static final String CODE_INTERNAL_MEMORY_PERCENTAGE_PIE_CHART = "space_internal_memory_pie";

    public static final String CODE_INTERNAL_MEMORY_PERCENTAGE_VERT_LINE = "space_internal_vert_line";

    public static final String CODE_INTERNAL_MEMORY_PERCENTAGE_HOR_LINE = "space_internal_hor_line";
	public static final String CODE_INTERNAL_MEMORY_PERCENTAGE_CIRCLE = "space_internal_memory";
	public static final String CODE_INTERNAL_MEMORY_FREE_SPACE_VALUE = "space_internal_memory_free_space";
	public static final String CODE_SD_CARD_PERCENTAGE_HOR_LINE = "sd_card_space_hor_line";
	public static final String CODE_SD_CARD_PERCENTAGE = "space_sd_card_pct";
	public static final String CODE_SD_CARD_PERCENTAGE_PIE_CHART = "space_sd_card_pie";
	public static final String CODE_SD_CARD_PERCENTAGE_VERT_LINE = "sd_card_space_vert_line";
	public static final String CODE_SD_CARD_PERCENTAGE_CIRCLE = "space_sd_card";
	public static final String CODE_SD_CARD_FREE_SPACE_VALUE = "sd_card_free_space";

    public static final String CODE_CARRIER_NAME = "carrier_name";
    public static final String CODE_WIFI_SSID = "wifi_ssid";
    public static final String CODE_LOCALE_VARIABLE = "locale_variable";

	/**
	 * Registers a 60x60 pie chart in the MEMORY category under the given code. It is used for both
	 * SD card and internal memory.
	 */
	private void addPieChartIndicator(Resources resources, String code, int stringId) {
		final PieChartElement pieChartElement = new PieChartElement();
		
		pieChartElement.setCategory(ElementCategory.MEMORY);
		pieChartElement.setFullVersionOnlyElement(true);
		
		pieChartElement.setCode(code);
		pieChartElement.setElementMeaning(resources.getString(stringId));
		pieChartElement.setBounds(new Rect(0, 0, 60, 60));
		pieChartElement.setEditDialogCode("editDialogProOnly");
		
		getAvailableElements().add(pieChartElement);
	}

	/**
	 * Same setup as the pie chart, but with a tall 15x60 box.
	 */
	private void addVerticalLineIndicator(Resources resources, String code, int stringId) {
		final PercentVerticalBarElement percentVerticalBarElement = new PercentVerticalBarElement();
		
		percentVerticalBarElement.setCategory(ElementCategory.MEMORY);
		percentVerticalBarElement.setFullVersionOnlyElement(true);
		
		percentVerticalBarElement.setCode(code);
		percentVerticalBarElement.setElementMeaning(resources
				.getString(stringId));
		percentVerticalBarElement.setBounds(new Rect(0, 0, 15, 60));
		percentVerticalBarElement.setEditDialogCode("editDialogProOnly");
		
		getAvailableElements().add(percentVerticalBarElement);
	}
	
	/**
	 * Same setup as the pie chart, but with a wide 60x15 box.
	 */
	private void addHorizontalLineIndicator(Resources resources, String code, int stringId) {
		final PercentHorizontalBarElement percentHorizontalBarElement = new PercentHorizontalBarElement();
		
		percentHorizontalBarElement.setCategory(ElementCategory.MEMORY);
		percentHorizontalBarElement.setFullVersionOnlyElement(true);
		
		percentHorizontalBarElement.setCode(code);
		percentHorizontalBarElement.setElementMeaning(resources
				.getString(stringId));
		percentHorizontalBarElement.setBounds(new Rect(0, 0, 60, 15));
		percentHorizontalBarElement.setEditDialogCode("editDialogProOnly");
	
		getAvailableElements().add(percentHorizontalBarElement);
	}
	
	/**
	 * Same setup as the pie chart, with a 60x60 box. It also returns the registered element.
	 */
	private PercentCircleElement addCircleIndicator(Resources resources, String code, int stringId) {
		PercentCircleElement percentCircleElement = new PercentCircleElement();

		percentCircleElement.setCategory(ElementCategory.MEMORY);
		percentCircleElement.setFullVersionOnlyElement(true);

		percentCircleElement.setCode(code);
		percentCircleElement.setElementMeaning(resources
				.getString(stringId));
		percentCircleElement.setBounds(new Rect(0, 0, 60, 60));
		percentCircleElement.setEditDialogCode("editDialogProOnly");
		
		getAvailableElements().add(percentCircleElement);
		return percentCircleElement;
	}
	
	/**
	 * Sets the percent on graphic percent elements. The code decides whether SD card or internal
	 * memory figures are used, and elements whose code is in neither set keep their old value.
	 */
	static class UpdateVisualElementsCallback implements ElementsGroup.UpdateCallback {
		
		public void forwardProcessing(Element element) {
			// Text elements fail this check and are handled by UpdateTextElementsCallback instead.
			if (element instanceof AbstractPercentDisplayingElement) {
				final String code = element.getCode();
				if (code.equals(CODE_SD_CARD_PERCENTAGE_CIRCLE) || 
                        code.equals(CODE_SD_CARD_PERCENTAGE_PIE_CHART)
						|| code.equals(CODE_SD_CARD_PERCENTAGE_HOR_LINE) || 
                        code.equals(CODE_SD_CARD_PERCENTAGE_VERT_LINE)) {
					((AbstractPercentDisplayingElement) element)
							.setPercent(MakeYourClockApp.getSdCardPercent());
				}
				if (code.equals(CODE_INTERNAL_MEMORY_PERCENTAGE_CIRCLE) || 
                        code.equals(CODE_INTERNAL_MEMORY_PERCENTAGE_PIE_CHART)
						|| code
                        .equals(CODE_INTERNAL_MEMORY_PERCENTAGE_VERT_LINE) || 
                        code.equals(CODE_INTERNAL_MEMORY_PERCENTAGE_HOR_LINE)) {
					((AbstractPercentDisplayingElement) element)
							.setPercent(MakeYourClockApp.getInternalMemoryPercent());
				}
			}
		}

	}

	/**
	 * Elements that are not UpdatableElement are skipped. New callback objects are created on
	 * every call, and neither keeps any state.
	 */
	public void updateElement(Element element) {
		if (element instanceof UpdatableElement) {
			((UpdatableElement) element).updateElement(new UpdateTextElementsCallback(), new UpdateVisualElementsCallback());
		}
	}

	/**
	 * Writes each matching text element's text directly with setText. Codes that match no branch
	 * leave the text as it was.
	 */
	static class UpdateTextElementsCallback extends ElementsGroup.UpdateTextCallback {

		public UpdateTextElementsCallback() {
			super();
		}

		@Override
		public String createText(TextElement textElement, StringFormatting stringFormatting, NumberFormatting numberFormatting) {
			String code = textElement.getCode();
			// Free-space values go through formatFreeSpace, while percentages use
			// numberFormatting.formatNumber.
			if (code.equals(CODE_SD_CARD_FREE_SPACE_VALUE)) {
				textElement.setText(
                        formatFreeSpace(textElement.getContext(), MakeYourClockApp.getSdCardFreeSpace(), numberFormatting));
			} else if (code.equals(CODE_INTERNAL_MEMORY_FREE_SPACE_VALUE)) {
				textElement.setText(formatFreeSpace(
                        textElement.getContext(), MakeYourClockApp.getInternalMemoryFreeSpace(), numberFormatting));
			} else if (code.equals(CODE_INTERNAL_MEMORY_PERCENTAGE)) {
				textElement.setText(numberFormatting.formatNumber(
                        MakeYourClockApp.getInternalMemoryPercent()));
			} else if (code.equals(CODE_SD_CARD_PERCENTAGE)) {
				textElement
						.setText(numberFormatting.formatNumber(MakeYourClockApp.getSdCardPercent()));
			} else if (code.equals(CODE_CARRIER_NAME)) {
				// The network name is shortened by WeatherProvider.reduceStringLengthIfNecessary
				// against this element, then passed through stringFormatting.
				textElement.setText((stringFormatting.formatString(WeatherProvider.reduceStringLengthIfNecessary(textElement, MakeYourClockApp.getNetworkName()))));
			} else if (code.equals(CODE_WIFI_SSID)) {
				textElement.setText((stringFormatting.formatString(WeatherProvider.reduceStringLengthIfNecessary(textElement, MakeYourClockApp.getWifiSsid()))));
			}   else if (code.equals(CODE_LOCALE_VARIABLE)) {
				textElement.setText((stringFormatting.formatString(MakeYourClockApp.getLocaleVariableValue(textElement.getExtraText()))));
			}
			// Always returns null, because each branch already set the text on the element.
			return null;
		}
	}

	/**
	 * Formatter.formatFileSize turns the byte count into a readable size with a unit, in the
	 * context's locale. numberFormatting plays no part in the result, and both the raw and
	 * formatted values are logged at debug level.
	 */
	private static String formatFreeSpace(Context context, long freeSpace,
			NumberFormatting numberFormatting) {
		String result = Formatter.formatFileSize(context, freeSpace);
		Log.d("MakeYourClock", "Formatting "+ freeSpace  + " to " + result);
		return result;
	}

}
