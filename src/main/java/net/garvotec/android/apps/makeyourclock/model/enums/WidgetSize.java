/*
 * Describes every home-screen widget size the app offers: its width and height, label resource,
 * text code, the widget provider class that serves it and whether it is limited to tablets of some
 * minimum width. The static methods walk all constants in declaration order, keep only the ones
 * the device can show, and either return that list or pick the tallest size. Tablet-only sizes
 * pass only when the device's dip width reaches their minDipWidth; all other sizes pass on any
 * device. The filtered list is computed once and cached in a static field shared by all callers.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

import android.content.Context;
import android.util.DisplayMetrics;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.util.ArrayList;
import java.util.List;

import net.garvotec.android.apps.makeyourclock.utils.SpinnerEnumDataUtils;
import net.garvotec.android.apps.makeyourclock.utils.TabletEditionConfig;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_1x1;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_1x2;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_2x1;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_2x2;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_3x1;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_3x2;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_4x1;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_4x2;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_4x3;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_4x4;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_5x1;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_5x2;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_5x3;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_5x4;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_6x1;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_6x2;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_6x3;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_6x4;

/**
 * Declaration order runs from largest to smallest and matters: values() keeps this order, so
 * filtered arrays list the largest sizes first, and getMaxHeightForDevice keeps the first of
 * several sizes with equal height.
 */
public enum WidgetSize implements SpinnerEnumDataUtils.ResourceIdProvider {
  /**
   * Sizes built with the long constructor are tablet-only and have keyguard scaling on; 5x2 and
   * 5x1 need a width of at least 390 dip, and the rest need at least 590.
   */
  SIZE_6X4(442, 294, R.string.template_size_6x4, "6x4", true, Constants.SEVEN_INCHES_TABLET_LIMIT, ClockWidget_6x4.class, true),  // tablet only
  SIZE_6X3(442, 220, R.string.template_size_6x3, "6x3", true, Constants.SEVEN_INCHES_TABLET_LIMIT, ClockWidget_6x3.class, true),    // tablet only
  SIZE_6X2(442, 146, R.string.template_size_6x2, "6x2", true, Constants.SEVEN_INCHES_TABLET_LIMIT, ClockWidget_6x2.class, true),    // tablet only
  SIZE_6X1(442, 72, R.string.template_size_6x1, "6x1", true, Constants.SEVEN_INCHES_TABLET_LIMIT, ClockWidget_6x1.class, true),    // tablet only
  SIZE_5X4(384, 294, R.string.template_size_5x4, "5x4", true, Constants.SEVEN_INCHES_TABLET_LIMIT, ClockWidget_5x4.class, true),  // tablet only
  SIZE_5X3(384, 220, R.string.template_size_5x3, "5x3", true, Constants.SEVEN_INCHES_TABLET_LIMIT, ClockWidget_5x3.class, true),    // tablet only
  SIZE_5X2(384, 146, R.string.template_size_5x2, "5x2", true, Constants.FIVE_INCHES_TABLET_LIMIT, ClockWidget_5x2.class, true),    // tablet only
  SIZE_5X1(384, 72, R.string.template_size_5x1, "5x1", true, Constants.FIVE_INCHES_TABLET_LIMIT, ClockWidget_5x1.class, true),    // tablet only
  SIZE_4x4(294, 294, R.string.template_size_4x4, "4x4", true, Constants.SEVEN_INCHES_TABLET_LIMIT, ClockWidget_4x4.class, true),  // tablet only
  SIZE_4X3(294, 220, R.string.template_size_4x3, "4x3", true, Constants.SEVEN_INCHES_TABLET_LIMIT, ClockWidget_4x3.class, true),    // tablet only
  /**
   * Sizes built with the short constructor are available on every device.
   */
  SIZE_4X2(294, 146, R.string.template_size_4x2, "4x2", ClockWidget_4x2.class),
  SIZE_4x1(294, 72, R.string.template_size_4x1, "4x1", ClockWidget_4x1.class),
  SIZE_3X2(220, 146, R.string.template_size_3x2, "3x2", ClockWidget_3x2.class),
  SIZE_3x1(220, 72, R.string.template_size_3x1, "3x1", ClockWidget_3x1.class),
  SIZE_2X2(146, 146, R.string.template_size_2x2, "2x2", ClockWidget_2x2.class),
  SIZE_2X1(146, 72, R.string.template_size_2x1, "2x1", ClockWidget_2x1.class),
  SIZE_1X2(72, 146, R.string.template_size_1x2, "1x2", ClockWidget_1x2.class),
  SIZE_1X1(72, 72, R.string.template_size_1x1, "1x1", ClockWidget_1x1.class),;

  private final int width;
  private final int height;
  private final int labelResourceId;
  private final String restCode;
  /**
   * When false, minDipWidth is ignored, because matchesScreenSize returns true before comparing
   * widths.
   */
  private final boolean tablet;
  /**
   * Smallest display width in dip at which a tablet-only size is offered; it is 0 for sizes
   * available on all devices.
   */
  private final int minDipWidth;
  private final Class<? extends ClockWidget> appWidgetProvider;
  private final boolean needsKeyGuardScaling;

  /**
   * Sets defaults for sizes available on all devices: not tablet-only, no minimum width and no
   * keyguard scaling.
   */
  private WidgetSize(int width, int height, int labelResourceId, String restCode, Class<? extends ClockWidget> appWidgetProvider) {
    this(width, height, labelResourceId, restCode, false, 0, appWidgetProvider, false);
  }

  private WidgetSize(int width, int height, int labelResourceId, String restCode, boolean tablet, int minDipWidth, Class<? extends ClockWidget> appWidgetProvider, boolean needsKeyGuardScaling) {
    this.width = width;
    this.height = height;
    this.labelResourceId = labelResourceId;
    this.restCode = restCode;
    this.tablet = tablet;
    this.minDipWidth = minDipWidth;
    this.appWidgetProvider = appWidgetProvider;
    this.needsKeyGuardScaling = needsKeyGuardScaling;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  @Override
  public int getResourceId() {
    return labelResourceId;
  }

  public String getRestCode() {
    return restCode;
  }

  /**
   * Cache filled on the first call to filteredValues; it is guarded by that method's class-level
   * lock.
   */
  private static WidgetSize[] filteredValues;

  /**
   * The array is built on the first call and stored; later calls return that same array whatever
   * arguments they pass. For example, on a tablet 400 dip wide, SIZE_6X4 (limit 590) is dropped,
   * SIZE_5X2 (limit 390) is kept, and SIZE_4X2 is kept because it is not tablet-only.
   */
  public static synchronized WidgetSize[] filteredValues(boolean tablet, int minDipWidth) {
    if (filteredValues == null) {
      List<WidgetSize> widgetSizesList = new ArrayList<WidgetSize>();
      for (WidgetSize widgetSize : WidgetSize.values()) {
        // On a tablet edition, the size's own width limit decides.
        if (tablet) {
          if (widgetSize.matchesScreenSize(minDipWidth)) {
            widgetSizesList.add(widgetSize);
          }
        } else {
          // Otherwise only sizes that are not tablet-only are kept, however wide the screen is.
          if (!widgetSize.tablet) {
            widgetSizesList.add(widgetSize);
          }
        }
      }
      filteredValues = widgetSizesList.toArray(new WidgetSize[widgetSizesList.size()]);
    }
    return filteredValues;
  }

  public boolean matchesScreenSize(Context context) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // Converts pixels to dip and drops the fraction: 1200 px at density 2.0 gives 600 dip, which
    // reaches the 590 limit, so every tablet size matches.
    int widthDip = (int) ((float) displayMetrics.widthPixels / displayMetrics.density);
    return matchesScreenSize(widthDip);
  }

  /**
   * Non-tablet sizes always match; a tablet size matches when its limit is at most the given
   * width, so a width exactly equal to the limit is accepted.
   */
  public boolean matchesScreenSize(int minDipWidth) {
    return !this.tablet || (this.minDipWidth <= minDipWidth);
  }

  /**
   * Applies the same tests as filteredValues but reads the device again on each call and returns a
   * single size. For example, on a tablet at least 590 dip wide it returns SIZE_6X4, and on a
   * non-tablet edition it returns SIZE_4X2.
   */
  public static WidgetSize getMaxHeightForDevice(Context context) {
    int minDipWidth = TabletEditionConfig.displayWidthDip(context);
    boolean tablet = TabletEditionConfig.isTabletEdition(context);
    // SIZE_1X1 passes on every device, so it is a valid result when nothing taller qualifies.
    WidgetSize highest = SIZE_1X1;
    for (WidgetSize widgetSize : WidgetSize.values()) {
      if (tablet) {
        if (widgetSize.matchesScreenSize(minDipWidth)) {
          // The strict comparison keeps the earlier constant when heights are equal; for example,
          // SIZE_6X4 beats SIZE_5X4 and SIZE_4x4, which are all 294 high.
          if (widgetSize.getHeight() > highest.getHeight()) {
            highest = widgetSize;
          }
        }
      } else {
        if (!widgetSize.tablet) {
          if (widgetSize.getHeight() > highest.getHeight()) {
            highest = widgetSize;
          }
        }
      }
    }
    return highest;
  }

  public Class<? extends ClockWidget> getAppWidgetProvider() {
    return appWidgetProvider;
  }

  /**
   * True only for the tablet-only sizes declared above.
   */
  public boolean isKeyGuardScalingNecessary() {
    return needsKeyGuardScaling;
  }

  /**
   * Width limits in dip, compared with the device width in matchesScreenSize.
   */
  private static class Constants {
    public static final int FIVE_INCHES_TABLET_LIMIT = 390;
    public static final int SEVEN_INCHES_TABLET_LIMIT = 590;
    public static final int TEN_INCHES_TABLET_LIMIT = 710;
  }
}
