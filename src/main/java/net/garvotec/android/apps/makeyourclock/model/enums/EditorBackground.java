/*
 * Editor background choices, each pairing a string resource, returned by getResourceId as its
 * label for SpinnerEnumDataUtils, with the drawable resource that getDrawableId returns for
 * painting the editor background.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.utils.SpinnerEnumDataUtils;

/**
 * Background for editor.
 *
 */
public enum EditorBackground implements SpinnerEnumDataUtils.ResourceIdProvider {

	BLUE_SKY(R.string.editor_background_blue_sky, R.drawable.editor_bkg),
	NEXUS_GRAY(R.string.editor_background_nexus_gray, R.drawable.nexus_tile),
	WOODEN_TILE(R.string.editor_background_wooden_tile, R.drawable.wooden_tile);

	private final int resourceId;

	EditorBackground(int resourceId, int drawableId) {
		this.resourceId = resourceId;
		this.drawableId = drawableId;
	}

	@Override
	public int getResourceId() {
		return resourceId;
	}

	public int getDrawableId() {
		return drawableId;
	}

	private int drawableId;

}
