/*
 * Categories for grouping editor elements, each carrying an icon drawable and a label string so it
 * can be shown through TextIdIconProvider. getLabelId and getResourceId return the same string id.
 * Comparison follows the enum's declaration order, CLOCK first and PLUGINS last.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

import net.garvotec.android.apps.makeyourclock.activity.actions.TextIdIconProvider;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
* Element categories used to categorize elements in categories.
*/
public enum ElementCategory implements Comparable<ElementCategory>, TextIdIconProvider {
  CLOCK(R.drawable.element_category_clock, R.string.element_category_clock),
  CALENDAR(R.drawable.element_category_calendar,R.string.element_category_calendar),
  SHAPE(R.drawable.element_category_shapes, R.string.element_category_shape),
  WEATHER(R.drawable.element_category_weather, R.string.element_category_weather),
  BATTERY(R.drawable.element_category_battery, R.string.element_category_battery),
  MEMORY(R.drawable.element_category_memory, R.string.element_category_memory),
  OTHER(R.drawable.element_category_other, R.string.element_category_other),
  PHONE_STATE(R.drawable.element_category_phone_state, R.string.element_category_phone_state),
  PLUGINS(R.drawable.element_category_plugins, R.string.element_category_plugins);

  private int resourceId;
  private int iconId;

	/**
	 * Takes the icon first and the label second, so each constant lists its drawable before its
	 * string, the reverse of the field order.
	 */
	ElementCategory(int iconId, int resourceId) {
		this.iconId = iconId;
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	@Override
	public int getIconId() {
		return iconId;
	}

	@Override
	public int getLabelId() {
		return getResourceId();
	}

}
