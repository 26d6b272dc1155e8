/*
 * Describes a straight line element, horizontal or vertical, drawn through the centre of its
 * bounds with an optional offset shadow. Two stroke paints are kept in step with the fields:
 * setLineWidth sets both stroke widths, and setColor and setShadowColor derive the shadow paint's
 * color from both the line color and the shadow color. drawContent, pack, updateWidth,
 * updateHeight and getIconType all branch on lineOrientation. marshall and demarshall store color,
 * shadow, orientation, width and shadow color under the JSON keys below, and clone rebuilds the
 * paints so a copy never shares them with its source.
 */
package net.garvotec.android.apps.makeyourclock.providers.shapes.elements;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.AbstractFixedSizeColorCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ColorCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.LineWidthCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.SomeSizesFixedElement;
import net.garvotec.android.apps.makeyourclock.model.enums.IconType;
import net.garvotec.android.apps.makeyourclock.utils.ColorUtils;
import net.garvotec.android.apps.makeyourclock.widget.ClockRenderer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Line element. Horizontal or vertical oriented line.
 */
public class LineElement extends AbstractFixedSizeColorCapableElement
        implements ColorCapableElement, LineWidthCapableElement, SomeSizesFixedElement {

    /**
     * Key under which marshall writes the stroke width and demarshall reads it back, defaulting to
     * 2.
     */
    public static final String JSON_LINE_WIDTH = "lineWidth";
    /**
     * Written by marshall as both "code" and "elementType", so a restored line reads it back
     * through setCode.
     */
    public static final String CODE_LINE = "lineElement";
    public static final String JSON_COLOR = "lineColor";
    /**
     * Line width. Default = 2px.
     */
    private int lineWidth = 2;

    /**
     * Null until set by the two-argument constructor, setLineOrientation, demarshall or clone;
     * while null, drawContent and pack take the vertical branch and getIconType reports a
     * horizontal line.
     */
    public LineOrientation getLineOrientation() {
        return lineOrientation;
    }

    public void setLineOrientation(final LineOrientation lineOrientation) {
        this.lineOrientation = lineOrientation;
    }

    @Override
    public void setLineWidth(final int lineWidth) {
        // Both paints get the same stroke width so the shadow is exactly as thick as the line; no
        // range check is made on the value.
        paint.setStrokeWidth(lineWidth);
        shadowPaint.setStrokeWidth(lineWidth);
        this.lineWidth = lineWidth;
    }

    @Override
    public int getLineWidth() {
        return lineWidth;
    }

    @Override
    public boolean isHeightUpdatable() {
        // Only the length along the line's own axis can be edited; for a horizontal line this is
        // false and updateHeight ignores calls.
        return lineOrientation == LineOrientation.VERTICAL;
    }

    @Override
    public boolean isWidthUpdatable() {
        return lineOrientation == LineOrientation.HORIZONTAL;
    }

    public enum LineOrientation {VERTICAL, HORIZONTAL}

    /**
     * Used by pack as half the band's height around a horizontal line, giving bounds 30 px tall.
     */
    private static final int WIDTH = 15;

    /**
     * Used by pack as half the band's width around a vertical line, giving bounds 30 px wide.
     */
    private static final int HEIGHT = 15;
    private static final String JSON_LINE_ORIENTATION = "lineOrientation";
    private static final String JSON_SHADOW = "shadow";
    private static final String JSON_SHADOW_COLOR = "shadowColor";
    /**
     * Last value passed to setColor; setShadowColor reads it to mix the shadow paint's color, so
     * it must be set before the shadow color.
     */
    int color;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint shadowPaint;
    private LineOrientation lineOrientation;
    /**
     * Color of shadow. Default to black.
     */
    private int shadowColor = Color.BLACK;

    /**
     * Both paints are stroke-only and start at the default width of 2; setColor runs before
     * setShadowColor because the shadow paint's color is derived from the line color.
     */
    public LineElement() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getLineWidth());

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(getLineWidth());

        setColor(Color.WHITE);
        setShadowColor(Color.BLACK);
    }

    public LineElement(final String elementMeaning, final LineOrientation orientation) {
        this();
        setElementMeaning(elementMeaning);
        // Assigned straight to the field, like setLineOrientation, so nothing else is recalculated
        // here.
        this.lineOrientation = orientation;
    }

    @Override
    public void drawContent(Canvas canvas, final float scaleFactor, final ClockRenderer.DrawingContext drawingContext) {
        final Rect r = getBounds();

        if (getLineOrientation() == LineOrientation.HORIZONTAL) {
            // Integer centre: top 100, height 21 gives y = 110, so the line runs along the middle
            // of the bounds from left to right.
            final int y = r.top + r.height() / 2;
            if (isShadow()) {
                // The shadow is drawn first so the line covers it, and save and restore keep the
                // scaled offset from moving the main line.
                canvas.save();
                canvas.translate(SHADOW_OFFSET_X * scaleFactor, SHADOW_OFFSET_Y * scaleFactor);
                canvas.drawLine(r.left, y, r.right, y, shadowPaint);
                canvas.restore();
            }
            canvas.drawLine(r.left, y, r.right, y, paint);
        } else {
            // Same centring for a vertical line: left 40, width 30 gives x = 55, with the line
            // running from top to bottom.
            final int x = r.left + r.width() / 2;
            if (isShadow()) {
                canvas.save();
                canvas.translate(SHADOW_OFFSET_X * scaleFactor, SHADOW_OFFSET_Y * scaleFactor);
                canvas.drawLine(x, r.top, x, r.bottom, shadowPaint);
                canvas.restore();
            }
            canvas.drawLine(x, r.top, x, r.bottom, paint);
        }
    }

    @Override
    public void setColor(final int colorValue) {
        paint.setColor(colorValue);
        // The shadow paint's color is derived from its current color and the new line color
        // through ColorUtils.replaceAlpha, so a color change also changes the shadow paint.
        shadowPaint.setColor(ColorUtils.replaceAlpha(shadowPaint.getColor(), colorValue));
        this.color = colorValue;
    }

    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    @Override
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // Mixes the new shadow color with the stored line color, so this must be called after
        // color has its final value.
        shadowPaint.setColor(ColorUtils.replaceAlpha(shadowColor, color));
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void pack() {
        final Rect r = getBounds();

        if (getLineOrientation() == LineOrientation.HORIZONTAL) {
            final int y = r.top + r.height() / 2;
            // Keeps the line where it is and its length along the line, and resets the cross
            // extent: top 100, bottom 120 gives y = 110 and new bounds 95 to 125.
            setBounds(new Rect(r.left, y - WIDTH, r.right, y + WIDTH));
        } else {
            final int x = r.left + r.width() / 2;
            // For a vertical line, x = 55 gives a new left of 40 and a new right of 70, while top
            // and bottom stay as they are.
            setBounds(new Rect(x - HEIGHT, r.top, x + HEIGHT, r.bottom));
        }
    }

    @Override
    public JSONObject marshall() {
        final JSONObject json = super.marshall();
        try {
            json.put("code", CODE_LINE);
            json.put("elementType", CODE_LINE);
            // Orientation is stored by its enum name, and demarshall turns it back with valueOf.
            json.put(JSON_LINE_ORIENTATION, getLineOrientation().toString());
            json.put(JSON_COLOR, getColor());
            json.put(JSON_SHADOW, isShadow());
            json.put(JSON_LINE_WIDTH, getLineWidth());
            json.put(JSON_SHADOW_COLOR, getShadowColor());
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error marshalling " + LineElement.class.getName(), e);
        }
        return json;
    }

    @Override
    public void demarshall(JSONObject json) {
        super.demarshall(json);
        try {
            // "code", color and shadow use the throwing getters, so if one is missing the rest of
            // this block is skipped and orientation, width and shadow color keep their current
            // values.
            setCode(json.getString("code"));
            setColor(json.getInt(JSON_COLOR));
            setShadow(json.getBoolean(JSON_SHADOW));
            // A missing orientation defaults to HORIZONTAL; an unknown name makes valueOf throw
            // IllegalArgumentException, which this catch does not handle.
            setLineOrientation(LineOrientation.valueOf(json.optString(JSON_LINE_ORIENTATION, LineOrientation.HORIZONTAL.toString())));
            setLineWidth(json.optInt(JSON_LINE_WIDTH, 2));
            // Run after setColor so the shadow paint is mixed with the restored line color.
            setShadowColor(json.optInt(JSON_SHADOW_COLOR, Color.BLACK));
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error demarshalling " + json, e);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        final LineElement clone = (LineElement) super.clone();
        // make sure paints get recreated
        clone.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // super.clone copies field references, so without new Paint objects both elements would
        // share and change the same paints.
        clone.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The setters are replayed to configure the new paints; color comes before shadow color
        // because the shadow paint's color depends on it.
        clone.setColor(getColor());
        clone.setShadow(isShadow());
        clone.setLineOrientation(getLineOrientation());
        clone.setLineWidth(getLineWidth());
        clone.setShadowColor(getShadowColor());

        return clone;
    }

    @Override
    public void updateWidth(int width) {
        if (lineOrientation == LineOrientation.HORIZONTAL) {
            Rect b = getBounds();
            // The left edge stays fixed and the right edge moves, so a width of 80 with left 10
            // gives right 90; vertical lines ignore this.
            Rect newBounds = new Rect(b.left, b.top, b.left + width, b.bottom);
            setBounds(newBounds);
        }
    }

    @Override
    public void updateHeight(int height) {
        if (lineOrientation == LineOrientation.VERTICAL) {
            Rect b = getBounds();
            // The top stays fixed and the bottom becomes top + height; horizontal lines ignore
            // this.
            Rect newBounds = new Rect(b.left, b.top, b.right, b.top + height);
            setBounds(newBounds);
        }
    }

    @Override
    public void scale(float scaleFactor) {
        super.scale(scaleFactor);
        // The cast truncates, so width 3 scaled by 0.5 becomes 1, and width 1 scaled by 0.5
        // becomes 0.
        setLineWidth((int)(getLineWidth() * scaleFactor));
    }

    @Override
    public IconType getIconType() {
        return lineOrientation == LineOrientation.VERTICAL ? IconType.VERTICAL_LINE : IconType.HORIZONTAL_LINE;
    }
}
