/*
 * Supplies the widget size identifier that selects which designs are listed.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

public interface WidgetSizeProvider {

	/**
	 * Returns identification of the widget size for which designs should
	 * be displayed.
	 */
	public String getWidgetSize();
	
}
