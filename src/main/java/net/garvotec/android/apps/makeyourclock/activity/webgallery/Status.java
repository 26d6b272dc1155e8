/*
 * Outcome of loading a list entry: loaded, error, or no data.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

public enum Status {
		LOADED,
		ERROR,
		NO_DATA_AVAILABLE
	}
