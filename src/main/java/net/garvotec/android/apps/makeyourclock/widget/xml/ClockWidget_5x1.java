package net.garvotec.android.apps.makeyourclock.widget.xml;

import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;

/**
 * The widget of size 5x1, with its own receiver and provider info.
 */
public class ClockWidget_5x1 extends ClockWidget {
}
