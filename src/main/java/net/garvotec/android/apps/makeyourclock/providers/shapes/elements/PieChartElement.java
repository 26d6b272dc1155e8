/*
 * Draws a pie chart for a percent with PercentCircleElement's drawRound, using a fill paint and no
 * line width.
 */
package net.garvotec.android.apps.makeyourclock.providers.shapes.elements;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import net.garvotec.android.apps.makeyourclock.model.enums.IconType;

/**
 * A disc in the second colour with a slice in the main colour, clockwise from the top, as large as
 * the percent.
 */
public class PieChartElement extends AbstractPercentDisplayingElement {

  public static final String CODE_PIE_CHART = "pieChartElement";

  @Override
  protected void drawBitmap(Canvas c, float scale, int lineWidth, int percentAngle, Rect newBounds,
                            boolean shadow, int shadowColor, int color, int secondColor) {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    // useCenter true closes the arc to the centre, giving a slice rather than a curved line; an
    // angle of 180 fills the right half.
    PercentCircleElement.drawRound(c, scale, computeNewBounds(scale, 0, newBounds), paint, true, percentAngle,
            shadow, shadowColor, color, secondColor);
  }

  @Override
  protected String getElementTypeCode() {
    return CODE_PIE_CHART;
  }

  @Override
  public IconType getIconType() {
    return IconType.PIE_CHART;
  }
}
