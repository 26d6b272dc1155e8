/*
 * Nine anchor positions on a rectangle, each bundling three strategies: a getter that returns the
 * anchor's x and y for a Rect, a drawer that paints guide lines and a filled square handle at that
 * spot, and a calculator that places a rectangle of a new size so it keeps the old one's anchor
 * spot. Callers reach them through getAnchorPointGetter, getAnchorPointDrawer and
 * recalculateRectangle, and the enum never reassigns them after construction.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public enum AnchorPoint {

	TOP_LEFT(new AnchorPointGetter() {

		@Override
		public int getX(Rect r) {
			return r.left;
		}

		@Override
		public int getY(Rect r) {
			return r.top;
		}
	}, new AnchorPointDrawer() {
		@Override
		public void drawPoint2(Canvas c, Paint lineColor, Paint fillColor, Rect r) {
			// Lines run along the top and left edges, the two sides meeting at this anchor; the
			// handle is an 8-pixel square, twice HANDLE_HALF_SIZE, centred on the corner.
			c.drawLine(r.right, r.top, r.left, r.top, lineColor);
			c.drawLine(r.left, r.top, r.left, r.bottom, lineColor);
			c.drawRect(r.left - HANDLE_HALF_SIZE, r.top - HANDLE_HALF_SIZE, r.left + HANDLE_HALF_SIZE, r.top + HANDLE_HALF_SIZE, fillColor);
		}
	}, new RectangleCalculator() {
		@Override
		Rect recalculateRectangle(Rect originalRectangle, Rect sizeRectangle) {
			// Left and top stay fixed and the new size extends right and down: original (0, 0,
			// 100, 50) with size 40 by 20 gives (0, 0, 40, 20).
			return new Rect(originalRectangle.left, originalRectangle.top,
					originalRectangle.left + sizeRectangle.width(),
					originalRectangle.top + sizeRectangle.height());
		}
	}),
	TOP_CENTER(new AnchorPointGetter() {
		@Override
		public int getX(Rect r) {
			return r.left + r.width() / 2;
		}

		@Override
		public int getY(Rect r) {
			return r.top;
		}
	}, new AnchorPointDrawer() {
		@Override
		public void drawPoint2(Canvas c, Paint lineColor, Paint fillColor, Rect r) {
			// Only the top edge is drawn, with no vertical guide; the handle is centred at left
			// plus half the width.
			c.drawLine(r.right, r.top, r.left, r.top, lineColor);
			c.drawRect(r.left - HANDLE_HALF_SIZE + r.width() / 2, r.top - HANDLE_HALF_SIZE, r.left + HANDLE_HALF_SIZE + r.width() / 2,
					r.top + HANDLE_HALF_SIZE, fillColor);
		}
	}, new RectangleCalculator() {
		@Override
		Rect recalculateRectangle(Rect originalRectangle, Rect sizeRectangle) {
			// Centres the new width on the old top midpoint: original (0, 0, 100, 50) and size 40
			// by 20 give x 50, so (30, 0, 70, 20).
			return new Rect(originalRectangle.left + originalRectangle.width() / 2 - sizeRectangle.width() / 2,
					originalRectangle.top,
					originalRectangle.left + originalRectangle.width() / 2 + sizeRectangle.width() / 2,
					originalRectangle.top + sizeRectangle.height());
		}
	}),
	TOP_RIGHT(new AnchorPointGetter() {
		@Override
		public int getX(Rect r) {
			return r.right;
		}

		@Override
		public int getY(Rect r) {
			return r.top;
		}
	}, new AnchorPointDrawer() {
		@Override
		public void drawPoint2(Canvas c, Paint lineColor, Paint fillColor, Rect r) {
			c.drawLine(r.right, r.top, r.left, r.top, lineColor);
			c.drawLine(r.right, r.top, r.right, r.bottom, lineColor);
			c.drawRect(r.right - HANDLE_HALF_SIZE, r.top - HANDLE_HALF_SIZE, r.right + HANDLE_HALF_SIZE, r.top + HANDLE_HALF_SIZE, fillColor);
		}
	}, new RectangleCalculator() {
		@Override
		Rect recalculateRectangle(Rect originalRectangle, Rect sizeRectangle) {
			// Right and top stay fixed: original (0, 0, 100, 50) and size 40 by 20 give (60, 0,
			// 100, 20).
			return new Rect(originalRectangle.right - sizeRectangle.width(),
					originalRectangle.top,
					originalRectangle.right,
					originalRectangle.top + sizeRectangle.height());
		}
	}),
	CENTER_RIGHT(new AnchorPointGetter() {
		@Override
		public int getX(Rect r) {
			return r.right;
		}

		@Override
		public int getY(Rect r) {
			// Measured up from the bottom, so an odd height rounds the other way than CENTER_LEFT:
			// top 0 and bottom 5 give 3 here but 2 there.
			return r.bottom - r.height() / 2;
		}
	}, new AnchorPointDrawer() {
		@Override
		public void drawPoint2(Canvas c, Paint lineColor, Paint fillColor, Rect r) {
			final int y = r.bottom - r.height() / 2;
			c.drawLine(r.right, y, r.left, y, lineColor);
			c.drawLine(r.right, r.top, r.right, r.bottom, lineColor);
			c.drawRect(r.right - HANDLE_HALF_SIZE, y - HANDLE_HALF_SIZE, r.right + HANDLE_HALF_SIZE, y + HANDLE_HALF_SIZE, fillColor);
		}
	}, new RectangleCalculator() {
		@Override
		Rect recalculateRectangle(Rect originalRectangle, Rect sizeRectangle) {
			// Keeps the right edge and the vertical middle, splitting the new height evenly above
			// and below y.
			final int y = originalRectangle.bottom - originalRectangle.height() / 2;
			return new Rect(originalRectangle.right - sizeRectangle.width(),
					y - sizeRectangle.height() / 2,
					originalRectangle.right,
					sizeRectangle.height() / 2 + y);
					
		}
	}),
	CENTER(new AnchorPointGetter() {
		@Override
		public int getX(Rect r) {
			return r.left + r.width() / 2;
		}

		@Override
		public int getY(Rect r) {
			return r.bottom - r.height() / 2;
		}
	}, new AnchorPointDrawer() {
		@Override
		public void drawPoint2(Canvas c, Paint lineColor, Paint fillColor, Rect r) {
			final int y = r.bottom - r.height() / 2;
			final int x = r.left + r.width() / 2;
			c.drawLine(r.right, y, r.left, y, lineColor);
			c.drawLine(x, r.top, x, r.bottom, lineColor);
			c.drawRect(x - HANDLE_HALF_SIZE, y - HANDLE_HALF_SIZE, x + HANDLE_HALF_SIZE, y + HANDLE_HALF_SIZE, fillColor);
		}
	}, new RectangleCalculator() {
		@Override
		Rect recalculateRectangle(Rect originalRectangle, Rect sizeRectangle) {
			// Both axes are centred on the old midpoint: original (0, 0, 100, 50) and size 40 by
			// 20 give x 50 and y 25, so (30, 15, 70, 35).
			final int x = originalRectangle.left + originalRectangle.width() / 2;
			final int y = originalRectangle.bottom - originalRectangle.height() / 2;
			return new Rect(
					x - sizeRectangle.width() / 2,
					y - sizeRectangle.height() / 2,
					sizeRectangle.width() / 2 + x,
					sizeRectangle.height() / 2 + y);
		}
	}),
	CENTER_LEFT(new AnchorPointGetter() {
		@Override
		public int getX(Rect r) {
			return r.left;
		}

		@Override
		public int getY(Rect r) {
			// Measured down from the top, unlike CENTER_RIGHT and CENTER, which measure up from
			// the bottom.
			return r.top + r.height() / 2;
		}
	}, new AnchorPointDrawer() {
		@Override
		public void drawPoint2(Canvas c, Paint lineColor, Paint fillColor, Rect r) {
			final int y = r.top + r.height() / 2;
			c.drawLine(r.right, y, r.left, y, lineColor);
			c.drawLine(r.left, r.top, r.left, r.bottom, lineColor);
			c.drawRect(r.left - HANDLE_HALF_SIZE, y - HANDLE_HALF_SIZE, r.left + HANDLE_HALF_SIZE, y + HANDLE_HALF_SIZE, fillColor);
		}
	}, new RectangleCalculator() {
		@Override
		Rect recalculateRectangle(Rect originalRectangle, Rect sizeRectangle) {
			final int y = originalRectangle.top + originalRectangle.height() / 2;
			return new Rect(originalRectangle.left,
					y - sizeRectangle.height() / 2,
					originalRectangle.left + sizeRectangle.width(),
					sizeRectangle.height() / 2 + y);
					
		}
	}),
	BOTTOM_LEFT(new AnchorPointGetter() {
		@Override
		public int getX(Rect r) {
			return r.left;
		}

		@Override
		public int getY(Rect r) {
			return r.bottom;
		}
	}, new AnchorPointDrawer() {
		@Override
		public void drawPoint2(Canvas c, Paint lineColor, Paint fillColor, Rect r) {
			c.drawLine(r.right, r.bottom, r.left, r.bottom , lineColor);
			c.drawLine(r.left, r.top, r.left, r.bottom, lineColor);
			c.drawRect(r.left - HANDLE_HALF_SIZE, r.bottom - HANDLE_HALF_SIZE, r.left + HANDLE_HALF_SIZE, r.bottom + HANDLE_HALF_SIZE, fillColor);
		}
	}, new RectangleCalculator() {
		@Override
		Rect recalculateRectangle(Rect originalRectangle, Rect sizeRectangle) {
			// Left and bottom stay fixed, so the new rectangle extends up and right from that
			// corner.
			return new Rect(originalRectangle.left,
					originalRectangle.bottom - sizeRectangle.height(),
					originalRectangle.left + sizeRectangle.width(),
					originalRectangle.bottom);
		}
	}),
	BOTTOM_CENTER(new AnchorPointGetter() {
		@Override
		public int getX(Rect r) {
			return r.left + r.width() / 2;
		}

		@Override
		public int getY(Rect r) {
			return r.bottom;
		}
	}, new AnchorPointDrawer() {
		@Override
		public void drawPoint2(Canvas c, Paint lineColor, Paint fillColor, Rect r) {
			// As with TOP_CENTER only one edge line is drawn, here the bottom one.
			c.drawLine(r.right, r.bottom, r.left, r.bottom, lineColor);
			c.drawRect(r.left - HANDLE_HALF_SIZE + r.width() / 2, r.bottom - HANDLE_HALF_SIZE, r.left + HANDLE_HALF_SIZE + r.width() / 2,
					r.bottom + HANDLE_HALF_SIZE, fillColor);
		}
	}, new RectangleCalculator() {
		@Override
		Rect recalculateRectangle(Rect originalRectangle, Rect sizeRectangle) {
			return new Rect(originalRectangle.left + originalRectangle.width() / 2 - sizeRectangle.width() / 2,
					originalRectangle.bottom - sizeRectangle.height(),
					originalRectangle.left + originalRectangle.width() / 2 + sizeRectangle.width() / 2,
					originalRectangle.bottom);
		}
	}),
	BOTTOM_RIGHT(new AnchorPointGetter() {
		@Override
		public int getX(Rect r) {
			return r.right;
		}

		@Override
		public int getY(Rect r) {
			return r.bottom;
		}
	}, new AnchorPointDrawer() {
		@Override
		public void drawPoint2(Canvas c, Paint lineColor, Paint fillColor, Rect r) {
			c.drawLine(r.right, r.bottom, r.left, r.bottom, lineColor);
			c.drawLine(r.right, r.top, r.right, r.bottom, lineColor);
			c.drawRect(r.right - HANDLE_HALF_SIZE, r.bottom - HANDLE_HALF_SIZE, r.right + HANDLE_HALF_SIZE, r.bottom + HANDLE_HALF_SIZE, fillColor);
		}
	}, new RectangleCalculator() {
		@Override
		Rect recalculateRectangle(Rect originalRectangle, Rect sizeRectangle) {
			// Right and bottom stay fixed: original (0, 0, 100, 50) and size 40 by 20 give (60,
			// 30, 100, 50).
			return new Rect(originalRectangle.right - sizeRectangle.width(),
					originalRectangle.bottom - sizeRectangle.height(),
					originalRectangle.right,
					originalRectangle.bottom);
		}
	});


	/**
	 * Base for the per-constant drawers; callers use drawPoint, which forwards its arguments
	 * unchanged to the constant's drawPoint2, where lineColor paints the guides and fillColor the
	 * handle.
	 */
	public static abstract class AnchorPointDrawer {
		public void drawPoint(Canvas c, Paint lineColor, Paint fillColor, Rect r) {
			drawPoint2(c, lineColor, fillColor, r);
		}

		public abstract void drawPoint2(Canvas c, Paint lineColor, Paint fillColor, Rect r);
	}


	/**
	 * Handle half size.
	 */
	private static final int HANDLE_HALF_SIZE = 4;
	private AnchorPointDrawer anchorPointDrawer;
	private RectangleCalculator rectangleCalculator;
	private AnchorPointGetter anchorPointGetter;

	/**
	 * Each constant passes its getter, drawer and calculator as anonymous instances, stored once
	 * here.
	 */
	AnchorPoint(AnchorPointGetter anchorPointGetter, AnchorPointDrawer anchorPointDrawer, RectangleCalculator rectangleCalculator) {
		this.anchorPointDrawer = anchorPointDrawer;
		this.rectangleCalculator = rectangleCalculator;
		this.anchorPointGetter = anchorPointGetter;
	}

	/**
	 * Delegates to this constant's calculator, which builds a new Rect from the original's
	 * position and only the width and height of sizeRectangle.
	 */
	public Rect recalculateRectangle(Rect originalRectangle, Rect sizeRectangle) {
		return rectangleCalculator.recalculateRectangle(originalRectangle, sizeRectangle);
	}

	public AnchorPointDrawer getAnchorPointDrawer() {
		return anchorPointDrawer;
	}

	/**
	 * Gives the anchor's coordinates inside a Rect; centre positions use integer division, so a
	 * width of 101 puts x at left + 50.
	 */
	public static interface AnchorPointGetter {
		int getX(Rect r);
		int getY(Rect r);
	}

	public AnchorPointGetter getAnchorPointGetter() {
		return anchorPointGetter;
	} 

	/**
	 * Its abstract method is package-private, so implementations come only from this package,
	 * while the enum's public recalculateRectangle exposes the result.
	 */
	public abstract static class RectangleCalculator {
		abstract Rect recalculateRectangle(Rect originalRectangle, Rect sizeRectangle);
	}

	
}
