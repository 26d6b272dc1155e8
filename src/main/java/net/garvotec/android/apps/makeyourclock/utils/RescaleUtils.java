package net.garvotec.android.apps.makeyourclock.utils;

import android.util.Log;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class RescaleUtils {

    /**
     * Rescales a JSON model from original density to the target density.
     *
     * @param jsonObject    model of design to rescale
     * @param displayDensity target density
     * @return Rescaled JSON
     */
    public static JSONObject rescale(JSONObject jsonObject, float displayDensity) {
        try {
            // A model without displayDensity throws here and lands in the catch, so the input
            // comes back unscaled.
            final float originalDensity = (float) jsonObject.getDouble("displayDensity");
            Log.d("MakeYourClock", "Rescaling from " + originalDensity + "->" + displayDensity);

            // Floats are compared within ±0.001 rather than with ==, and on a match the same
            // object is returned.
            if (displayDensity - originalDensity > -0.001 && displayDensity - originalDensity < 0.001) {
                // density is the same no need to process
                return jsonObject;
            }

            ElementsGroup elementsGroup = new ElementsGroup();
            elementsGroup.demarshall(jsonObject);
            // From 1.5 to 2.0 the factor is about 1.333.
            elementsGroup.scale(displayDensity / originalDensity);
            elementsGroup.setDisplayDensity(displayDensity);
            return elementsGroup.marshall();

        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error parsing " + jsonObject, e);
        }
        return jsonObject;
    }
}
