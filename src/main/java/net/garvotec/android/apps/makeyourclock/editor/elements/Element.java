/*
 * Contract the editor and renderer use to handle any placeable element: geometry getters and
 * setters, drawing with a density and a drawing context, selection, copying, JSON export, position
 * locking and anchor coordinates. AbstractElement supplies most of it; the anchor coordinates are
 * left to each concrete type.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.model.enums.ElementCategory;
import net.garvotec.android.apps.makeyourclock.model.enums.IconType;
import net.garvotec.android.apps.makeyourclock.widget.ClockRenderer;

import org.json.JSONObject;

public interface Element {

  public void pack();

  int getX();

  int getY();

  int getWidth();

  int getHeight();

  Rect getBounds();

  public void setBounds(Rect bounds);

  void draw(Canvas c, float density, ClockRenderer.DrawingContext drawingContext);

  void setSelected(boolean selected);

  String getElementMeaning();

  String getCode();

  Object clone() throws CloneNotSupportedException;

  /**
   * Only export is part of this contract; loading goes through demarshall, which AbstractElement
   * and ElementsGroup provide.
   */
  JSONObject marshall();

  void setX(int x);

  void setY(int y);

  boolean isCoordinatesLocked();

  void setCoordinatesLocked(boolean coordinatesLocked);

  void move(int deltaX, int deltaY);

  void scale(float ratio);

  int getAnchorPointX();

  int getAnchorPointY();

  String getEditDialogCode();

  boolean isFullVersionOnlyElement();

  ElementCategory getCategory();

  IconType getIconType();

  interface EditDialogCallback {

    void showDialog(Activity activity, Editor drawingArea, Element element, boolean newElement, EditDialogCallback callback);

  }
}
