/*
 * Draws a horizontal bar for a percent that arrives as an angle, where 360 is a full bar, and
 * turns it into a share of the bar's width. drawBar is shared with the vertical bar and paints the
 * shadow, the empty bar and the filled part, in that order.
 */
package net.garvotec.android.apps.makeyourclock.providers.shapes.elements;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.garvotec.android.apps.makeyourclock.model.enums.IconType;

/**
 * A bar in the second colour, filled from the left in the main colour as far as the percent goes.
 */
public class PercentHorizontalBarElement extends AbstractPercentDisplayingElement {

  public static final String CODE_PERCENT_BAR_HORIZONTAL = "percentBarHorizontal";

  @Override
  protected void drawBitmap(Canvas c, float scale, int lineWidth, int percentAngle, Rect newBounds,
                            boolean shadow, int shadowColor, int color, int secondColor) {
    // No line width is passed, since the bar is filled rather than stroked.
    RectF bar = computeNewBounds(scale, 0, newBounds);
    // The right edge of the filled part is left plus width times angle/360: on a bar 200 wide, an
    // angle of 90 fills 50.
    RectF filled = new RectF(bar.left, bar.top, bar.left + bar.width() * percentAngle / 360f, bar.bottom);
    drawBar(c, scale, bar, filled, shadow, shadowColor, color, secondColor);
  }

  /**
   * Draws the whole bar, its shadow first if asked, then the filled part over it.
   */
  static void drawBar(Canvas c, float scale, RectF bar, RectF filled, boolean shadow, int shadowColor, int color,
                      int secondColor) {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    if (shadow) {
      paint.setColor(shadowColor);
      c.save();
      c.translate(SHADOW_OFFSET_X * scale, SHADOW_OFFSET_Y * scale);
      c.drawRect(bar, paint);
      c.restore();
    }
    paint.setColor(secondColor);
    // The whole bar goes down in the second colour before the filled part, so what is not covered
    // shows as the empty track.
    c.drawRect(bar, paint);
    paint.setColor(color);
    c.drawRect(filled, paint);
  }

  @Override
  protected String getElementTypeCode() {
    return CODE_PERCENT_BAR_HORIZONTAL;
  }

  @Override
  public IconType getIconType() {
    return IconType.HORIZONTAL_PERCENT_BAR;
  }
}
