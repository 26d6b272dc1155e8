/*
 * A custom View that edits one ElementsGroup. It draws the group centred at the widget's size and
 * turns touches into selecting, moving and resizing elements. Touch positions are shifted by the
 * offsets onDraw computes, so drawing and hit-testing share one frame whose origin is the widget's
 * top left corner. Elements added or loaded get the view's context and resources, and are
 * refreshed and packed before they are shown.
 */
package net.garvotec.android.apps.makeyourclock.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ContextRequiringElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.FixedSizeElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ResourceRequiringElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.SomeSizesFixedElement;
import net.garvotec.android.apps.makeyourclock.providers.ElementsProvider;
import net.garvotec.android.apps.makeyourclock.providers.UpdatableElementProvider;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.apps.makeyourclock.widget.ElementsProviderCache;

/**
 * Shows the design being edited on the widget's area and marks its selected element. A touch
 * selects the element under it, and dragging moves it; dragging the lower right corner of a fixed
 * size element resizes it.
 */
public class Editor extends View {

    /**
     * Reach of the lower right corner that resizes, in dip.
     */
    private static final float CORNER_DIP = 24;

    private final Paint framePaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private ElementsGroup elements;
    private Element selectedElement;
    /**
     * Pixel offset of the widget area inside the view, set by onDraw and subtracted from touch
     * positions; both stay 0 until the first draw.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Touch position, in widget coordinates, that the last move was applied from.
     */
    private float lastX;
    private float lastY;
    /**
     * Set on ACTION_DOWN when the touch lands on the corner of a selected fixed size element; the
     * moves that follow then resize instead of move.
     */
    private boolean resizing;

    public Editor(Context context) {
        this(context, null);
    }

    public Editor(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        setElements(new ElementsGroup());
    }

    /**
     * The palette of elements that can be added.
     */
    public ElementsProvider getElementsProvider() {
        return ElementsProviderCache.getElementProvider(getResources());
    }

    public ElementsGroup getElements() {
        return elements;
    }

    /**
     * Shows a design, scaled to this screen's density from the one it was stored with, with its
     * elements' current values.
     */
    public void setElements(ElementsGroup elements) {
        this.elements = elements;
        this.selectedElement = null;
        final float density = getResources().getDisplayMetrics().density;
        // Example: a design stored at density 2.0 and opened on a 3.0 screen is scaled by 1.5 and
        // then marked 3.0, so opening it here again does not scale it twice.
        if (elements.getDisplayDensity() != density) {
            // as in ClockRenderer, a density of 1.0 means it was not stored: the design is in this
            // screen's pixels already
            if (elements.getDisplayDensity() != 1.0f) {
                elements.scale(density / elements.getDisplayDensity());
            }
            elements.setDisplayDensity(density);
        }
        elements.setContext(getContext());
        elements.setResources(getResources());
        update(elements);
        invalidate();
    }

    /**
     * Adds an element with its current value and selects it.
     */
    public void addElement(Element element) {
        // An element gets only what its interfaces ask for; both are set before update() so the
        // refresh and pack see them, as setElements does for a whole group.
        if (element instanceof ContextRequiringElement) {
            ((ContextRequiringElement) element).setContext(getContext());
        }
        if (element instanceof ResourceRequiringElement) {
            ((ResourceRequiringElement) element).setResources(getResources());
        }
        update(element);
        elements.getElements().add(element);
        setSelectedElement(element);
        invalidate();
    }

    public Element getSelectedElement() {
        return selectedElement;
    }

    public void setSelectedElement(Element element) {
        if (selectedElement != null) {
            selectedElement.setSelected(false);
        }
        selectedElement = element;
        if (element != null) {
            element.setSelected(true);
        }
    }

    public void removeSelectedObject() {
        if (selectedElement != null) {
            elements.removeElement(selectedElement);
            selectedElement = null;
            invalidate();
        }
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    /**
     * Shows the selected element's value anew after its settings changed.
     */
    public void updateSelectedElementText() {
        if (selectedElement != null) {
            update(selectedElement);
            invalidate();
        }
    }

    /**
     * Only an UpdatableElementProvider can refresh the element's value; pack() runs for every
     * element either way.
     */
    private void update(Element element) {
        final ElementsProvider provider = getElementsProvider();
        if (provider instanceof UpdatableElementProvider) {
            ((UpdatableElementProvider) provider).updateElement(element);
        }
        element.pack();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float density = getResources().getDisplayMetrics().density;
        // The widget size is in dip. Example: 250 by 110 at density 1.5 is 375 by 165 px, and in a
        // view 400 px wide offsetX is 12.5.
        final int width = (int) (elements.getWidgetSize().getWidth() * density);
        final int height = (int) (elements.getWidgetSize().getHeight() * density);
        // Centred but never negative: a widget larger than the view is drawn from the view's left
        // or top edge and cut off on the far side.
        offsetX = Math.max(0, (getWidth() - width) / 2f);
        offsetY = Math.max(0, (getHeight() - height) / 2f);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        // A colour of 0 is fully transparent, so the fill is skipped; the frame is drawn in any
        // case.
        if (elements.getBackgroundColor() != 0) {
            backgroundPaint.setColor(elements.getBackgroundColor());
            canvas.drawRect(0, 0, width, height, backgroundPaint);
        }
        canvas.drawRect(0, 0, width, height, framePaint);
        elements.draw(canvas, density, ClockWidget.DISPLAY_PRO_MARKING_DRAWING_CONTEXT);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX() - offsetX;
        final float y = event.getY() - offsetY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down on the resize corner keeps the current selection; any other down selects
                // the element under the finger, or none on empty space.
                resizing = isOnResizeCorner(x, y);
                if (!resizing) {
                    setSelectedElement(elementAt(x, y));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A locked element neither moves nor resizes, and with no selection the move is
                // still consumed.
                if (selectedElement != null && !selectedElement.isCoordinatesLocked()) {
                    // Moves are in whole pixels, and lastX advances by the rounded step, so
                    // fractions carry over: from lastX 10, a touch at 12.4 moves 2 and leaves
                    // lastX at 12, then a touch at 12.9 moves 1.
                    final int dx = Math.round(x - lastX);
                    final int dy = Math.round(y - lastY);
                    if (resizing) {
                        // The cast holds because resizing is set only when the selection was a
                        // FixedSizeElement, and moves never change the selection.
                        resize((FixedSizeElement) selectedElement, dx, dy);
                    } else {
                        selectedElement.move(dx, dy);
                    }
                    lastX += dx;
                    lastY += dy;
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and other actions go to View; resizing keeps its value until the next
                // down resets it.
                return super.onTouchEvent(event);
        }
    }

    private boolean isOnResizeCorner(float x, float y) {
        if (!(selectedElement instanceof FixedSizeElement)) {
            return false;
        }
        final Rect bounds = selectedElement.getBounds();
        // The reach spans both sides of the lower right corner: at density 2.0 it is 48 px each
        // way, a 96 px square.
        final float reach = CORNER_DIP * getResources().getDisplayMetrics().density;
        return Math.abs(x - bounds.right) < reach && Math.abs(y - bounds.bottom) < reach;
    }

    private void resize(FixedSizeElement element, int dx, int dy) {
        // A SomeSizesFixedElement may freeze either axis; any other FixedSizeElement takes both.
        final boolean widthUpdatable = !(element instanceof SomeSizesFixedElement) || ((SomeSizesFixedElement) element).isWidthUpdatable();
        final boolean heightUpdatable = !(element instanceof SomeSizesFixedElement) || ((SomeSizesFixedElement) element).isHeightUpdatable();
        if (widthUpdatable) {
            // Width and height never drop below 1 px, however far the corner is dragged up or
            // left.
            element.updateWidth(Math.max(1, element.getWidth() + dx));
        }
        if (heightUpdatable) {
            element.updateHeight(Math.max(1, element.getHeight() + dy));
        }
    }

    /**
     * The topmost element whose bounds hold the point, or null.
     */
    private Element elementAt(float x, float y) {
        // The search runs from the end, so among overlapping elements the one added last is
        // picked; the point is truncated to ints for Rect.contains.
        final List<Element> list = new ArrayList<Element>(elements.getElements());
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getBounds().contains((int) x, (int) y)) {
                return list.get(i);
            }
        }
        return null;
    }
}
