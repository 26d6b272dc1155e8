/*
 * Base implementation of Element that keeps an element's position and size in one Rect, draws it,
 * and turns its shared fields into JSON and back. Subclasses supply drawContent and drawSelected.
 * draw calls them in that order and then, in the free version, overlays a pro-only badge when the
 * element is flagged and the drawing context asks for the marking. Every geometry change (setX,
 * setY, move, scale) reads a copy through getBounds and installs a fresh Rect through setBounds,
 * so a subclass overriding setBounds sees each change. marshall and demarshall use the same key
 * constants, so a saved element reloads with its code, meaning, bounds and both flags.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ResourceRequiringElement;
import net.garvotec.android.apps.makeyourclock.model.enums.ElementCategory;
import net.garvotec.android.apps.makeyourclock.model.enums.IconType;
import net.garvotec.android.apps.makeyourclock.widget.ClockRenderer;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractElement implements Element, Cloneable {
  /**
   * Written by marshall; a missing key reads back as unlocked.
   */
  public static final String JSON_LOCK_COORDS = "lockCoords";
  /*
   * Shadow offsets
   */
  protected static final float SHADOW_OFFSET_X = 1.5f;
  protected static final float SHADOW_OFFSET_Y = 1.5f;
  /**
   * Left and top are the element's position; width and height are right minus left and bottom
   * minus top. setBounds stores the given Rect itself, while getBounds hands out a copy, so
   * editing a returned Rect does not move the element.
   */
  public Rect bounds = new Rect();
  protected Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  protected Paint smallSelectionRectanglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private String elementMeaning;
  private String code;
  private boolean selected;
  private boolean coordinatesLocked;
  /**
   * Short JSON key for fullVersionOnlyElement; it is optional on load and defaults to false.
   */
  private static final String JSON_FULL_VERSION_ONLY = "xFvo";
  private boolean fullVersionOnlyElement = false;

  private ElementCategory category;

  /*
   * json tags
   */
  public static final String JSON_CODE = "code";
  public static final String JSON_BOUNDS_LEFT = "boundsLeft";
  public static final String JSON_BOUNDS_RIGHT = "boundsRight";
  public static final String JSON_BOUNDS_TOP = "boundsTop";
  public static final String JSON_BOUNDS_BOTTOM = "boundsBottom";
  public static final String JSON_ELEMENT_TYPE = "elementType";
  public static final String JSON_ELEMENT_MEANING = "elementMeaning";
  public static final String JSON_ANCHOR = "anchor";


  /**
   * Both paints are rebuilt here in red: a 2-pixel stroke for the selection outline, and a fill
   * paint that subclasses can reach through the protected field.
   */
  protected AbstractElement() {
    final float selectedRectangleThickness = 2f;

    this.selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.selectedPaint.setStyle(Paint.Style.STROKE);
    this.selectedPaint.setStrokeWidth(selectedRectangleThickness);
    this.selectedPaint.setColor(Color.RED);

    this.smallSelectionRectanglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.smallSelectionRectanglePaint.setStyle(Paint.Style.FILL);
    this.smallSelectionRectanglePaint.setColor(Color.RED);
  }

  public int getX() {
    return bounds.left;
  }

  public int getY() {
    return bounds.top;
  }

  public int getWidth() {
    return bounds.right - bounds.left;
  }

  public int getHeight() {
    return bounds.bottom - bounds.top;
  }

  public Rect getBounds() {
    return new Rect(bounds);
  }

  public void setBounds(Rect bounds) {
    this.bounds = bounds;
  }

  public void pack() {
  }

  public abstract void drawContent(Canvas c, float density, ClockRenderer.DrawingContext drawingContext);

  protected abstract void drawSelected(Canvas c);

  /**
   * Final, so every element keeps the same layering: content first, then the selection outline,
   * then the pro-only badge on top. The badge needs all three conditions together (free version,
   * flagged element, marking enabled in the context); if any one is false, nothing extra is drawn.
   */
  public final void draw(Canvas c, float density, ClockRenderer.DrawingContext drawingContext) {
    drawContent(c, density, drawingContext);
    if (selected) {
      drawSelected(c);
    }
    boolean fullVersion = MakeYourClockApp.isFullVersion();
    boolean fullVersionOnlyElementSet = isFullVersionOnlyElement();
    boolean displayProOnlyMarking = drawingContext.isDisplayProOnlyMarking();
    if (!fullVersion  && fullVersionOnlyElementSet && displayProOnlyMarking) {
      drawFullVersionOnly(c);
    }
  }

  /**
   * The badge drawable is fetched through ResourceRequiringElement.getResources, so an element
   * without that interface only logs a warning and shows no badge. The drawable is stretched to
   * the element's current bounds.
   */
  private void drawFullVersionOnly(Canvas canvas) {
    if (this instanceof ResourceRequiringElement) {
      ResourceRequiringElement rre = (ResourceRequiringElement) this;
      BitmapDrawable bitmapDrawable = (BitmapDrawable) rre.getResources().getDrawable(R.drawable.pro_version_only);
      bitmapDrawable.setBounds(getBounds());
      bitmapDrawable.draw(canvas);
    } else {
      Log.w("MakeYourClock", "drawFullVersionOnly skipped. " + this.getClass() + " is not instance of " + ResourceRequiringElement.class);
    }
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public String getElementMeaning() {
    return elementMeaning;
  }

  public void setElementMeaning(String elementMeaning) {
    this.elementMeaning = elementMeaning;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  /**
   * Object.clone copies fields shallowly, so bounds is replaced with a copy to keep the clone from
   * sharing the original's Rect; the paint objects stay shared. The meaning and the lock flag go
   * through the setters again, so subclass overrides of those setters run on the clone.
   */
  public Object clone() throws CloneNotSupportedException {
    AbstractElement o = (AbstractElement) super.clone();
    o.setBounds(getBounds());
    o.setElementMeaning(getElementMeaning());
    o.setCoordinatesLocked(isCoordinatesLocked());
    return o;
  }

  /**
   * Writes only the fields common to all elements. If a put fails, the error is logged and null is
   * returned instead of a partial object, so callers must handle null.
   */
  public JSONObject marshall() {
    JSONObject json = new JSONObject();
    try {
      json.put(JSON_CODE, getCode());
      json.put(JSON_ELEMENT_MEANING, getElementMeaning());
      json.put(JSON_BOUNDS_LEFT, getBounds().left);
      json.put(JSON_BOUNDS_RIGHT, getBounds().right);
      json.put(JSON_BOUNDS_TOP, getBounds().top);
      json.put(JSON_BOUNDS_BOTTOM, getBounds().bottom);
      json.put(JSON_LOCK_COORDS, isCoordinatesLocked());
      json.put(JSON_FULL_VERSION_ONLY, isFullVersionOnlyElement());
    } catch (JSONException e) {
      Log.e("MakeYourClock", "Error marshalling " + this, e);
      json = null;
    }
    return json;
  }

  /**
   * The code, the meaning and the four bounds values are required. A missing one throws
   * JSONException, which is only logged: fields set before it stay changed and later ones stay as
   * they were. For example, a missing boundsTop leaves the new code and meaning in place with the
   * old bounds. The two flags are optional and default to false.
   */
  public void demarshall(JSONObject s) {
    try {
      setCode(s.getString(JSON_CODE));
      setElementMeaning(s.getString(JSON_ELEMENT_MEANING));

      // Rect takes left, top, right, bottom, which is not the order in which marshall writes the
      // keys.
      Rect r = new Rect(
          s.getInt(JSON_BOUNDS_LEFT),
          s.getInt(JSON_BOUNDS_TOP),
          s.getInt(JSON_BOUNDS_RIGHT),
          s.getInt(JSON_BOUNDS_BOTTOM)
      );

      setBounds(r);
      setCoordinatesLocked(s.optBoolean(JSON_LOCK_COORDS, false));
      setFullVersionOnlyElement(s.optBoolean(JSON_FULL_VERSION_ONLY, false));
    } catch (JSONException e) {
      Log.e("MakeYourClock", "Error demarshalling " + s, e);
    }
  }

  /**
   * Keeps the width: with bounds (10,20,40,60), setX(5) gives (5,20,35,60).
   */
  public void setX(int x) {
    Rect oldBounds = getBounds();
    setBounds(new Rect(x, oldBounds.top, x + oldBounds.width(), oldBounds.bottom));
  }

  public void setY(int y) {
    Rect oldBounds = getBounds();
    setBounds(new Rect(oldBounds.left, y, oldBounds.right, y + oldBounds.height()));
  }

  public boolean isCoordinatesLocked() {
    return coordinatesLocked;
  }

  public void setCoordinatesLocked(boolean coordinatesLocked) {
    this.coordinatesLocked = coordinatesLocked;

  }

  /**
   * Scales both corners from the origin and truncates toward zero, so position and size change
   * together. With ratio 1.5, (10,20,30,40) becomes (15,30,45,60); with ratio 0.33, a left of 10
   * becomes 3.
   */
  public void scale(float ratio) {
    Rect r = getBounds();
    setBounds(new Rect((int) (r.left * ratio), (int) (r.top * ratio), (int) ((r.left + r.width()) * ratio),
        (int) ((r.top + r.height()) * ratio)));
  }

  /**
   * Shifts both corners by the deltas and keeps the size; coordinatesLocked is not consulted here.
   */
  public void move(int deltaX, int deltaY) {
    Rect r = getBounds();
    setBounds(new Rect(r.left + deltaX, r.top + deltaY, r.left + r.width() + deltaX, r.top + r.height() + deltaY));

  }

  public String getEditDialogCode() {
    return null;
  }

  public boolean isFullVersionOnlyElement() {
    return fullVersionOnlyElement;
  }

  public void setFullVersionOnlyElement(boolean fullVersionOnlyElement) {
    this.fullVersionOnlyElement = fullVersionOnlyElement;
  }

  public void setCategory(ElementCategory category) {
    this.category = category;
  }

  public ElementCategory getCategory() {
    return category;
  }


  public IconType getIconType() {
    return IconType.OTHER;
  }

}
