/*
 * Renders elements that show a share of a full turn by drawing each distinct look once into an
 * offscreen bitmap and reusing it. drawContent turns percent into an angle and builds a CacheKey
 * from every setting that changes the pixels. Only on a cache miss does it ask the subclass's
 * drawBitmap to paint a fresh bitmap, which is then copied onto the canvas at the element's
 * position. The cache is static, so every instance of every subclass shares it. The class also
 * holds the main, second and shadow colors and the line width, and reads and writes them as JSON.
 */
package net.garvotec.android.apps.makeyourclock.providers.shapes.elements;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.util.LruCache;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.AbstractFixedSizeColorCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ColorCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.FixedSizeElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ResourceRequiringElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.SecondColorCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.UpdatableElement;
import net.garvotec.android.apps.makeyourclock.utils.BitmapLruCache;
import net.garvotec.android.apps.makeyourclock.utils.ColorUtils;
import net.garvotec.android.apps.makeyourclock.widget.ClockRenderer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractPercentDisplayingElement extends AbstractFixedSizeColorCapableElement implements
        FixedSizeElement, ColorCapableElement, ResourceRequiringElement, UpdatableElement,
        SecondColorCapableElement {

  public static final String CODE_PERCENT_CIRCLE = "percentCircleElement";

  /**
   * Identifies one rendered bitmap. Every field takes part in both equals and hashCode, so a
   * change in size, shadow, angle, line width, any color or scale gives a different key and a
   * fresh bitmap. The class field keeps apart subclasses that draw different shapes with identical
   * settings.
   */
  static class CacheKey {

    private Class<? extends AbstractPercentDisplayingElement> clazz;
    private int width;
    private int height;
    private boolean shadow;
    private int percentAngle;
    private int lineWidth;
    private int shadowColor;
    private int color;
    private int secondColor;
    private float scale;

    public CacheKey(Class<? extends AbstractPercentDisplayingElement> clazz, int width, int height,
                    boolean shadow, int percentAngle, int lineWidth, int shadowColor, int color,
                    int secondColor, float scale) {
      this.clazz = clazz;
      this.width = width;
      this.height = height;
      this.shadow = shadow;
      this.percentAngle = percentAngle;
      this.lineWidth = lineWidth;
      this.shadowColor = shadowColor;
      this.color = color;
      this.secondColor = secondColor;
      this.scale = scale;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      CacheKey cacheKey = (CacheKey) o;

      if (color != cacheKey.color) return false;
      if (height != cacheKey.height) return false;
      if (lineWidth != cacheKey.lineWidth) return false;
      if (percentAngle != cacheKey.percentAngle) return false;
      if (secondColor != cacheKey.secondColor) return false;
      if (shadow != cacheKey.shadow) return false;
      if (shadowColor != cacheKey.shadowColor) return false;
      if (width != cacheKey.width) return false;
      if (scale != cacheKey.scale) return false;
      if (clazz != null ? !clazz.equals(cacheKey.clazz) : cacheKey.clazz != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = clazz != null ? clazz.hashCode() : 0;
      result = 31 * result + width;
      result = 31 * result + height;
      result = 31 * result + (shadow ? 1 : 0);
      result = 31 * result + percentAngle;
      result = 31 * result + lineWidth;
      result = 31 * result + shadowColor;
      result = 31 * result + color;
      result = 31 * result + secondColor;
      result = 31 * result + Float.floatToIntBits(scale);
      return result;
    }

    @Override
    public String
    toString() {
      return "CacheKey [clazz=" + clazz + ", color=" + color + ", height=" + height + ", lineWidth=" + lineWidth
              + ", percentAngle=" + percentAngle + ", secondColor=" + secondColor + ", shadow="
              + shadow + ", shadowColor=" + shadowColor + ", width=" + width + "]";
    }

  }

  private static final String JSON_COLOR = "shapeColor";
  private static final String JSON_SHADOW = "shadow";
  private static final String JSON_SHADOW_COLOR = "shadowColor";
  private static final String JSON_LINE_WIDTH = "lineWidth";
  private static final String JSON_SECOND_COLOR = "secondColor";

  /**
   * Capacity given to BitmapLruCache; the least recently used bitmaps are dropped once it is
   * exceeded.
   */
  static final int CACHE_SIZE = 512 * 1024; // 512kB
  /**
   * Static, so all instances and subclasses in the process share entries, and two elements with
   * equal keys draw the same Bitmap object.
   */
  private static LruCache<CacheKey, Bitmap> bitmapsCache =
          new BitmapLruCache<CacheKey>(CACHE_SIZE);
  private int color;
  private int shadowColor;
  /**
   * The field default is 2, but demarshall falls back to 1 when the JSON has no line width. A
   * percent of 100 draws the full 360 degrees.
   */
  private int lineWidth = 2;
  private int percent = 100;
  private String editDialogCode;
  private Resources resources;

  private int secondColor;

  public AbstractPercentDisplayingElement() {
    super();
    // setColor runs before setShadowColor so that the black shadow is derived from the white main
    // color. shadowColor is still 0 when setColor first recomputes it, and setShadowColor then
    // replaces that value.
    setColor(Color.WHITE);
    setSecondColor(Color.GRAY);
    setShadowColor(Color.BLACK);
  }

  @Override
  public final void drawContent(Canvas c, float scale,
                                ClockRenderer.DrawingContext drawingContext) {

    // Integer arithmetic truncates: percent 100 gives 360, 25 gives 90, and 33 gives 11880 / 100 =
    // 118. Values outside 0..100 are not clamped here.
    int percentAngle = 360 * percent / 100;

    Rect bounds = getBounds();
    final int width = bounds.width();
    final int height = bounds.height();

    // The key uses width, height and scale, not position, so moving an element reuses its bitmap.
    CacheKey cacheKey = new CacheKey(this.getClass(), width, height, isShadow(), percentAngle,
            getLineWidth(), getShadowColor(), getColor(), getSecondColor(), scale);

    Bitmap bitmap = bitmapsCache.get(cacheKey);

    if (bitmap == null) {
      int bitmapWidth = width;
      int bitmapHeight = height;
      // Bitmap.createBitmap rejects a zero or negative size, so empty or inverted bounds get a 1x1
      // bitmap. newBounds below still carries the real width and height for drawBitmap.
      if (bitmapWidth <= 0) {
        bitmapWidth = 1;
      }
      if (bitmapHeight <= 0) {
        bitmapHeight = 1;
      }
      bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
      Canvas bitmapCanvas = new Canvas(bitmap);
      // The subclass draws at the bitmap's origin, not at the element's position; the translate
      // below places the result.
      Rect newBounds = new Rect(0, 0, width, height);
      drawBitmap(bitmapCanvas, scale, getLineWidth(), percentAngle, newBounds, isShadow(),
              getShadowColor(), getColor(), getSecondColor());

      // Stored under the key so the next frame with the same settings skips drawBitmap.
      bitmapsCache.put(cacheKey, bitmap);
    }
    // save and restore keep the translation from carrying over to whatever the caller draws next
    // on the same canvas.
    c.save();
    c.translate(bounds.left, bounds.top);
    c.drawBitmap(bitmap, 0.0f, 0.0f, null);
    c.restore();

  }

  /**
   * Paints one bitmap-sized image and is called only on a cache miss. Its arguments come from the
   * same getters that fill the key, so the drawing must depend on nothing else, or cached bitmaps
   * would show stale pixels.
   */
  protected abstract void drawBitmap(Canvas c, float scale, int lineWidth, int percentAngle,
                                     Rect newBounds, boolean shadow, int shadowColor, int color,
                                     int secondColor);

  /**
   * Insets the box so that a stroke of lineWidth centred on its edge stays inside the bitmap; the
   * right and bottom sides lose a further 2 * scale. Example: bounds 100x100, lineWidth 4 and
   * scale 1 give left and top 2.5, and right and bottom 100 - 2 - 2 - 0.5 = 95.5. On the far sides
   * lineWidth / 2 truncates, so lineWidth 3 subtracts 1 there but 1.5 on the near sides.
   */
  protected RectF computeNewBounds(float scale, int lineWidth, Rect originalBounds) {
    return new RectF(lineWidth / 2f + 0.5f, lineWidth / 2f + 0.5f,
            originalBounds.width() - lineWidth / 2 - 2 * scale - 0.5f,
            originalBounds.height() - lineWidth / 2 - 2 * scale - 0.5f);
  }

  @Override
  public void setColor(int color) {
    this.color = color;
    shadowColor = ColorUtils.replaceAlpha(shadowColor, this.color);
  }

  @Override
  public int getShadowColor() {
    return shadowColor;
  }

  @Override
  public void setShadowColor(int color) {
    // Reads the current main color, so when several values are loaded the main color must be set
    // first, as demarshall and clone do.
    shadowColor = ColorUtils.replaceAlpha(color, this.color);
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
    super.demarshall(json);
    try {
      setCode(json.getString("code"));
      setColor(json.getInt(JSON_COLOR));
      setShadowColor(json.optInt(JSON_SHADOW_COLOR, Color.BLACK));
      setShadow(json.getBoolean(JSON_SHADOW));
      setLineWidth(json.optInt(JSON_LINE_WIDTH, 1));
      setSecondColor(json.optInt(JSON_SECOND_COLOR, Color.GRAY));
    } catch (JSONException e) {
      Log.e("MakeYourClock", "Error demarshalling " + json, e);
    }
  }

  @Override
  public JSONObject marshall() {
    JSONObject jsonObject = super.marshall();
    try {
      // code comes from getCode, while elementType comes from getElementTypeCode, which subclasses
      // may override.
      jsonObject.put("code", getCode());
      jsonObject.put("elementType", getElementTypeCode());
      jsonObject.put(JSON_SHADOW, isShadow());
      jsonObject.put(JSON_COLOR, getColor());
      jsonObject.put(JSON_LINE_WIDTH, getLineWidth());
      jsonObject.put(JSON_SHADOW_COLOR, getShadowColor());
      jsonObject.put(JSON_SECOND_COLOR, getSecondColor());
    } catch (JSONException e) {
      Log.e("MakeYourClock", "Error marshalling " + CircleElement.class.getName(), e);
    }
    return jsonObject;
  }

  /**
   * Return element type code of this element when marshalling to JSON
   */
  protected String getElementTypeCode() {
    return CODE_PERCENT_CIRCLE;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // After the inherited clone, the colors, shadow and line width are set again through the
    // setters, so the clone's shadow color is derived anew from the copied main color.
    AbstractPercentDisplayingElement abstractPercentDisplayingElement =
            (AbstractPercentDisplayingElement)super.clone();
    abstractPercentDisplayingElement.setColor(getColor());
    abstractPercentDisplayingElement.setShadow(isShadow());
    abstractPercentDisplayingElement.setLineWidth(getLineWidth());
    abstractPercentDisplayingElement.setShadowColor(getShadowColor());
    abstractPercentDisplayingElement.setSecondColor(getSecondColor());
    return abstractPercentDisplayingElement;
  }

  public void setLineWidth(int lineWidth) {
    this.lineWidth = lineWidth;
  }

  public int getLineWidth() {
    return lineWidth;
  }

  public int getPercent() {
    return percent;
  }

  public void setPercent(int percent) {
    this.percent = percent;
  }

  public void setEditDialogCode(String code) {
    this.editDialogCode = code;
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

  @Override
  public void
  updateElement(ElementsGroup.UpdateCallback... updateCallbacks) {
    // Passes this element to each callback in the order given; with no callbacks nothing happens.
    for (ElementsGroup.UpdateCallback updateCallback : updateCallbacks) {
      updateCallback.forwardProcessing(this);
    }
  }

  @Override
  public int getSecondColor() {
    return secondColor;
  }

  @Override
  public void setSecondColor(int secondColor) {
    this.secondColor = secondColor;
  }
}
