package net.garvotec.android.apps.makeyourclock.plugins.locale.bundle;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.plugins.locale.Constants;

/**
 * Static helpers describing and validating the bundle that carries a Locale variable name and
 * value.
 */
public final class PluginBundleManager
{
	/**
	 * Type: <code>String</code>. The name of the Locale variable to replace.
	 *
	 * This bundle extra has no default value. It must be present.
	 */
	public static final String BUNDLE_EXTRA_STRING_VARIABLE_NAME = "com.example.android.makeyourclock.extra.STRING_VARIABLE_NAME";

	/**
	 * Type: <code>String</code>. The value of the Locale variable named by
	 * <code>PluginBundleManager.BUNDLE_EXTRA_STRING_VARIABLE_NAME</code>.
	 * <p>
	 * This bundle extra has no default value. It must be present.
	 */
	public static final String BUNDLE_EXTRA_STRING_VARIABLE_VALUE = "com.example.android.makeyourclock.extra.STRING_VARIABLE_VALUE";


	/**
	 * Method that checks whether a bundle is valid. Problems found are written to the log.
	 *
	 * @param bundle The bundle to validate. May be null, in which case this method will simply return false.
	 * @return True if the bundle is structurally sound, false otherwise.
	 */
	public static boolean isBundleValid(final Bundle bundle)
	{
        if (null == bundle) {
            return false;
        }

        // Both keys must be present. If either is missing, the failure is logged under the name
        // key only.
        if ((bundle.containsKey(BUNDLE_EXTRA_STRING_VARIABLE_NAME) && bundle.containsKey(BUNDLE_EXTRA_STRING_VARIABLE_VALUE)))
        {

            // Extra keys beyond the two are accepted.
            if (bundle.keySet().size() < 2)
            {
                Log.e(Constants.LOG_TAG, String.format("bundle must contain 2 keys, but currently contains %d keys: %s", bundle.keySet().size(), bundle.keySet().toString()));
            } else if (TextUtils.isEmpty(bundle.getString(BUNDLE_EXTRA_STRING_VARIABLE_NAME)) || TextUtils.isEmpty(bundle.getString(BUNDLE_EXTRA_STRING_VARIABLE_VALUE)))
            {
                Log.e(Constants.LOG_TAG, String.format("bundle extra %s appears to be null or empty.  It must be a non-empty string", BUNDLE_EXTRA_STRING_VARIABLE_NAME));

            } else
            {
                // Valid only when both keys hold non-empty strings.
                return true;
            }
        } else
        {
            Log.e(Constants.LOG_TAG, String.format("bundle must contain extra %s", BUNDLE_EXTRA_STRING_VARIABLE_NAME));
        }

        return false;
	}

	/**
	 * Private constructor prevents instantiation
	 *
	 * @throws UnsupportedOperationException because this class cannot be
	 * instantiated.
	 */
	private PluginBundleManager()
	{
		throw new UnsupportedOperationException("This class is non-instantiable");
	}
}
