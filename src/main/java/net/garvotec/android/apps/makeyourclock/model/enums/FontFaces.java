/*
 * Font choices for text elements and how each gets its Typeface. The first three map straight to
 * Android's built-in faces; the others start without one and get it only when initTypeFaces runs,
 * first from a file path when one is given and present, otherwise from a bundled asset. Until
 * then, or when nothing loads, getTypeface answers Typeface.DEFAULT, which is also what CUSTOM
 * always yields here.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.io.File;

import net.garvotec.android.apps.makeyourclock.utils.SpinnerEnumDataUtils;

public enum FontFaces implements SpinnerEnumDataUtils.ResourceIdProvider {
	SANS_SERIF(R.string.editor_font_face_sans_serif, Typeface.SANS_SERIF, null, null, true, false, false),
	SERIF(R.string.editor_font_face_serif, Typeface.SERIF, null, null, true, false, false),
	MONOSPACE(R.string.editor_font_face_monospaced, Typeface.MONOSPACE, null, null, true, false, false),
	CLOCKOPIA(R.string.editor_font_face_clockopia, null, "Clockopia.ttf", "/system/fonts/Clockopia.ttf", false, true, false),
	LCD3(R.string.editor_font_face_lcd3, null, "lcddot.ttf", null, false, false, false),
	LCD5(R.string.editor_font_face_lcd5, null, "myc-lcd.ttf", null, false, true, false),
	CUSTOM(R.string.editor_font_face_custom, null, null, null, true, false, true);
	
	private int resourceId;
	private Typeface typeface;
	private boolean englishOnly;
	private String assetsFileName;
	private boolean suggestedForNumbers;
	private boolean customFont;
	private String fontPath;

	FontFaces(int resourceId, Typeface typeface, String assetsFileName, String fontPath, boolean allGlyphs, boolean suggestedForNumbers, boolean customFont) {
		this.resourceId = resourceId;
		this.typeface = typeface;
		this.fontPath = fontPath;
		// Stored inverted: the constructor argument says whether all glyphs are present, the field
		// whether only English ones are.
		this.englishOnly = !allGlyphs;
		this.assetsFileName = assetsFileName;
		this.suggestedForNumbers = suggestedForNumbers;
		this.customFont = customFont;
	}

	public static void initTypeFaces(AssetManager manager) {
		// init fonts
		for (FontFaces fontFaces : values()) {
			// A face that already has a typeface, including one set by an earlier call, is
			// skipped, so repeated calls load nothing twice.
			if (fontFaces.typeface == null && fontFaces.fontPath != null) {
				if (new File(fontFaces.fontPath).exists()) {
					try {
						fontFaces.typeface = Typeface.createFromFile(fontFaces.fontPath);
					} catch (Exception e) {
						Log.w("MakeYourClock", "Error loading font from path " + fontFaces.fontPath, e);
						// A failed file load falls back to SANS_SERIF, which also skips the asset
						// attempt below because typeface is then set.
						fontFaces.typeface = Typeface.SANS_SERIF;
					}
				}
			}
			// Reached when no path is given or the file is missing; with a null AssetManager the
			// face stays unset and getTypeface returns DEFAULT.
			if (fontFaces.typeface == null && fontFaces.assetsFileName != null) {
				if (fontFaces.typeface == null && manager != null) {
					fontFaces.typeface = Typeface.createFromAsset(manager, fontFaces.assetsFileName);
				}
			}
		}
	}


	public Typeface getTypeface() {
		return typeface == null ? Typeface.DEFAULT : typeface;
	}
	
	@Override
	public int getResourceId() {
		return resourceId;
	}

	public boolean isEnglishOnly() {
		return englishOnly;
	}

	/**
	 * Returns the suggested-for-numbers flag, which is true for CLOCKOPIA and LCD5.
	 */
	public boolean isNumbersOnly() {
		return suggestedForNumbers;
	}
	
	public boolean isCustomFont() {
		return customFont;
	}
}
