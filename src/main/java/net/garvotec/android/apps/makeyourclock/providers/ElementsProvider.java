/*
 * Base class for sources of editor elements. Subclasses register elements through the addElement
 * helpers or the shape helpers, and each helper adds to one collection that getAvailableElements
 * returns directly. Text elements start white at font size 30. Any element marked
 * full-version-only gets the pro-only edit dialog code.
 */
package net.garvotec.android.apps.makeyourclock.providers;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collection;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;
import net.garvotec.android.apps.makeyourclock.model.enums.ElementCategory;
import net.garvotec.android.apps.makeyourclock.model.enums.FormattingCapabilities;
import net.garvotec.android.apps.makeyourclock.model.enums.NumberFormatting;
import net.garvotec.android.apps.makeyourclock.model.enums.StringFormatting;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PercentCircleElement;
import net.garvotec.android.apps.makeyourclock.providers.shapes.elements.PieChartElement;

public abstract class ElementsProvider {
   /**
    * Filled only by the helper methods below; the getter returns this collection itself, not a
    * copy.
    */
   private Collection<Element> elements = new ArrayList<Element>();

   protected ElementsProvider() {
   }

   public Collection<Element> getAvailableElements() {
      return elements;
   }


   /**
    * Shorter form of the method below that leaves number and string formatting at the element's
    * own defaults.
    */
   protected void addElement(final Resources res, final String code, final int descriptionResId, final int example, final FormattingCapabilities fc, final String editDialogCode,
                             final boolean fullVersionOnly, final ElementCategory category) {
      addElement(res, code, descriptionResId, example, fc, editDialogCode, null, null, fullVersionOnly, category);
   }

   protected void addElement(final Resources res, final String code, final int descriptionResId, final int example, final FormattingCapabilities fc, final String editDialogCode,
                             final NumberFormatting defaultNumberFormatting, final StringFormatting defaultStringFormatting, final boolean fullVersionOnly, final ElementCategory category) {

      // Goes through the overridable createElement, so a subclass can change how elements are
      // built while still using the same collection.
      final Element e = createElement(res, code, descriptionResId, example, fc, editDialogCode, defaultNumberFormatting, defaultStringFormatting, fullVersionOnly, category);

      elements.add(e);
   }

   /**
    * Both resource ids are resolved at creation: descriptionResId becomes the element meaning, and
    * example becomes the displayed sample text.
    */
   protected Element createElement(final Resources res, final String code, final int descriptionResId, final int example, final FormattingCapabilities fc, final String editDialogCode,
                                   final NumberFormatting defaultNumberFormatting, final StringFormatting defaultStringFormatting, final boolean fullVersionOnly, final ElementCategory category) {
      final TextElement e = new TextElement();
      e.setCategory(category);
      e.setCode(code);
      e.setElementMeaning(res.getString(descriptionResId));
      e.setText(res.getString(example));
      e.setColor(Color.WHITE);
      e.setFontSize(30);
      e.setFormattingCapability(fc);
      e.setEditDialogCode(editDialogCode);
      // A null formatting argument means the setter is not called, so TextElement keeps its own
      // default.
      if (defaultNumberFormatting != null) {
         e.setNumberFormatting(defaultNumberFormatting);
      }
      if (defaultStringFormatting != null) {
         e.setStringFormatting(defaultStringFormatting);
      }
      e.setFullVersionOnlyElement(fullVersionOnly);
      // Replaces any editDialogCode given above, so full-version-only elements always open the
      // pro-only dialog.
      if (fullVersionOnly) {
         e.setEditDialogCode("editDialogProOnly");
      }
      return e;
   }

   /**
    * Always full-version-only with fixed 60 by 60 bounds; the caller chooses only the category,
    * code and description.
    */
   protected void addPercentCircleElement(final Resources res, final ElementCategory category, final String code, final int codeDescriptionId) {
      final PercentCircleElement percentCircleElement = new PercentCircleElement();
      percentCircleElement.setCategory(category);
      percentCircleElement.setFullVersionOnlyElement(true);
      percentCircleElement.setCode(code);
      percentCircleElement.setElementMeaning(res.getString(codeDescriptionId));
      percentCircleElement.setBounds(new Rect(0, 0, 60, 60));
      percentCircleElement.setEditDialogCode("editDialogProOnly");

      // Adds through the getter, which returns the same collection that addElement fills.
      getAvailableElements().add(percentCircleElement);
   }

   /**
    * Same setup as addPercentCircleElement, but it creates a PieChartElement.
    */
   protected void addPieChartElement(final Resources res, final ElementCategory category, final String code, final int codeDescriptionId) {
      final PieChartElement percentCircleElement = new PieChartElement();
      percentCircleElement.setCategory(category);
      percentCircleElement.setFullVersionOnlyElement(true);
      percentCircleElement.setCode(code);
      percentCircleElement.setElementMeaning(res.getString(codeDescriptionId));
      percentCircleElement.setBounds(new Rect(0, 0, 60, 60));
      percentCircleElement.setEditDialogCode("editDialogProOnly");
      getAvailableElements().add(percentCircleElement);
   }

}
