/*
 * Maps each kind of clock element to the drawable shown as its icon. Each constant fixes its
 * resource id when it is built, and getIconResourceId returns that id as is.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

import net.garvotec.android.makeyourclock.gallery.pro.R;

public enum IconType {
    PIE_CHART(R.drawable.element_type_pie_chart),
    CIRCLE_PERCENT(R.drawable.element_type_circle_percent),
    CIRCLE(R.drawable.element_type_circle),
    RECTANGLE(R.drawable.element_type_rectangle),
    HORIZONTAL_LINE(R.drawable.element_type_horizontal_line),
    VERTICAL_LINE(R.drawable.element_type_vertical_line),
    VERTICAL_PERCENT_BAR(R.drawable.element_type_vertical_percent),
    HORIZONTAL_PERCENT_BAR(R.drawable.element_type_horizontal_percent),
    TEXT(R.drawable.element_type_text),
    NUMBER(R.drawable.element_type_number),
    NUMBER_TEXT(R.drawable.element_type_number_text),
    /**
     * WEATHER_ICON and CLOCK point at element_category drawables, while the other constants use
     * element_type ones.
     */
    WEATHER_ICON(R.drawable.element_category_weather),
    OTHER(R.drawable.element_type_other),
    CLOCK(R.drawable.element_category_clock);

    private int iconResourceId;

    IconType(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }
}
