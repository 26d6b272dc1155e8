package net.garvotec.android.apps.makeyourclock.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.Log;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;
import net.garvotec.android.apps.makeyourclock.providers.ElementsProvider;
import net.garvotec.android.apps.makeyourclock.providers.UpdatableElementProvider;

import org.json.JSONObject;

/**
 * Renders the bitmap that will go to the widget so that it is displayed.
 * The difference between this class and the renderers is that these renderers know how to render element on the widget.
 * This renderer "translates" the JSON related to the widget to a bitmap, displayed on the widget in Android home screen.
 */
public class ClockRenderer {

    /**
     * Used for storing bitmaps rendered thus providing some information about the rendered bitmap.
     */
    public static class RenderedObject {
        private final Bitmap value;
        private int bkgColor;

        /**
         * Constructor that takes in a Bitmap and its background color.
         * @param value    rendered bitmap
         * @param bkgColor background color of the rendered template
         */
        public RenderedObject(Bitmap value, int bkgColor) {
            this.value = value;
            this.bkgColor = bkgColor;
        }

        /**
         * Getter for a rendered bitmap.
         * @return bitmap
         */
        public Bitmap getBitmap() {
            return value;
        }

        public int getBkgColor() {
            return bkgColor;
        }
    }

    /**
     * Rendering context to be used in rendering procedures.
     * Used in {@link #renderTime(float, android.graphics.drawable.Drawable, ElementsGroup, android.content
     * .Context, ClockRenderer.DrawingContext)}.
     */
    public static class DrawingContext {
        /**
         * Set to true, if we want pro only text to be displayed.
         */
        private boolean displayProOnlyMarking;

        public DrawingContext(boolean displayProOnlyMarking) {
            this.displayProOnlyMarking = displayProOnlyMarking;
        }

        public boolean isDisplayProOnlyMarking() {
            return displayProOnlyMarking;
        }
    }

    /**
     * Returns a bitmap (RenderedObject) that should be displayed on the widget.
     *
     * @param selectedDensity   density the bitmap should be rendered for
     * @param bkgDrawable       drawable on top of which the widget will be displayed, may be null
     * @param jsonsCache        JSONs cache for this device
     * @param templateJSONName  name of the JSON in jsonsCache that carries JSON with template of what should be drawn
     * @param context           Context handle
     * @param drawingContext    drawing context parameters
     * @return A renderer bitmap that will be displayed on the widget
     */
    public static RenderedObject renderTime(float selectedDensity,
                                            Drawable bkgDrawable,
                                            final JSONsCache.JSONsSource jsonsCache,
                                            String templateJSONName,
                                            final Context context,
                                            DrawingContext drawingContext) {
        // The template is looked up by name in the cache and whatever comes back goes straight to
        // demarshalling.
        final JSONObject jsonObject = jsonsCache.getJSONObject(templateJSONName);
        return renderTime(selectedDensity, bkgDrawable, jsonObject, context, drawingContext);
    }

    /**
     * Returns a bitmap (RenderedObject) that should be displayed on the widget.
     *
     * @param selectedDensity   density the bitmap should be rendered for
     * @param bkgDrawable       drawable on top of which the widget will be displayed, may be null
     * @param jsonObject        JSONObject from where the rendered should extract the template to be rendered
     * @param context           Context handle
     * @param drawingContext    drawing context parameters
     * @return A renderer bitmap that will be displayed on the widget
     */
    public static RenderedObject renderTime(float selectedDensity,
                                            Drawable bkgDrawable,
                                            JSONObject jsonObject,
                                            Context context,
                                            DrawingContext drawingContext) {
        // A fresh group is built on every call, so the scaling and packing done while rendering
        // change only this group.
        ElementsGroup elementsGroup = new ElementsGroup();
        elementsGroup.demarshall(jsonObject);
        return renderTime(selectedDensity, bkgDrawable, elementsGroup, context, drawingContext);
    }


    /**
     * Renders the group into a bitmap sized from its widget size times selectedDensity. The group
     * is changed in place: it is rescaled, gets the new density, context and resources, and is
     * packed. Any exception swaps in a small error bitmap. The background colour returned is
     * whatever was read before the failure.
     */
    public static RenderedObject renderTime(float selectedDensity,
                                            Drawable bkgDrawable,
                                            ElementsGroup elementsGroup,
                                            Context context,
                                            DrawingContext drawingContext) {
        Bitmap bitmap;
        final Resources resources = context.getResources();
        // Stays TRANSPARENT if reading the colour throws, because the fallback path still returns
        // it.
        int bkgColor = Color.TRANSPARENT;
        try {
            bkgColor = elementsGroup.getBackgroundColor();

            final WidgetSize widgetSize = elementsGroup.getWidgetSize();
            Log.d("MakeYourClock", "Widget size is " + widgetSize);
            // Truncated to int. For example, a width of 110 at density 1.5 gives 165 pixels.
            int bitmapWidth = (int) (widgetSize.getWidth() * selectedDensity);
            int bitmapHeight = (int) (widgetSize.getHeight() * selectedDensity);

            final float runtimeDisplayDensity = resources.getDisplayMetrics().density;
            // A stored density of exactly 1.0 on a screen that is not 1.0 is treated as unset.
            // Scaling by 1/runtime density first brings the elements back to density 1.0, for
            // example a ratio of 0.5 on a 2.0 screen. The next step then scales them from 1.0.
            if (elementsGroup.getDisplayDensity() == 1.0f && runtimeDisplayDensity != 1.0f) {
                // it means that during demarshall it was not yet set and rescalling will be necessary
                final float scaleRatio = 1.0f / runtimeDisplayDensity;
                Log.d("MakeYourClock",
                        "Missing density info, fixing, scaling to " + scaleRatio);
                elementsGroup.scale(scaleRatio);
            }

            // Scales from the group's density to the requested one and records the new value.
            // Rendering the same group again at that density therefore does not scale it twice.
            // For example, 1.0 to 1.5 scales by 1.5.
            if (selectedDensity != elementsGroup.getDisplayDensity()) {
                Log.d("MakeYourClock",
                        "Density does not match, rescaling: " + elementsGroup.getDisplayDensity() + "->" +
                                selectedDensity);
                elementsGroup.scale(selectedDensity / elementsGroup.getDisplayDensity());
                elementsGroup.setDisplayDensity(selectedDensity);
            }


            Log.d("MakeYourClock", "Rendering bitmap of size " + bitmapWidth + "x" + bitmapHeight + ", requiredDensity="
                    + selectedDensity);

            // createBitmap rejects sizes of zero or less, so both dimensions are kept at 1 pixel
            // or more.
            if (bitmapWidth <= 0) {
                bitmapWidth = 1;
            }

            if (bitmapHeight <= 0) {
                bitmapHeight = 1;
            }
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);

            // The template background colour is painted only over a supplied drawable. A colour of
            // 0 is skipped, so the drawable shows through.
            if (bkgDrawable != null) {
                bkgDrawable.setBounds(canvas.getClipBounds());
                bkgDrawable.draw(canvas);
                if (elementsGroup.getBackgroundColor() != Color.TRANSPARENT) {
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(elementsGroup.getBackgroundColor());
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
                }
            }
            // Context and resources must be set before the provider update and pack, which both
            // work on this group.
            elementsGroup.setContext(context);
            elementsGroup.setResources(resources);
            ElementsProvider elementProvider = ElementsProviderCache.getElementProvider(resources);
            // Only providers that implement UpdatableElementProvider get to update the group
            // before it is packed.
            if (elementProvider instanceof UpdatableElementProvider) {
                ((UpdatableElementProvider) elementProvider).updateElement(elementsGroup);
            }
            // Packing runs after the update, so it sees the updated elements, and before drawing.
            elementsGroup.pack();

            elementsGroup.draw(canvas, selectedDensity, drawingContext);

        } catch (Exception ex) {
            Log.e("MakeYourClock", "Error " + ex + " occurred when unmarshalling JSON ", ex);

            // Fall back to a small bitmap with an error message
            final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);

            // The fallback relies on resources read before the try; an exception here reaches the
            // caller.
            final String errorString = resources.getString(R.string.widget_template_missing);
            Rect textBounds = new Rect();
            textPaint.getTextBounds(errorString, 0, errorString.length(), textBounds);

            // Sized 100x50 scaled by density; at density 2.0 that is 200x100 pixels.
            bitmap = Bitmap.createBitmap((int) (100.0f * selectedDensity), (int) (50.0f * selectedDensity),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            // Centres the text. x subtracts half the measured width. top is negative, so
            // subtracting half of it moves the baseline down by half the text height.
            canvas.drawText(errorString, canvas.getWidth() / 2 - textBounds.right / 2,
                    canvas.getHeight() / 2 - textBounds.top / 2, textPaint);
        }

        return new RenderedObject(bitmap, bkgColor);
    }

}
