/*
 * An element whose anchor can be set to one of the nine AnchorPoint positions and read back.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.model.enums.AnchorPoint;

public interface AnchorPointCapableElement extends Element {
	void setAnchor(AnchorPoint anchorPoint);
	AnchorPoint getAnchor();
}
