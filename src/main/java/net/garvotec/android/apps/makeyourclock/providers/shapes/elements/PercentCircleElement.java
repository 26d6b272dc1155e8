/*
 * Draws a stroked ring for a percent: drawRound paints the full oval in the second colour, then an
 * arc in the main colour over it. The pie chart reuses drawRound with a filled paint and an arc
 * closed to the centre.
 */
package net.garvotec.android.apps.makeyourclock.providers.shapes.elements;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.garvotec.android.apps.makeyourclock.model.enums.IconType;

/**
 * A ring in the second colour, filled clockwise from the top in the main colour as far as the
 * percent goes.
 */
public class PercentCircleElement extends AbstractPercentDisplayingElement {

  @Override
  protected void drawBitmap(Canvas c, float scale, int lineWidth, int percentAngle, Rect newBounds,
                            boolean shadow, int shadowColor, int color, int secondColor) {
    // A stroke paint of the line width gives a ring rather than a disc, and passing useCenter
    // false keeps the arc to the stroke; the line width also goes to computeNewBounds.
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(lineWidth);
    drawRound(c, scale, computeNewBounds(scale, lineWidth, newBounds), paint, false, percentAngle, shadow,
            shadowColor, color, secondColor);
  }

  /**
   * Draws the whole oval in the second colour, its shadow first if asked, then the arc of the
   * percent over it, clockwise from the top.
   */
  static void drawRound(Canvas c, float scale, RectF oval, Paint paint, boolean useCenter, int percentAngle,
                        boolean shadow, int shadowColor, int color, int secondColor) {
    if (shadow) {
      paint.setColor(shadowColor);
      // save and restore undo the shadow offset, so the oval and the arc after it are drawn in
      // place.
      c.save();
      c.translate(SHADOW_OFFSET_X * scale, SHADOW_OFFSET_Y * scale);
      c.drawOval(oval, paint);
      c.restore();
    }
    paint.setColor(secondColor);
    c.drawOval(oval, paint);
    paint.setColor(color);
    // -90 degrees is the top and a positive sweep runs clockwise, so an angle of 90 fills the
    // quarter from twelve to three o'clock.
    c.drawArc(oval, -90, percentAngle, useCenter, paint);
  }

  @Override
  public IconType getIconType() {
    return IconType.CIRCLE_PERCENT;
  }
}
