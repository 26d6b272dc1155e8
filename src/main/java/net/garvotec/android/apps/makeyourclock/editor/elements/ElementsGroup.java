/*
 * A whole clock design: an ordered list of child elements plus design-wide settings such as widget
 * size, density, background, anchor and description. Most operations (pack, draw, move, scale,
 * update, context and resource injection) loop over the children in list order, so list order is
 * also painting order, with later elements drawn over earlier ones. marshall writes the children
 * under an "elements" array together with the settings; demarshall empties the group, reads the
 * settings and rebuilds each child from its elementType string. setContext and setResources reach
 * only the children present when they are called, so they act on whatever demarshall or later
 * additions placed there.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.AnchorPointCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ContextRequiringElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ResourceRequiringElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.UpdatableElement;
import net.garvotec.android.apps.makeyourclock.model.enums.AnchorPoint;
import net.garvotec.android.apps.makeyourclock.model.enums.EditorBackground;
import net.garvotec.android.apps.makeyourclock.model.enums.FontFaces;
import net.garvotec.android.apps.makeyourclock.model.enums.NumberFormatting;
import net.garvotec.android.apps.makeyourclock.model.enums.StringFormatting;
import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;
import net.garvotec.android.apps.makeyourclock.providers.CodeDescriptionMap;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.CircleElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.LineElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PercentCircleElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PercentHorizontalBarElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PercentVerticalBarElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PictureElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PieChartElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.RectangleElement;
import net.garvotec.android.apps.makeyourclock.providers.worldclock.elements.AnalogClockElement;
import net.garvotec.android.apps.makeyourclock.widget.ClockRenderer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementsGroup extends AbstractElement implements UpdatableElement, AnchorPointCapableElement {

  public static final String JSON_MODEL_VERSION = "modelVersion";
  public static final String JSON_INTERNET_ID = "internetId";
  public static final String JSON_DESCRIPTION = "description";
  public static final String JSON_BACKGROUND_COLOR = "backgroundColor";
  public static final String JSON_EDITOR_BACKGROUND = "editorBackground";
  public static final String JSON_DISPLAY_DENSITY = "displayDensity";
  public static final String JSON_STRETCH_DESIGN = "stretchDesign";
  public static final String JSON_DESIGN_ANCHOR = "designAnchor";
  public static final String JSON_DERIVED_FROM = "derivedFrom";
  public static final String JSON_WIDGET_SIZE = "widgetSize";
  /**
   * The group's own flag, separate from the private one in AbstractElement. setSelected writes
   * only here, so the base draw never sees the group as selected and never calls drawSelected for
   * it.
   */
  private boolean selected;
  /**
   * Iteration order is drawing order. changeZOrder replaces this reference with a new list rather
   * than reordering it in place.
   */
  private Collection<Element> elements = new ArrayList<Element>();
  private WidgetSize widgetSize = WidgetSize.SIZE_4X2;
  private float displayDensity = 1.0f;
  private boolean stretchWhenRendering = false;
  /**
   * A new group reports version 1, while parseElementGroupJson yields 0 when the key is absent.
   */
  private int modelVersion = 1;
  private AnchorPoint designAnchor = AnchorPoint.CENTER;
  private long derivedFromDesignId;
  private String description;
  private int internetId;
  private int backgroundColor;
  private EditorBackground editorBackground = EditorBackground.BLUE_SKY;

  /**
   * Returns the live collection rather than a copy, so adding or removing through it changes the
   * group, until changeZOrder swaps in a new list.
   */
  public Collection<Element> getElements() {
    return elements;
  }

  public void pack() {
    for (Element element : elements) {
      element.pack();
    }
  }

  /**
   * Each child's draw adds its own selection outline and pro-only badge, so those appear per
   * element, layered in list order.
   */
  public void drawContent(Canvas c, float density, ClockRenderer.DrawingContext drawingContext) {
    for (Element element : elements) {
      element.draw(c, density, drawingContext);
    }
  }

  protected void drawSelected(Canvas c) {
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public Object clone() {
    throw new UnsupportedOperationException("Not implemented yet.");
  }

  /**
   * On a JSONException, the error is logged and the partly filled object is still returned, unlike
   * AbstractElement, which returns null. Enum settings are written with toString and read back
   * with valueOf, so the two must produce the same names.
   */
  public JSONObject marshall() {
    JSONObject jsonObject = new JSONObject();
    try {
      JSONArray jsonArray = new JSONArray();

      for (Element e : elements) {
        jsonArray.put(e.marshall());
      }
      jsonObject.put("elements", jsonArray);
      jsonObject.put(JSON_WIDGET_SIZE, getWidgetSize().toString());
      jsonObject.put(JSON_DISPLAY_DENSITY, getDisplayDensity());
      jsonObject.put(JSON_MODEL_VERSION, getModelVersion());
      jsonObject.put(JSON_INTERNET_ID, getInternetId());
      jsonObject.put(JSON_DESCRIPTION, getDescription());
      jsonObject.put(JSON_BACKGROUND_COLOR, getBackgroundColor());
      jsonObject.put(JSON_EDITOR_BACKGROUND, getEditorBackground().toString());
      jsonObject.put(JSON_STRETCH_DESIGN, isStretchWhenRendering());
      jsonObject.put(JSON_DESIGN_ANCHOR, getDesignAnchor().toString());
      jsonObject.put(JSON_DERIVED_FROM, getDerivedFromDesignId());
    } catch (JSONException e) {
      Log.e("MakeYourClock", "Error marshalling " + this, e);
    }
    return jsonObject;
  }

  /**
   * The children are cleared first, so a null json leaves an empty group with its settings
   * unchanged. If the "elements" key is missing, getJSONArray throws before the settings are
   * parsed: the group stays empty and keeps its previous settings.
   */
  public void demarshall(JSONObject json) {
    try {

      if (elements != null) {
        elements.clear();
      } else {
        elements = new ArrayList<Element>();
      }
      if (json != null) {
        JSONArray array = json.getJSONArray("elements");

        // The design settings are applied before any child is rebuilt.
        parseElementGroupJson(json);

        for (int i = 0; i < array.length(); i++) {
          JSONObject o = (JSONObject) array.get(i);
          try {
            // The elementType value must match one of these strings exactly, including case;
            // entries with any other type are skipped without a log. An exception inside one entry
            // is logged and that entry dropped, so the remaining children still load.
            if (o.getString(AbstractElement.JSON_ELEMENT_TYPE).equals("TextElement")) {
              TextElement textElement = new TextElement();
              textElement.demarshall(o);
              elements.add(textElement);
            } else if (o.getString(AbstractElement.JSON_ELEMENT_TYPE).equals("rectangleElement")) {
              RectangleElement rectangleElement = new RectangleElement();
              rectangleElement.demarshall(o);
              elements.add(rectangleElement);
            } else if (o.getString(AbstractElement.JSON_ELEMENT_TYPE).equals("lineElement")) {
              LineElement lineElement = new LineElement();
              lineElement.demarshall(o);
              elements.add(lineElement);
            } else if (o.getString(AbstractElement.JSON_ELEMENT_TYPE).equals("circleElement")) {
              CircleElement circleElement = new CircleElement();
              circleElement.demarshall(o);
              elements.add(circleElement);
            } else if (o.getString(AbstractElement.JSON_ELEMENT_TYPE).equals("percentCircleElement")) {
              PercentCircleElement percentCircleElement = new PercentCircleElement();
              percentCircleElement.demarshall(o);
              elements.add(percentCircleElement);
            } else if (o.getString(AbstractElement.JSON_ELEMENT_TYPE).equals("percentBarHorizontal")) {
              PercentHorizontalBarElement horizontalBarElement = new PercentHorizontalBarElement();
              horizontalBarElement.demarshall(o);
              elements.add(horizontalBarElement);
            } else if (o.getString(AbstractElement.JSON_ELEMENT_TYPE).equals("percentBarVertical")) {
              PercentVerticalBarElement verticalBarElement = new PercentVerticalBarElement();
              verticalBarElement.demarshall(o);
              elements.add(verticalBarElement);
            } else if (o.getString(AbstractElement.JSON_ELEMENT_TYPE).equals("pictureElement")) {
              PictureElement pictureElement = new PictureElement();
              pictureElement.demarshall(o);
              elements.add(pictureElement);
            } else if (o.getString(AbstractElement.JSON_ELEMENT_TYPE).equals("pieChartElement")) {
              PieChartElement pieChartElement = new PieChartElement();
              pieChartElement.demarshall(o);
              elements.add(pieChartElement);
            } else if (o.getString(AbstractElement.JSON_ELEMENT_TYPE).equals("analog.clock")) {
              AnalogClockElement analogClockElement = new AnalogClockElement();
              analogClockElement.demarshall(o);
              elements.add(analogClockElement);
            }
          } catch (Exception e) {
            Log.w("MakeYourClock", "Error demarshalling " + o, e);
          }
        }
      }
    } catch (JSONException e) {
      Log.e("MakeYourClock", "Error demarshalling " + json, e);
    }
  }

  /**
   * Every key is optional and falls back to a default. An enum name that valueOf does not know
   * throws IllegalArgumentException, which the JSONException handler in demarshall does not catch.
   */
  private void parseElementGroupJson(JSONObject o) {
    setWidgetSize(WidgetSize.valueOf(o.optString(JSON_WIDGET_SIZE, WidgetSize.SIZE_4X2.toString())));
    setDisplayDensity((float) o.optDouble(JSON_DISPLAY_DENSITY, 1.0));
    setModelVersion(o.optInt(JSON_MODEL_VERSION, 0));
    setDescription(o.optString(JSON_DESCRIPTION, ""));
    setInternetId(o.optInt(JSON_INTERNET_ID, 0));
    setBackgroundColor(o.optInt(JSON_BACKGROUND_COLOR, 0));
    setStretchWhenRendering(o.optBoolean(JSON_STRETCH_DESIGN, false));
    setEditorBackground(EditorBackground.valueOf(o.optString(JSON_EDITOR_BACKGROUND, EditorBackground.BLUE_SKY.toString())));
    setDesignAnchor(AnchorPoint.valueOf(o.optString(JSON_DESIGN_ANCHOR, AnchorPoint.CENTER.toString())));
    setDerivedFromDesignId(o.optLong(JSON_DERIVED_FROM, 0L));
  }

  public boolean isSelected() {
    return selected;
  }

  /**
   * Removes the first equal child only; if none matches, nothing changes.
   */
  public void removeElement(Element selectedElement) {
    elements.remove(selectedElement);
  }

  /**
   * Every updatable child receives every callback, one call per callback, in the order given;
   * other children are skipped. A nested ElementsGroup is itself updatable, so the callbacks reach
   * its children too.
   */
  public void updateElement(final UpdateCallback... updateCallbacks) {
    for (Element element : elements) {
      if (element instanceof UpdatableElement) {
        for (UpdateCallback uc : updateCallbacks) {
          ((UpdatableElement) element).updateElement(uc);
        }
      }
    }
  }

  public boolean isEmpty() {
    return elements.isEmpty();
  }

  /**
   * Moves all elements of this group by the given deltas.
   *
   * @param deltaX delta X to change the coordinates with.
   * @param deltaY delta Y to change the coordinates with.
   */
  public void move(int deltaX, int deltaY) {
    for (Element element : elements) {
      element.move(deltaX, deltaY);
    }
  }

  /**
   * A direction of 1 swaps the element with the next one, bringing it one step forward; any other value
   * swaps it with the previous one. An element already at that end, or not found, keeps the order.
   * The first equal element is the one moved. The collection is always replaced, so one obtained
   * earlier from getElements no longer reflects the group.
   */
  public void changeZOrder(Element selectedElement, int direction) {
    // Copied into a List because a Collection has no indexed get or set for the swap.
    List<Element> elementList = new ArrayList<Element>();
    elementList.addAll(elements);
    // find position
    for (int i = 0; i < elementList.size(); i++) {
      if (elementList.get(i).equals(selectedElement)) {
        if (direction == 1) {
          if (i < (elementList.size() - 1)) {
            Element neighbor = elementList.get(i + 1);
            elementList.set(i, neighbor);
            elementList.set(i + 1, selectedElement);
          }
        } else {
          if (i > 0) {
            Element neighbor = elementList.get(i - 1);
            elementList.set(i, neighbor);
            elementList.set(i - 1, selectedElement);
          }
        }
        break;
      }
    }
    this.elements = elementList;
  }

  /**
   * Only direct children implementing ContextRequiringElement receive the context. ElementsGroup
   * does not implement it, so children of a nested group are not reached.
   */
  public void setContext(Context context) {
    Log.d("MakeYourClock", "ElementsGroup.setContext " + context + " called...");
    for (Element element : elements) {
      if (element instanceof ContextRequiringElement) {
        ((ContextRequiringElement) element).setContext(context);
      }
    }
  }

  /**
   * As with setContext, only direct children implementing ResourceRequiringElement are reached.
   * Those are the children that AbstractElement's pro-only badge can draw for.
   */
  public void setResources(Resources resources) {
    Log.d("MakeYourClock", "ElementsGroup.setResources" + resources + " called...");
    for (Element element : elements) {
      if (element instanceof ResourceRequiringElement) {
        ((ResourceRequiringElement) element).setResources(resources);
      }
    }
  }

  public float getDisplayDensity() {
    return displayDensity;
  }

  public void setDisplayDensity(float displayDensity) {
    this.displayDensity = displayDensity;
  }

  public void setModelVersion(int modelVersion) {
    this.modelVersion = modelVersion;
  }

  public int getModelVersion() {
    return modelVersion;
  }

  public boolean isStretchWhenRendering() {
    return stretchWhenRendering;
  }

  /**
   * Takes a boxed Boolean that is auto-unboxed, so passing null throws NullPointerException.
   */
  public void setStretchWhenRendering(Boolean stretchWhenRendering) {
    this.stretchWhenRendering = stretchWhenRendering;
  }

  public void setDesignAnchor(AnchorPoint designAnchor) {
    this.designAnchor = designAnchor;
  }

  public AnchorPoint getDesignAnchor() {
    return designAnchor;
  }

  /**
   * The anchor-capable interface's anchor is the design anchor, so both setters change the same
   * field, which is also what gets written under designAnchor.
   */
  public void setAnchor(AnchorPoint anchorPoint) {
    setDesignAnchor(anchorPoint);
  }

  public AnchorPoint getAnchor() {
    return getDesignAnchor();
  }

  public long getDerivedFromDesignId() {
    return derivedFromDesignId;
  }

  public void setDerivedFromDesignId(long derivedFromDesignId) {
    this.derivedFromDesignId = derivedFromDesignId;
  }

  /**
   * The result follows child order. A child is added once per matching argument, so passing the
   * same code twice lists each matching child twice; with no codes, the result is empty.
   */
  public Collection<Element> findElementsByCodes(String... codes) {
    List<Element> retVal = new ArrayList<Element>();
    for (Element e : elements) {
      for (String code : codes) {
        if (e.getCode().equals(code)) {
          retVal.add(e);
        }
      }
    }
    return retVal;
  }

  /**
   * Only TextElement children contribute, each as its simplified name, a space, its text and
   * another space. A child named "Time (24h)" with text 12:00 gives "Time  12:00 " (two spaces,
   * because the cut keeps the space before the parenthesis). A group with no text children yields
   * an empty string.
   */
  public String buildDescription(Resources resources) {
    StringBuilder stringBuilder = new StringBuilder();
    for (Element element : elements) {
      if (element instanceof TextElement) { // if it's a text
        stringBuilder.append(simplifyElementName(resources, element))
            .append(" ")
            .append(((TextElement) element).getText())
            .append(" ");
      }
    }
    return stringBuilder.toString();
  }

  /**
   * Cuts the description at its first "(", keeping any space before it; a description without "("
   * is returned whole.
   */
  private String simplifyElementName(Resources resources, Element element) {
    String s = CodeDescriptionMap.getElementDescription(resources, element);
    int idx = s.indexOf("(");
    if (idx >= 0) {
      return s.substring(0, idx);
    } else {
      return s;
    }
  }

  /**
   * The group reports a fixed anchor point of 0,0 in both coordinates.
   */
  public int getAnchorPointX() {
    return 0;
  }

  public int getAnchorPointY() {
    return 0;
  }

  /**
   * Only the children are scaled, each with its own truncation; the group's own bounds are not
   * touched. The same holds for move.
   */
  public void scale(float ratio) {
    for (Element element : elements) {
      element.scale(ratio);
    }
  }

  public WidgetSize getWidgetSize() {
    return widgetSize;
  }

  public void setWidgetSize(WidgetSize widgetSize) {
    this.widgetSize = widgetSize;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public int getInternetId() {
    return internetId;
  }

  public void setInternetId(int internetId) {
    this.internetId = internetId;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  public EditorBackground getEditorBackground() {
    return editorBackground;
  }

  public void setEditorBackground(EditorBackground editorBackground) {
    this.editorBackground = editorBackground;
  }

  /**
   * Looks only at direct TextElement children and stops at the first one using the CUSTOM face; an
   * empty group gives false.
   */
  public boolean containsCustomFonts() {
    boolean retVal = false;
    for (Element element : elements) {
      if (element instanceof TextElement) {
        if (((TextElement) element).getFontFace() == FontFaces.CUSTOM) {
          retVal = true;
          break;
        }
      }
    }
    return retVal;
  }

  /**
   * Strategy passed to updateElement; each updatable element hands its elements to
   * forwardProcessing.
   */
  public static interface UpdateCallback {

    /**
     * Called with each element to be processed.
     */
    void forwardProcessing(Element e);

  }


  /**
   * Adapter that limits processing to text elements and turns a returned string into that
   * element's new text.
   */
  public static abstract class UpdateTextCallback implements UpdateCallback {

    /**
     * Text returned will be set to the element.
     *
     * @param textElement     Element whose text will be updated.
     * @param stringFormatter String formatter element.
     * @param numberFormatter Number formatter element.
     * @return String that will be set to the element. If null is returned, nothing will be set.
     */
    public abstract String createText(TextElement textElement, StringFormatting stringFormatter, NumberFormatting numberFormatter);


    /**
     * Non-text elements are ignored. Both formatters are read from the element itself and passed
     * to createText, so an implementation only has to build the string.
     */
    public void forwardProcessing(Element e) {
      if (e instanceof TextElement) {
        String text = createText((TextElement) e, ((TextElement) e).getStringFormatting(), ((TextElement) e).getNumberFormatting());
        if (text != null) {
          ((TextElement) e).setText(text);
        }
      }
    }

  }

}
