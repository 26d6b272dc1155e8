/*
 * Draws a vertical bar for a percent, reusing the horizontal bar's drawing with a filled part that
 * grows upward from the bottom.
 */
package net.garvotec.android.apps.makeyourclock.providers.shapes.elements;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import net.garvotec.android.apps.makeyourclock.model.enums.IconType;

/**
 * A bar in the second colour, filled from the bottom in the main colour as far as the percent
 * goes.
 */
public class PercentVerticalBarElement extends AbstractPercentDisplayingElement {

  public static final String CODE_PERCENT_BAR_VERTICAL = "percentBarVertical";

  @Override
  protected void drawBitmap(Canvas c, float scale, int lineWidth, int percentAngle, Rect newBounds,
                            boolean shadow, int shadowColor, int color, int secondColor) {
    RectF bar = computeNewBounds(scale, 0, newBounds);
    // The top of the filled part is bottom minus height times angle/360: on a bar 100 high, an
    // angle of 180 fills the lower 50.
    RectF filled = new RectF(bar.left, bar.bottom - bar.height() * percentAngle / 360f, bar.right, bar.bottom);
    PercentHorizontalBarElement.drawBar(c, scale, bar, filled, shadow, shadowColor, color, secondColor);
  }

  @Override
  protected String getElementTypeCode() {
    return CODE_PERCENT_BAR_VERTICAL;
  }

  @Override
  public IconType getIconType() {
    return IconType.VERTICAL_PERCENT_BAR;
  }
}
