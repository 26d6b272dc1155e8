/*
 * Shows an Android Drawable stretched to fill the element's bounds, and draws nothing while no
 * drawable has been set. The element holds a Context and Resources given to it through the
 * ContextRequiringElement and ResourceRequiringElement setters, plus an edit-dialog code that
 * getEditDialogCode returns. updateElement hands the element to each update callback in turn. Only
 * the element code and type go through marshall and demarshall; the drawable, context, resources
 * and edit-dialog code are not part of the JSON.
 */
package net.garvotec.android.apps.makeyourclock.providers.shapes.elements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.AbstractFixedSizeElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ContextRequiringElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ResourceRequiringElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.UpdatableElement;
import net.garvotec.android.apps.makeyourclock.widget.ClockRenderer;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureElement extends AbstractFixedSizeElement implements UpdatableElement, ContextRequiringElement, ResourceRequiringElement {

    public static final String CODE_PICTURE = "pictureElement";
    private Drawable drawable;
    private String editDialogCode;
    private Context context;
    private Resources resources;

    @Override
    public void drawContent(Canvas canvas, float scaleFactor, ClockRenderer.DrawingContext drawingContext) {
        final Rect r = getBounds();
        if (drawable != null) {
            // The drawable is re-bounded on every draw, so moving or resizing the element also
            // rescales the picture.
            drawable.setBounds(r);
            drawable.draw(canvas);
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void updateElement(ElementsGroup.UpdateCallback... callbacks) {
        Log.d("MakeYourClock", "Update element on PictureElement called.");
        // Callbacks run in the order given, each receiving this element; with no callbacks,
        // nothing happens apart from the log line.
        for (ElementsGroup.UpdateCallback callback : callbacks) {
            Log.d("MakeYourClock", "Called callback " + callback);
            callback.forwardProcessing(this);
        }
    }

    @Override
    public String toString() {
        return "PictureElement{" +
                "drawable=" + drawable +
                '}';
    }

    @Override
    public void demarshall(JSONObject json) {
        super.demarshall(json);
        try {
            // A missing "code" throws JSONException, which is logged, and the element keeps its
            // previous code.
            setCode(json.getString("code"));
        } catch (JSONException e) {
            Log.e("n.h.a.c.AndroidCommons", "Error demarshalling " + json, e);
        }
    }

    @Override
    public JSONObject marshall() {
        JSONObject json = super.marshall();
        try {
            json.put("elementType", CODE_PICTURE);
            // Unlike the type, the code is the element's current code rather than the class
            // constant, so whatever demarshall set comes back unchanged.
            json.put("code", getCode());
        } catch (JSONException e) {
            Log.e("n.h.a.c.AndroidCommons", "Error marshalling " + PictureElement.class.getName(), e);
        }
        return json;
    }

    public void setEditDialogCode(String editDialogCode) {
        this.editDialogCode = editDialogCode;
    }

    @Override
    public String getEditDialogCode() {
        return editDialogCode;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public void setResources(Resources resources) {
        this.resources = resources;
    }

    @Override
    public void setContext(Context context) {
        Log.d("MakeYourClock", "PictureElement.setContext " + context + " called...");
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
