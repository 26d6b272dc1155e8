/*
 * TextElement holds everything needed to show one piece of styled text on a clock face: the text,
 * its size, colors, shadow, font, formatting choices, anchor and quarter-turn rotation. A main
 * Paint and a shadow Paint are kept in step by the size and color setters, while the typeface is
 * rebuilt from font face, custom font name and bold flag at every pack and draw. pack measures the
 * text and font ascent, swaps width and height for quarter turns and lets the anchor place the
 * resulting size; drawContent then rotates the canvas about the bounds' center and draws the
 * shadow and the text centered there. marshall and demarshall map each setting to a JSON key and
 * back, with defaults for the optional keys, and custom fonts are looked up through the Context
 * given to setContext.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.activity.fonts.CustomFontsDataStore;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.AnchorPointCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ColorCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ContextRequiringElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ResourceRequiringElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.TextCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.TextOptionsCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.UpdatableElement;
import net.garvotec.android.apps.makeyourclock.model.enums.AnchorPoint;
import net.garvotec.android.apps.makeyourclock.model.enums.FontFaces;
import net.garvotec.android.apps.makeyourclock.model.enums.FormattingCapabilities;
import net.garvotec.android.apps.makeyourclock.model.enums.IconType;
import net.garvotec.android.apps.makeyourclock.model.enums.NumberFormatting;
import net.garvotec.android.apps.makeyourclock.model.enums.Rotation;
import net.garvotec.android.apps.makeyourclock.model.enums.StringFormatting;
import net.garvotec.android.apps.makeyourclock.utils.ColorUtils;
import net.garvotec.android.apps.makeyourclock.widget.ClockRenderer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text element that displays some text on the canvas.
 */
public class TextElement extends AbstractElement implements
        TextOptionsCapableElement,
        TextCapableElement,
        ColorCapableElement,
        UpdatableElement,
        AnchorPointCapableElement,
        ResourceRequiringElement,
        ContextRequiringElement,
        RotatableElement {

    /**
     * Written as the "elementType" value by marshall.
     */
    public static final String CODE_TEXT_ELEMENT = "TextElement";
    /**
     * Keys shared by marshall and demarshall; JSON written under an old key value would no longer
     * be read back after a change.
     */
    private static final String JSON_SUPPRESS_DEGREE_SIGN = "suppressDegreeSign";
    private static final String JSON_SUPPRESS_UNIT_LETTER = "suppressUnitLetter";
    public static final String JSON_FONT_NAME = "customFontName";
    public static final String JSON_ROTATION = "rotation";
    public static final String JSON_EDIT_DIALOG_CALLBACK = "editDialogCallback";
    public static final String JSON_FONT_FACE = "fontFace";
    public static final String JSON_FORMATTING_CAPABILITY = "formattingCapability";
    public static final String JSON_STRING_FORMATTING = "stringFormatting";
    public static final String JSON_NUMBER_FORMATTING = "numberFormatting";
    public static final String JSON_SHADOW = "shadow";
    public static final String JSON_BOLD = "bold";
    public static final String JSON_COLOR = "color";
    public static final String JSON_SHADOW_COLOR = "shadowColor";
    public static final String JSON_FONT_SIZE = "fontSize";
    public static final String JSON_EXTRA_TEXT = "extraText";
    public static final String JSON_TEXT = "text";
    /**
     * Starts empty so pack and drawContent can measure and draw before any text is set.
     */
    private String text = "";
    private int fontSize;
    private boolean shadow;
    private boolean bold;
    private int color;
    private int shadowColor;
    private NumberFormatting numberFormatting;
    private StringFormatting stringFormatting;
    private FormattingCapabilities formattingCapability;
    /**
     * Together with fontName and bold, this decides the typeface built by calcTypeface; CUSTOM
     * means the face is looked up by fontName.
     */
    FontFaces fontFace;
    private String extraText;
    /**
     * Can become null when demarshall finds no callback key, and marshall then leaves the key out.
     */
    private String editDialogCode;
    private String fontName;
    private boolean suppressUnitLetter;
    private boolean suppressDegreeSign;

    /**
     * Unscaled offset: drawContent multiplies it by resizeFactor, so at a factor of 1.5 the shadow
     * sits 3 pixels right of and 3 pixels below the text.
     */
    private int shadowOffset = 2;
    /**
     * paint draws the text and shadowPaint the shadow; both get the same text size and typeface.
     */
    private Paint paint;
    private Paint shadowPaint;
    /**
     * Read by drawContent for the canvas angle and by pack to decide whether width and height are
     * swapped.
     */
    private Rotation rotation;


    /**
     * Anchor point to which this element is attached.
     */
    private AnchorPoint anchor = AnchorPoint.TOP_LEFT;

    /**
     * Half the side of each corner square, so a square spans from x-2 to x+2.
     */
    private final int smallSelectionRectangleWidth = 2;
    /**
     * Zero, so the rectangle built in drawSelected has the same coordinates as the element bounds.
     */
    private final int padding = 0;

    private Resources resources;
    /**
     * Passed to the custom fonts store by calcTypeface when the font face is CUSTOM.
     */
    private Context context;


    /**
     * fontSize and color keep Java's default 0 here until their setters run, as demarshall and
     * clone do.
     */
    public TextElement() {
        super();
        this.extraText = "";
        this.shadowColor = Color.BLACK;
        this.editDialogCode = "";
        this.fontName = "";
        this.rotation = Rotation.DEGREES_0;
        this.fontFace = FontFaces.SANS_SERIF;
        this.numberFormatting = NumberFormatting.NUMBER;
        this.stringFormatting = StringFormatting.DO_NOTHING;
        this.formattingCapability = FormattingCapabilities.NUMBER;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.shadowPaint.setColor(Color.BLACK);
    }

    @Override
    public void drawContent(final Canvas canvas,
                            final float resizeFactor,
                            final ClockRenderer.DrawingContext drawingContext) {
        // Setters for font face, font name and bold only store fields, so the paints get the
        // current typeface here before measuring.
        updateFontFace();
        canvas.save();
        // Rotating about the center of the bounds keeps the turned text inside the same box.
        final int center_x = getX() + getWidth() / 2;
        final int center_y = getY() + getHeight() / 2;
        canvas.rotate(rotation.getAngle(), center_x, center_y);
        Rect rect = new Rect();
        // Only the width of the measured bounds is used, for horizontal centering.
        paint.getTextBounds(text, 0, text.length(), rect);

        // For example, center_x 100 and a text width of 40 give text_x 80.
        final int text_x = center_x - rect.width() / 2;
        // Ascent is negative, so this moves the baseline down by half its height: center_y 50 with
        // ascent -20 gives a baseline at 60.
        final float text_y = center_y - paint.getFontMetrics().ascent / 2;
        // Drawn first so the main text paints over the shadow.
        if (shadow) {
            canvas.drawText(text, text_x + shadowOffset * resizeFactor, text_y + shadowOffset * resizeFactor, shadowPaint);
        }
        canvas.drawText(text, text_x, text_y, paint);
        // Undoes the rotation so later drawing on this canvas is not turned.
        canvas.restore();
    }

    private void updateFontFace() {
        Typeface tf = calcTypeface(bold);
        paint.setTypeface(tf);
        shadowPaint.setTypeface(tf);
    }

    /**
     * Fresh Paint copies stop size or color changes on the clone from reaching this element's
     * paints; the setters then re-apply each value, and setColor runs before setShadowColor
     * because the shadow paint is derived from the text color.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        TextElement clone = (TextElement) super.clone();
        clone.paint = new Paint(paint);
        clone.shadowPaint = new Paint(shadowPaint);
        clone.setAnchor(getAnchor());
        clone.setFontSize(getFontSize());
        clone.setBold(isBold());
        clone.setText(getText());
        clone.setCode(getCode());
        clone.setColor(getColor());
        clone.setShadowColor(getShadowColor());
        clone.setShadow(isShadow());
        clone.setNumberFormatting(getNumberFormatting());
        clone.setStringFormatting(getStringFormatting());
        clone.setFormattingCapability(getFormattingCapability());
        clone.setFontFace(getFontFace());
        clone.setExtraText(getExtraText());
        clone.setEditDialogCode(getEditDialogCode());
        clone.setFontName(getFontName());
        clone.setRotation(getRotation());
        clone.setSuppressUnitLetter(isSuppressUnitLetter());
        clone.setSuppressDegreeSign(isSuppressDegreeSign());
        return clone;
    }

    /**
     * Extends the superclass JSON with this element's settings, storing enums by name; on a
     * JSONException it logs and returns null rather than a partial object.
     */
    @Override
    public JSONObject marshall() {
        JSONObject object = super.marshall();
        try {
            object.put("elementType", CODE_TEXT_ELEMENT);
            object.put(JSON_FONT_SIZE, getFontSize());
            object.put(JSON_TEXT, getText());
            object.put(JSON_COLOR, getColor());
            object.put(JSON_SHADOW_COLOR, getShadowColor());
            object.put(JSON_BOLD, isBold());
            object.put(JSON_SHADOW, isShadow());
            object.put(JSON_NUMBER_FORMATTING, getNumberFormatting().toString());
            object.put(JSON_STRING_FORMATTING, getStringFormatting().toString());
            object.put(JSON_FORMATTING_CAPABILITY, getFormattingCapability().toString());
            object.put(JSON_FONT_FACE, getFontFace().toString());
            object.put("anchor", getAnchor().toString());
            object.put(JSON_EXTRA_TEXT, getExtraText());
            object.put(JSON_FONT_NAME, getFontName());
            object.put(JSON_ROTATION, getRotation().toString());
            object.put(JSON_SUPPRESS_UNIT_LETTER, isSuppressUnitLetter());
            object.put(JSON_SUPPRESS_DEGREE_SIGN, isSuppressDegreeSign());
            // A null callback code is left out, and demarshall reads the missing key back as null.
            if (getEditDialogCode() != null) {
                object.put(JSON_EDIT_DIALOG_CALLBACK, getEditDialogCode());
            }
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error marshalling " + this, e);
            object = null;
        }
        return object;
    }

    /**
     * fontSize, text, color, bold and shadow are required: a missing one throws, the catch logs
     * it, and every later setting keeps its current value. Optional keys fall back to defaults,
     * and an unknown enum name makes valueOf throw IllegalArgumentException, which this catch does
     * not handle.
     */
    @Override
    public void demarshall(JSONObject object) {
        super.demarshall(object);
        try {
            setFontSize(object.getInt(JSON_FONT_SIZE));
            setText(object.getString(JSON_TEXT));
            setColor(object.getInt(JSON_COLOR));
            setBold(object.getBoolean(JSON_BOLD));
            setShadow(object.getBoolean(JSON_SHADOW));
            setNumberFormatting(NumberFormatting.valueOf(object.optString(JSON_NUMBER_FORMATTING, NumberFormatting.NUMBER.toString())));
            // With no stored value this yields FIRST_UPPER, not the constructor's DO_NOTHING.
            setStringFormatting(StringFormatting.valueOf(object.optString(JSON_STRING_FORMATTING, StringFormatting.FIRST_UPPER.toString())));
            setFormattingCapability(FormattingCapabilities.valueOf(object.optString(JSON_FORMATTING_CAPABILITY, FormattingCapabilities.NUMBER.toString())));
            setFontFace(FontFaces.valueOf(object.optString(JSON_FONT_FACE, FontFaces.SANS_SERIF.toString())));
            setAnchor(AnchorPoint.valueOf(object.optString("anchor", AnchorPoint.TOP_LEFT.toString())));
            setExtraText(object.optString(JSON_EXTRA_TEXT, ""));
            // Read after setColor so the shadow paint is derived from the text color just loaded.
            setShadowColor(object.optInt(JSON_SHADOW_COLOR, Color.BLACK));
            setEditDialogCode(object.optString(JSON_EDIT_DIALOG_CALLBACK, null));
            setFontName(object.optString(JSON_FONT_NAME, ""));
            setRotation(Rotation.valueOf(object.optString(JSON_ROTATION, Rotation.DEGREES_0.toString())));
            setSuppressUnitLetter(object.optBoolean(JSON_SUPPRESS_UNIT_LETTER, false));
            setSuppressDegreeSign(object.optBoolean(JSON_SUPPRESS_DEGREE_SIGN, false));
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error demarshalling " + object, e);
        }
    }

    /**
     * Sizes the element to its text at the current font size, typeface and rotation, then lets the
     * anchor place that size.
     */
    @Override
    public void pack() {
        // The typeface must be current before measuring, or the bounds would come from the
        // previous font.
        updateFontFace();
        final Rect textBounds = new Rect();
        paint.getTextBounds(getText(), 0, getText().length(), textBounds);
        Log.d("MakeYourClock", "pack('" + getText() + "'): Bounds=" + textBounds);
        Log.d("MakeYourClock", "Bounds=[" + textBounds.left + "," + textBounds.top + "," + textBounds.right + "," + textBounds.bottom + "]=" + textBounds.width() + "x" + textBounds.height());
        // An inverted rectangle gets a height or width of 1; a bottom or right edge beyond 1000 is
        // cut back to top or left plus 1000, so a right edge of 1500 with left 0 becomes 1000.
        if (textBounds.bottom < textBounds.top) {
            textBounds.bottom = textBounds.top + 1;
        }
        if (textBounds.bottom > 10 * 100) {
            textBounds.bottom = textBounds.top + 10 * 100;
        }
        if (textBounds.right < textBounds.left) {
            textBounds.right = textBounds.left + 1;
        }
        if (textBounds.right > 10 * 100) {
            textBounds.right = textBounds.left + 10 * 100;
        }
        Log.d("MakeYourClock", "Corrected Bounds=[" + textBounds.left + "," + textBounds.top + "," + textBounds.right + "," + textBounds.bottom + "=" + textBounds.width() + "x" + textBounds.height());

        // Height comes from the font ascent rather than the glyph bounds, so texts of the same
        // font size get the same height whatever their letters.
        Rect size = new Rect();
        size.left = 0;
        size.top = 0;
        // Quarter turns swap the sides: text 120 wide with ascent -30 gives 120x30 at 0 or 180
        // degrees and 30x120 at 90 or 270.
        if (rotation == Rotation.DEGREES_0 || rotation == Rotation.DEGREES_180) {
            size.right = textBounds.width();
            size.bottom = (int) -paint.getFontMetrics().ascent;
        } else {
            size.bottom = textBounds.width();
            size.right = (int) -paint.getFontMetrics().ascent;
        }
        // The anchor's recalculateRectangle gets the current bounds and the new size, and its
        // result becomes the element's bounds.
        setBounds(getAnchor().recalculateRectangle(getBounds(), size));
    }

    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getFontSize() {
        return fontSize;
    }

    /**
     * Only stored; the paints pick up bold at the next pack or draw.
     */
    @Override
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * CUSTOM faces are fetched by name from the custom fonts store, other faces give their own
     * typeface, a null result falls back to Typeface.DEFAULT, and Typeface.create then applies
     * bold or normal style.
     */
    private Typeface calcTypeface(boolean applyBold) {
        Typeface base;
        FontFaces fontFaces = getFontFace();
        if (fontFaces == FontFaces.CUSTOM) {
            base = CustomFontsDataStore.getFontsFactory(context).getFont(getFontName());
        } else {
            base = fontFaces.getTypeface();
        }
        if (base == null) {
            base = Typeface.DEFAULT;
        }
        return Typeface.create(base, (applyBold ? Typeface.BOLD : Typeface.NORMAL));
    }

    @Override
    public boolean isBold() {
        return bold;
    }

    @Override
    public void setShadow(boolean shaded) {
        this.shadow = shaded;
    }

    @Override
    public boolean isShadow() {
        return shadow;
    }

    /**
     * Both paints get the new size at once, so the next pack measures with it.
     */
    @Override
    public void setFontSize(int size) {
        this.fontSize = size;
        paint.setTextSize(size);
        shadowPaint.setTextSize(size);
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * The shadow paint's color is recomputed with ColorUtils.replaceAlpha from its current color
     * and the new text color.
     */
    @Override
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        shadowPaint.setColor(ColorUtils.replaceAlpha(shadowPaint.getColor(), this.color));
    }

    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    /**
     * The field keeps the given color, while the shadow paint gets replaceAlpha of it with the
     * current text color, so setColor must come first to have its color used.
     */
    @Override
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        shadowPaint.setColor(ColorUtils.replaceAlpha(this.shadowColor, this.color));
    }

    /**
     * Hands this element to each callback in turn; with no callbacks nothing happens.
     */
    @Override
    public void updateElement(final ElementsGroup.UpdateCallback... updateCallbacks) {
        for (final ElementsGroup.UpdateCallback callback : updateCallbacks) {
            callback.forwardProcessing(this);
        }
    }

    @Override
    public FontFaces getFontFace() {
        return fontFace;
    }

    /**
     * Only stored; calcTypeface reads it at the next pack or draw, as it does fontName.
     */
    @Override
    public void setFontFace(FontFaces textElementFontFace) {
        this.fontFace = textElementFontFace;
    }

    @Override
    public NumberFormatting getNumberFormatting() {
        return numberFormatting;
    }

    @Override
    public void setNumberFormatting(NumberFormatting numberFormatting) {
        this.numberFormatting = numberFormatting;
    }

    @Override
    public StringFormatting getStringFormatting() {
        return stringFormatting;
    }

    @Override
    public void setStringFormatting(StringFormatting stringFormatting) {
        this.stringFormatting = stringFormatting;
    }

    @Override
    public FormattingCapabilities getFormattingCapability() {
        return formattingCapability;
    }

    @Override
    public void setFormattingCapability(FormattingCapabilities formattingCapability) {
        this.formattingCapability = formattingCapability;
    }

    @Override
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public String getFontName() {
        return fontName;
    }

    @Override
    public AnchorPoint getAnchor() {
        return anchor;
    }

    @Override
    public void setAnchor(AnchorPoint anchor) {
        this.anchor = anchor;
    }

    /**
     * Coordinates come from the anchor's getter applied to the current bounds, so they follow
     * every setBounds.
     */
    @Override
    public int getAnchorPointX() {
        return getAnchor().getAnchorPointGetter().getX(getBounds());
    }

    @Override
    public int getAnchorPointY() {
        return getAnchor().getAnchorPointGetter().getY(getBounds());
    }

    /**
     * Draws a square with sides twice smallSelectionRectangleWidth centered on the given point.
     */
    private void drawSmallSelectionRectangle(Canvas canvas, int x, int y) {
        canvas.drawRect(x - smallSelectionRectangleWidth,
                y - smallSelectionRectangleWidth,
                x + smallSelectionRectangleWidth,
                y + smallSelectionRectangleWidth,
                smallSelectionRectanglePaint);
    }

    /**
     * With an anchor set, its drawer marks the bounds; the outline with four corner squares is
     * drawn only when the anchor is null, since demarshall and rotateClockwise always leave a
     * value.
     */
    @Override
    protected void drawSelected(Canvas canvas) {
        Rect elementBounds = getBounds();
        Log.d("MakeYourClock", "drawSelected called, bounds=" + elementBounds + "...");
        // A separate Rect, so the element's own bounds are not changed here.
        Rect bounds = new Rect(elementBounds.left + padding, elementBounds.top + padding, elementBounds.right + padding, elementBounds.bottom + padding);
        if (getAnchor() != null) {
            Log.d("MakeYourClock", "Drawing anchor");
            getAnchor().getAnchorPointDrawer().drawPoint(canvas, selectedPaint, selectedPaint, bounds);
        } else {
            Log.d("MakeYourClock", "Drawing rect");
            canvas.drawRect(bounds, selectedPaint);
            drawSmallSelectionRectangle(canvas, bounds.left, bounds.top);
            drawSmallSelectionRectangle(canvas, bounds.left, bounds.bottom);
            drawSmallSelectionRectangle(canvas, bounds.right, bounds.top);
            drawSmallSelectionRectangle(canvas, bounds.right, bounds.bottom);
        }
    }

    /**
     * The font size is truncated to an int: 15 scaled by 1.5 becomes 22, and repeated scaling
     * keeps the rounding losses.
     */
    @Override
    public void scale(float factor) {
        super.scale(factor);
        setFontSize((int) (getFontSize() * factor));
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setEditDialogCode(String editDialogCode) {
        this.editDialogCode = editDialogCode;
    }

    @Override
    public String getEditDialogCode() {
        return editDialogCode;
    }

    @Override
    public void setResources(Resources resources) {
        this.resources = resources;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    /**
     * Falls back to OTHER when no formatting capability is set.
     */
    @Override
    public IconType getIconType() {
        return formattingCapability != null ? formattingCapability.getIconType() : IconType.OTHER;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public Rotation getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    /**
     * The suppress flags are only stored, copied by clone and written to and read from JSON in
     * this class.
     */
    @Override
    public void setSuppressUnitLetter(boolean suppressUnitLetter) {
        this.suppressUnitLetter = suppressUnitLetter;
    }

    @Override
    public boolean isSuppressUnitLetter() {
        return suppressUnitLetter;
    }


    /**
     * Moves rotation one quarter turn, with 270 wrapping to 0, and turns the anchor with it; four
     * calls give back the starting rotation and anchor. Bounds are left as they are, and pack is
     * what swaps width and height for the new rotation.
     */
    @Override
    public void rotateClockwise() {
        switch (rotation) {
            case DEGREES_0:
                rotation = Rotation.DEGREES_90;
                break;
            case DEGREES_90:
                rotation = Rotation.DEGREES_180;
                break;
            case DEGREES_180:
                rotation = Rotation.DEGREES_270;
                break;
            case DEGREES_270:
                rotation = Rotation.DEGREES_0;
                break;
            default:
                break;
        }
        // Corners move clockwise (top-left to top-right to bottom-right to bottom-left) and edge
        // centers likewise (top to right to bottom to left); an anchor with no case here stays
        // unchanged.
        switch (anchor) {
            case TOP_LEFT:
                anchor = AnchorPoint.TOP_RIGHT;
                break;
            case TOP_CENTER:
                anchor = AnchorPoint.CENTER_RIGHT;
                break;
            case TOP_RIGHT:
                anchor = AnchorPoint.BOTTOM_RIGHT;
                break;
            case CENTER_LEFT:
                anchor = AnchorPoint.TOP_CENTER;
                break;
            case CENTER_RIGHT:
                anchor = AnchorPoint.BOTTOM_CENTER;
                break;
            case BOTTOM_LEFT:
                anchor = AnchorPoint.TOP_LEFT;
                break;
            case BOTTOM_CENTER:
                anchor = AnchorPoint.CENTER_LEFT;
                break;
            case BOTTOM_RIGHT:
                anchor = AnchorPoint.BOTTOM_LEFT;
                break;
        }

    }

    @Override
    public boolean isSuppressDegreeSign() {
        return suppressDegreeSign;
    }

    @Override
    public void setSuppressDegreeSign(boolean suppressDegreeSign) {
        this.suppressDegreeSign = suppressDegreeSign;
    }
}
