/*
 * Renders a rectangle element either as a nine-patch image chosen by its RectangleBackground, or
 * as a plain rectangle that is filled or outlined depending on whether that background allows a
 * line width. The nine-patch is loaded lazily from the element's Resources and cached until the
 * background changes. A shadow, drawn at a scaled offset, is used only for the plain rectangle.
 * Paint styles and stroke widths are set at draw time from the fields, while colors go to the
 * paints through setColor and setShadowColor. marshall, demarshall and clone carry color, shadow,
 * background, line width and shadow color.
 */
package net.garvotec.android.apps.makeyourclock.providers.shapes.elements;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.AbstractFixedSizeColorCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ColorCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.FixedSizeElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.LineWidthCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.RectangleBackgroundCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ResourceRequiringElement;
import net.garvotec.android.apps.makeyourclock.model.enums.IconType;
import net.garvotec.android.apps.makeyourclock.model.enums.RectangleBackground;
import net.garvotec.android.apps.makeyourclock.utils.ColorUtils;
import net.garvotec.android.apps.makeyourclock.widget.ClockRenderer;

import org.json.JSONException;
import org.json.JSONObject;

public class RectangleElement extends AbstractFixedSizeColorCapableElement implements FixedSizeElement,
        ColorCapableElement, RectangleBackgroundCapableElement, ResourceRequiringElement, LineWidthCapableElement {

    /**
     * Code of the rectangle element.
     */
    public static final String CODE_RECTANGLE = "rectangleElement";
    private static final String JSON_BACKGROUND = "background";
    private static final String JSON_COLOR = "rectColor";
    private static final String JSON_LINE_WIDTH = "lineWidth";
    private static final String JSON_SHADOW = "shadow";
    private static final String JSON_SHADOW_COLOR = "shadowColor";

    /**
     * Last value passed to setColor; setShadowColor mixes it into the shadow paint's color.
     */
    private int color;
    private RectangleBackground background = RectangleBackground.SOLID_COLOR;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint shadowPaint;
    private Resources resources;
    /**
     * Only stored here; drawContent copies it into both paints' stroke widths on each draw, and it
     * is used only when the background allows a line width.
     */
    private int lineWidth;
    private int shadowColor;
    /**
     * Cached drawable for the current background; setBackground clears it so the next draw loads
     * the one matching the new background.
     */
    private NinePatchDrawable ninePatchDrawable;

    public RectangleElement(String elementMeaning) {
        this();
        setElementMeaning(elementMeaning);
    }

    /**
     * Both paints start as fill; drawContent switches them to stroke when the background allows a
     * line width.
     */
    public RectangleElement() {
        paint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(getShadowColor());
        setColor(Color.WHITE);
    }

    /**
     * Return background of the rectangle.
     */
    @Override
    public RectangleBackground getBackground() {
        return background;
    }

    @Override
    public void setBackground(RectangleBackground background) {
        this.background = background;

        //reset the pieces that might be stale now after changing the background
        ninePatchDrawable = null;
    }

    @Override
    public void drawContent(Canvas canvas, float scaleFactor, ClockRenderer.DrawingContext drawingContext) {
        final NinePatchDrawable ninePatchDrawable = getNinePatchDrawable();

        Log.d("MakeYourClock", "getNinePatchDrawable() returned " + ninePatchDrawable);
        if (ninePatchDrawable != null) {
            ninePatchDrawable.setBounds(getBounds());

            Log.d("MakeYourClock", "Drawing " + ninePatchDrawable + " to bounds " + getBounds());
            ninePatchDrawable.draw(canvas);
        } else {
            // The background decides between an outline and a solid fill; the line width is used
            // only for the outline.
            boolean strokeMode = getBackground().isAllowLineWidth();

            if (isShadow()) {
                // Style and width are reapplied on every draw because the background or width may
                // have changed since the last one.
                shadowPaint.setStyle(strokeMode ? Paint.Style.STROKE : Paint.Style.FILL);
                shadowPaint.setStrokeWidth(getLineWidth());
                canvas.save();
                canvas.translate(SHADOW_OFFSET_X * scaleFactor, SHADOW_OFFSET_Y * scaleFactor);
                canvas.drawRect(getBounds(), shadowPaint);
                canvas.restore();
            }
            paint.setStyle(strokeMode ? Paint.Style.STROKE : Paint.Style.FILL);
            paint.setStrokeWidth(getLineWidth());
            // A filled rectangle is always drawn; an outline is drawn only when its width is above
            // 0, so stroke mode with width 0 draws only the shadow, if any.
            boolean drawit = !strokeMode || getLineWidth() > 0;
            Log.d("MakeYourClock", "Drawing without 9-patch drawable: " + strokeMode + ", draw=" + drawit);
            if (drawit) {
                canvas.drawRect(getBounds(), paint);
            }
        }
    }

    private NinePatchDrawable getNinePatchDrawable() {
        final Integer ninePatchDrawableId = getBackground().getNinePatchDrawableId();
        // Backgrounds without a nine-patch id return the cached field, which setBackground has
        // reset to null, so drawContent uses the paint path.
        if (ninePatchDrawableId != null) {
            try {
                if (ninePatchDrawable == null) {
                    // Loaded once and kept; a missing Resources, a missing resource or a drawable
                    // that is not a NinePatchDrawable throws here, is logged, and the rectangle
                    // falls back to plain drawing.
                    ninePatchDrawable = (NinePatchDrawable) resources.getDrawable(ninePatchDrawableId);
                }
            } catch (Exception e) {
                Log.w("MakeYourClock", "Error retrieving 9patch drawable for background " + getBackground(), e);
                return null;
            }
        }
        return ninePatchDrawable;
    }

    @Override
    public void setColor(final int colorValue) {
        paint.setColor(colorValue);
        // The shadow paint's color is derived from its current color and the new fill color
        // through ColorUtils.replaceAlpha.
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
        // Uses the stored fill color, so it must run after setColor to reflect the final color.
        shadowPaint.setColor(ColorUtils.replaceAlpha(shadowColor, color));
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void pack() {
    }

    @Override
    public void demarshall(final JSONObject json) {
        super.demarshall(json);

        try {
            setCode(json.getString("code"));
            // "code", color and shadow use the throwing getters, so if one is missing, the steps
            // after it in this block, including background and line width, are skipped.
            setColor(json.getInt(JSON_COLOR));
            setShadowColor(json.optInt(JSON_SHADOW_COLOR, Color.BLACK));
            setShadow(json.getBoolean(JSON_SHADOW));
            // A missing background defaults to SOLID_COLOR; an unknown name makes valueOf throw
            // IllegalArgumentException, which is not caught here.
            RectangleBackground background = RectangleBackground.valueOf(json.optString(JSON_BACKGROUND, RectangleBackground.SOLID_COLOR.toString()));
            Log.d("MakeYourClock", "&&&& demarshalling rectangleBackground to " + background);
            setBackground(background);
            // A missing width restores as 1, not the field's default of 0.
            setLineWidth(json.optInt(JSON_LINE_WIDTH, 1));
        } catch (final JSONException e) {
            Log.e("MakeYourClock", "Error demarshalling " + json, e);
        }
    }

    @Override
    public JSONObject marshall() {
        final JSONObject json = super.marshall();
        try {
            json.put("code", CODE_RECTANGLE);
            json.put("elementType", CODE_RECTANGLE);
            json.put(JSON_SHADOW, isShadow());
            json.put(JSON_COLOR, getColor());
            final String background = getBackground().toString();
            Log.d("MakeYourClock", "&&&& marshalling background to " + background);
            json.put(JSON_BACKGROUND, background);
            json.put(JSON_LINE_WIDTH, getLineWidth());
            json.put(JSON_SHADOW_COLOR, getShadowColor());
        } catch (final JSONException e) {
            Log.e("MakeYourClock", "Error marshalling " + RectangleElement.class.getName(), e);
        }
        return json;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        final RectangleElement clonedRectangleElement = (RectangleElement) super.clone();
        // make sure paint gets recreated
        clonedRectangleElement.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clonedRectangleElement.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clonedRectangleElement.setColor(getColor());
        clonedRectangleElement.setShadow(isShadow());
        // Besides restoring the background, this clears the nine-patch reference copied by
        // super.clone, so the copy loads its own drawable.
        clonedRectangleElement.setBackground(getBackground());
        clonedRectangleElement.setResources(getResources());
        clonedRectangleElement.setLineWidth(getLineWidth());
        // Replayed after setColor so the clone's shadow paint is mixed with the copied fill color.
        clonedRectangleElement.setShadowColor(getShadowColor());

        return clonedRectangleElement;

    }

    @Override
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public int getLineWidth() {
        return lineWidth;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public void setResources(Resources resources) {
        this.resources = resources;
    }

    @Override
    public String toString() {
        return "RectangleElement{" +
                "color=" + color +
                ", background=" + background +
                ", lineWidth=" + lineWidth +
                '}';
    }

    @Override
    public IconType getIconType() {
        return IconType.RECTANGLE;
    }

    @Override
    public void scale(float scaleFactor) {
        super.scale(scaleFactor);

        // The cast truncates: width 3 at 0.5 becomes 1, and width 1 at 0.5 becomes 0, which turns
        // an outline off in drawContent.
        setLineWidth((int)(getLineWidth() * scaleFactor));
    }
}
