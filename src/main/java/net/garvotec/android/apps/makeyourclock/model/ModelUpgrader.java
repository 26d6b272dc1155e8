/*
 * Brings stored clock designs up to the current data model version by running single-step
 * conversions in sequence. convertModelIfNecessary reads the stored version and calls
 * conversionFromTo once per step, recording the new version after each step so a later run starts
 * from the last finished one. Only the step from 0 to 1 does any work: it re-reads each design
 * JSON, adapts it and writes it back.
 */
package net.garvotec.android.apps.makeyourclock.model;

import android.util.Log;

import java.util.Set;

import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.DesignFilteringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelUpgrader {

	public static final int CURRENT_MODEL = 1;
	
	public static void convertModelIfNecessary(ConfigHelper configHelper, JSONsCache.JSONsSource jSONsSource, float density) {
		int versionInModel = configHelper.getDataModelVersion();
		// A stored version at or above CURRENT_MODEL makes the loop run zero times, so nothing is
		// touched.
		for (int i = versionInModel; i<CURRENT_MODEL; i++) {
			conversionFromTo(i, i+1, jSONsSource, density);
			configHelper.setDataModelVersion(i+1);
		}
	}
	
	/**
	 * 
	 * Converts data models from {@code currentVersion} to {@code newVersion}
	 * @param currentVersion
	 * @param newVersion
	 * @param density 
	 */
	private static void conversionFromTo(int currentVersion, int newVersion, JSONsCache.JSONsSource jSONsSource, float density) {
		if (currentVersion == 0 && newVersion == 1) {
			Set<String> keys = DesignFilteringUtils.filterDesigns(jSONsSource, null);
			for (String key : keys) {
				String inputJSON = jSONsSource.getString(key, null);
				try {
					ElementsGroup elementsGroup = new ElementsGroup();
					JSONObject jsonObject = new JSONObject(inputJSON);
					elementsGroup.demarshall(jsonObject);
					elementsGroup.setWidgetSize(WidgetSize.SIZE_4X2);
					
					// scale
					elementsGroup.setDisplayDensity(density);
					elementsGroup.setModelVersion(CURRENT_MODEL);
					// move
					elementsGroup.move((int) ((-26f * density) / 2), 0);
					jSONsSource.putJSONObject(key, elementsGroup.marshall());
				} catch (JSONException e) {
					Log.e("MakeYourClock", "Error occured when converting.", e);
				}

			}
			
		}
	}
	
}
