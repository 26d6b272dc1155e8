package net.garvotec.android.apps.makeyourclock.model.enums;

import net.garvotec.android.apps.makeyourclock.activity.actions.TextIdIconProvider;
import net.garvotec.commons.li.R;

/**
* Element categories used to categorize elements in categories.
*/
public enum ElementCategory implements Comparable<ElementCategory>, TextIdIconProvider {
  /**
   * Declaration order is the compareTo order, since enum constants compare by ordinal.
   */
  CLOCK(R.drawable.element_category_clock, com.viewpagerindicator.R.string.element_category_clock),
  CALENDAR(R.drawable.element_category_calendar,com.viewpagerindicator.R.string.element_category_calendar),
  SHAPE(R.drawable.element_category_shapes, com.viewpagerindicator.R.string.element_category_shape),
  WEATHER(R.drawable.element_category_weather, com.viewpagerindicator.R.string.element_category_weather),
  BATTERY(R.drawable.element_category_battery, com.viewpagerindicator.R.string.element_category_battery),
  MEMORY(R.drawable.element_category_memory, com.viewpagerindicator.R.string.element_category_memory),
  OTHER(R.drawable.element_category_other, com.viewpagerindicator.R.string.element_category_other),
  PHONE_STATE(R.drawable.element_category_phone_state, com.viewpagerindicator.R.string.element_category_phone_state),
  PLUGINS(R.drawable.element_category_plugins, com.viewpagerindicator.R.string.element_category_plugins);

  private int resourceId;
  private int iconId;

	/**
	 * The icon comes first and the label second, the reverse of the field declaration order. Every
	 * constant above follows this order.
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

	/**
	 * The label id and the resource id are the same value.
	 */
	@Override
	public int getLabelId() {
		return getResourceId();
	}

}
