/*
 * Draws a circle centred in the element's bounds, either filled or as an outline, with an optional
 * offset shadow, and saves these settings to and loads them from JSON. Two Paint objects hold the
 * drawing state: paint for the circle and shadowPaint for the shadow. The shadow paint's color is
 * derived from the shadow color and the main color, so the color setters keep both paints in step
 * with the fields. drawContent reads the shape background on every draw to choose fill or stroke,
 * and scale multiplies the line width after the inherited scaling.
 */
package net.garvotec.android.apps.makeyourclock.providers.shapes.elements;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.AbstractFixedSizeColorCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ColorCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.FixedSizeElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.LineWidthCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ResourceRequiringElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ShapeBackgroundCapableElement;
import net.garvotec.android.apps.makeyourclock.model.enums.IconType;
import net.garvotec.android.apps.makeyourclock.model.enums.ShapeBackground;
import net.garvotec.android.apps.makeyourclock.utils.ColorUtils;
import net.garvotec.android.apps.makeyourclock.widget.ClockRenderer;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleElement extends AbstractFixedSizeColorCapableElement implements
        FixedSizeElement,
        ColorCapableElement, ResourceRequiringElement, LineWidthCapableElement,
        ShapeBackgroundCapableElement {

  public static final String CODE_CIRCLE = "circleElement";

  private static final String JSON_COLOR = "shapeColor";
  private static final String JSON_SHADOW = "shadow";
  private static final String JSON_LINE_WIDTH = "lineWidth";
  private static final String JSON_BACKGROUND = "background";
  private static final String JSON_SHADOW_COLOR = "shadowColor";

  private Paint paint;
  private Paint shadowPaint;
  private int color;
  private int shadowColor;
  private int lineWidth = 2;
  private Resources resources;
  private ShapeBackground shapeBackground = ShapeBackground.WIRE_FRAME;

  public CircleElement() {
    super();
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    shadowPaint.setStyle(Paint.Style.FILL);
    // shadowColor is still 0 at this point. setColor below then derives the shadow paint's color
    // again from the white main color, but the shadowColor field stays 0 until setShadowColor
    // runs.
    shadowPaint.setColor(getShadowColor());
    setColor(Color.WHITE);
  }

  public CircleElement(String elementMeaning) {
    this();
    setElementMeaning(elementMeaning);
  }

  @Override
  public void drawContent(Canvas c, float scale, ClockRenderer.DrawingContext drawingContext) {
    boolean allowLineWidth = getShapeBackground().isAllowLineWidth();

    Rect bounds = getBounds();
    int xCenter = bounds.centerX();
    int yCenter = bounds.centerY();
    // Halving the shorter side in integers keeps the circle inside the box: 95x60 bounds give a
    // radius of 30 around the centre.
    int radius = Math.min(bounds.width(), bounds.height()) / 2;

    // an outline of width 0 is not drawn below, so neither is its shadow
    if (isShadow() && !(allowLineWidth && getLineWidth() <= 0)) {
      // Outline backgrounds stroke the shadow at the same width as the circle, and other
      // backgrounds fill it. The offset is multiplied by scale, but the stroke width is not.
      shadowPaint.setStyle(allowLineWidth ? Paint.Style.STROKE : Paint.Style.FILL);
      shadowPaint.setStrokeWidth(getLineWidth());
      // save and restore limit the shadow offset to this one drawCircle call.
      c.save();
      c.translate(SHADOW_OFFSET_X * scale, SHADOW_OFFSET_Y * scale);
      c.drawCircle(xCenter, yCenter, radius, shadowPaint);
      c.restore();
    }
    // Style and width are set again on every draw because setShapeBackground and setLineWidth only
    // store values and never touch the paint.
    if (allowLineWidth) {
      paint.setStyle(Paint.Style.STROKE);
    }
    else {
      paint.setStyle(Paint.Style.FILL);
    }
    paint.setStrokeWidth(getLineWidth());

    boolean draw = true;
    // Matches the shadow test above: an outline of width 0 or less is skipped, while a filled
    // circle is drawn whatever the width.
    if (allowLineWidth && getLineWidth() <= 0) {
      draw = false;
    }
    if (draw) {
      c.drawCircle(xCenter, yCenter, radius, paint);
    }
  }

  @Override
  public void setColor(int color) {
    // The shadow paint's color is derived again from its current color and the new main color.
    paint.setColor(color);
    shadowPaint.setColor(ColorUtils.replaceAlpha(shadowPaint.getColor(), color));
    this.color = color;
  }

  @Override
  public int getShadowColor() {
    return shadowColor;
  }

  @Override
  public void setShadowColor(int shadowColor) {
    this.shadowColor = shadowColor;
    // Derived from the current main color, which is why demarshall and clone set the main color
    // first.
    shadowPaint.setColor(ColorUtils.replaceAlpha(this.shadowColor, color));
  }

  @Override
  public int getColor() {
    return color;
  }

  @Override
  public void pack() {

  }

  @Override
  public void demarshall(JSONObject json) {
    // code, shapeColor and shadow are required; if one is missing, JSONException is logged and the
    // later settings keep their old values. A missing background loads as SOLID_COLOR, although
    // new circles start as WIRE_FRAME. An unknown background name makes valueOf throw
    // IllegalArgumentException, which this catch block does not handle.
    super.demarshall(json);
    try {
      setCode(json.getString("code"));
      setColor(json.getInt(JSON_COLOR));
      setShadowColor(json.optInt(JSON_SHADOW_COLOR, Color.BLACK));
      setShadow(json.getBoolean(JSON_SHADOW));
      setShapeBackground(ShapeBackground.valueOf(json.optString(JSON_BACKGROUND, ShapeBackground.SOLID_COLOR.toString())));
      setLineWidth(json.optInt(JSON_LINE_WIDTH, 1));
    } catch (JSONException e) {
      Log.e("MakeYourClock", "Error demarshalling " + json, e);
    }
  }

  @Override
  public JSONObject marshall() {
    JSONObject jsonObject = super.marshall();
    try {
      // Both keys are always written as CODE_CIRCLE, whatever getCode returns.
      jsonObject.put("code", CODE_CIRCLE);
      jsonObject.put("elementType", CODE_CIRCLE);
      jsonObject.put(JSON_SHADOW, isShadow());
      jsonObject.put(JSON_COLOR, getColor());
      jsonObject.put(JSON_BACKGROUND, getShapeBackground().toString());
      jsonObject.put(JSON_LINE_WIDTH, getLineWidth());
      jsonObject.put(JSON_SHADOW_COLOR, getShadowColor());
    } catch (JSONException e) {
      Log.e("MakeYourClock", "Error marshalling " + CircleElement.class.getName(), e);
    }
    return jsonObject;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    CircleElement circleElement = (CircleElement)super.clone();
    // Fresh Paint objects stop the clone's setters from recoloring the paints it would otherwise
    // share with the original. drawContent sets the style again, and the setters below fill in
    // both colors.
    circleElement.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    circleElement.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    circleElement.setColor(getColor());
    circleElement.setShadow(isShadow());
    circleElement.setShapeBackground(getShapeBackground());
    circleElement.setResources(getResources());
    circleElement.setLineWidth(getLineWidth());
    circleElement.setShadowColor(getShadowColor());
    return circleElement;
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
  public ShapeBackground getShapeBackground() {
    return shapeBackground;
  }

  @Override
  public void setShapeBackground(ShapeBackground shapeBackground) {
    this.shapeBackground = shapeBackground;
  }

  @Override
  public IconType getIconType() {
    return IconType.CIRCLE;
  }

  @Override
  public void scale(float scaleFactor) {
    super.scale(scaleFactor);
    // The cast truncates toward zero: width 3 at factor 0.5 becomes 1, and width 1 becomes 0,
    // after which an outline circle is no longer drawn.
    setLineWidth((int)(getLineWidth() * scaleFactor));
  }
}
