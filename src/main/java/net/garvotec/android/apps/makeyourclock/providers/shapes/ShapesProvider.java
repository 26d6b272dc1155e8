/*
 * Builds the fixed catalogue of shape elements the editor can offer: a vertical line, a horizontal
 * line, a rectangle and a circle. Each one is labelled with a localized string from the given
 * resources. Every element passes through addElement, which tags and sizes it before storing it,
 * and getAvailableElements hands back that same list.
 */
package net.garvotec.android.apps.makeyourclock.providers.shapes;

import android.content.res.Resources;
import android.graphics.Rect;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.AbstractFixedSizeColorCapableElement;
import net.garvotec.android.apps.makeyourclock.model.enums.ElementCategory;
import net.garvotec.android.apps.makeyourclock.providers.ElementsProvider;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.CircleElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.LineElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.RectangleElement;

/**
 * This provider includes all basic elements for drawing shapes
 *
 */
public class ShapesProvider extends ElementsProvider{

  private List<Element> elements;

  public ShapesProvider(Resources resources) {
    elements = new ArrayList<Element>();
    addElement(new LineElement(resources.getString(R.string.shape_vertical_line), LineElement.LineOrientation.VERTICAL));
    addElement(new LineElement(resources.getString(R.string.shape_horizontal_line), LineElement.LineOrientation.HORIZONTAL));
    addElement(new RectangleElement(resources.getString(R.string.shape_rectangle)));
    addElement(new CircleElement(resources.getString(R.string.shape_circle)));
  }

  /**
   * Tags the element as a SHAPE and gives it a starting box from (5,5) to (100,100), which is 95
   * by 95 pixels. It then packs the element before adding it to the list.
   */
  private void addElement(AbstractFixedSizeColorCapableElement element) {
    element.setCategory(ElementCategory.SHAPE);
    element.setBounds(new Rect(5, 5, 100, 100));
    element.pack();
    elements.add(element);
  }

  @Override
  public Collection<Element> getAvailableElements() {
    // Returns the internal list itself, not a copy, in the order the constructor added the
    // elements.
    return elements;
  }
}
