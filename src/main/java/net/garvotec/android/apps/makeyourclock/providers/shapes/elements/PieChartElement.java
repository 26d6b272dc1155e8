package net.garvotec.android.apps.makeyourclock.providers.shapes.elements;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.garvotec.android.apps.makeyourclock.model.enums.IconType;

/**
 * A disc in the second colour with a slice in the main colour, clockwise from the top, as large as
 * the percent.
 */
public class PieChartElement extends AbstractPercentDisplayingElement {

  public static final String CODE_PIE_CHART = "pieChartElement";

  @Override
  protected void drawBitmap(Canvas c, float scale, int lineWidth, int drawOverPercents, Rect newBounds,
                            boolean shadow, int shadowColor, int color, int secondColor) {
    RectF oval = computeNewBounds(scale, 0, newBounds);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    if (shadow) {
      paint.setColor(shadowColor);
      c.save();
      c.translate(SHADOW_OFFSET_X * scale, SHADOW_OFFSET_Y * scale);
      c.drawOval(oval, paint);
      c.restore();
    }
    paint.setColor(secondColor);
    c.drawOval(oval, paint);
    paint.setColor(color);
    c.drawArc(oval, -90, drawOverPercents, true, paint);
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
