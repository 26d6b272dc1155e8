package net.garvotec.android.apps.makeyourclock.widget.xml;

import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;

/**
 * The widget of size 3x2, with its own receiver and provider info.
 */
public class ClockWidget_3x2 extends ClockWidget {
}
