/*
 * Accessor contract for the text settings of an element, covering font, rotation, styling flags,
 * suppression of signs and formatting choices, each as a getter and setter pair. Unlike the other
 * element interfaces here it does not extend Element, so it is combined with an element type
 * rather than standing for one.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

import net.garvotec.android.apps.makeyourclock.model.enums.FontFaces;
import net.garvotec.android.apps.makeyourclock.model.enums.FormattingCapabilities;
import net.garvotec.android.apps.makeyourclock.model.enums.NumberFormatting;
import net.garvotec.android.apps.makeyourclock.model.enums.Rotation;
import net.garvotec.android.apps.makeyourclock.model.enums.StringFormatting;

/**
 * Interface for elements that have text options (font, rotation, formatting and similar).
 *
 */
public interface TextOptionsCapableElement {

	int getFontSize();

	void setFontSize(int fontSize);

	FontFaces getFontFace();

	void setFontFace(FontFaces fontFace);

	String getFontName();

	void setFontName(String fontName);

	Rotation getRotation();

	void setRotation(Rotation rotation);

	/**
	 * Same signature as in ShadowCapableElement, so a class implementing both interfaces needs
	 * only one pair of methods.
	 */
	boolean isShadow();

	void setShadow(boolean shadow);

	boolean isBold();

	void setBold(boolean bold);

	boolean isSuppressUnitLetter();

	void setSuppressUnitLetter(boolean suppressUnitLetter);

	boolean isSuppressDegreeSign();

	void setSuppressDegreeSign(boolean suppressDegreeSign);

	FormattingCapabilities getFormattingCapability();
	
	void setFormattingCapability(FormattingCapabilities formattingCapability);

	public void setNumberFormatting(NumberFormatting formatting);
	
	public NumberFormatting getNumberFormatting();
	
	public void setStringFormatting(StringFormatting formatting);
	
	public StringFormatting getStringFormatting();
}
