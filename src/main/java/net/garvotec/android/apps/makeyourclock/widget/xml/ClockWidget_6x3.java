package net.garvotec.android.apps.makeyourclock.widget.xml;

import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;

/**
 * The widget of size 6x3, with its own receiver and provider info.
 */
public class ClockWidget_6x3 extends ClockWidget {
}
