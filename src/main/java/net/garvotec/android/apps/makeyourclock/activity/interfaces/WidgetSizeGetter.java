/*
 * Supplies the WidgetSize for new designs as an enum value, not as a REST code.
 */
package net.garvotec.android.apps.makeyourclock.activity.interfaces;

import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;

/**
 * Gives the widget size that new designs are made for.
 */
public interface WidgetSizeGetter {
    WidgetSize getWidgetSize();
}
