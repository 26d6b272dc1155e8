package net.garvotec.android.apps.makeyourclock.widget.xml;

import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;

/**
 * The widget of size 4x4, with its own receiver and provider info.
 */
public class ClockWidget_4x4 extends ClockWidget {
}
