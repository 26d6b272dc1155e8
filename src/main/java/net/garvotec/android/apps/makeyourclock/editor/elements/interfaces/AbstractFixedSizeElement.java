/*
 * Gives fixed-size elements their resize, selection-drawing and anchor behaviour on top of
 * AbstractElement. Width and height changes each rebuild the bounds from the top-left corner, so
 * that corner stays put while only the right or bottom edge moves. When selected, the element
 * paints 15-pixel corner marks and a center cross with the inherited selectedPaint, all derived
 * from the current bounds. The anchor point it reports is always the top-left corner of the
 * bounds.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

import android.graphics.Canvas;
import android.graphics.Rect;

import net.garvotec.android.apps.makeyourclock.editor.elements.AbstractElement;

/**
 * Abstract {@link Element} implementation of fixed size. When selected it displays
 * short corner marks and a center cross.
 *
 */
public abstract class AbstractFixedSizeElement extends AbstractElement implements FixedSizeElement {

	@Override
	public void updateWidth(int w) {
		// Left, top and bottom are kept and right becomes left + w, so bounds (10, 20, 60, 70)
		// with w 100 become (10, 20, 110, 70); the new Rect goes through setBounds and w is not
		// range-checked.
		Rect r = getBounds();
		Rect newRect = new Rect(r.left, r.top, r.left+w, r.bottom);
		setBounds(newRect);
    }

	@Override
	public void updateHeight(int h) {
		Rect r = getBounds();
		Rect newRect = new Rect(r.left, r.top, r.right, r.top+h);
		setBounds(newRect);
    }

	@Override
	protected void drawSelected(Canvas c) {
		Rect bounds = getBounds();
		
		// top horizontal corner lines
		c.drawLine(bounds.left, bounds.top, bounds.left + 15, bounds.top, selectedPaint);
		c.drawLine(bounds.right, bounds.top, bounds.right - 15, bounds.top, selectedPaint);
		// bottom horizontal corner lines
		c.drawLine(bounds.left, bounds.bottom, bounds.left + 15, bounds.bottom, selectedPaint);
		c.drawLine(bounds.right, bounds.bottom, bounds.right - 15, bounds.bottom, selectedPaint);

		// vertical corner lines top
		c.drawLine(bounds.left, bounds.top, bounds.left, bounds.top + 15, selectedPaint);	
		c.drawLine(bounds.right, bounds.top, bounds.right, bounds.top + 15, selectedPaint);
		//vertical corner lines bottom
		c.drawLine(bounds.left, bounds.bottom, bounds.left, bounds.bottom - 15, selectedPaint);
		c.drawLine(bounds.right, bounds.bottom, bounds.right, bounds.bottom - 15, selectedPaint);		
		
		// center cross
		int centerX = bounds.left + bounds.width() / 2;
		int centerY = bounds.top + bounds.height() / 2;
		c.drawLine(centerX - 15 , centerY, centerX + 15, centerY, selectedPaint);
		c.drawLine(centerX, centerY - 15, centerX, centerY + 15 , selectedPaint);
	}

	@Override
	public int getAnchorPointX() {
	    return getBounds().left;
	}

	@Override
	public int getAnchorPointY() {
	    return getBounds().top;
	}	
	
}
