package net.garvotec.android.apps.makeyourclock.plugins.locale.bundle;

import android.content.Intent;
import android.os.Bundle;

/**
 * BundleScrubber takes a bundle that has been passed to us by some external entity and scrubs it of
 * any cruft that may have been added maliciously or accidentally.
 * 
 * To use it, simply call the scrub() method, and it will return TRUE if the bundle had to be cleared.
 */
public final class BundleScrubber
{
	/**
	 * Check the extras of an Intent for inconsistencies and clear them if they are suspect.
	 * 
	 * @param intent	An incoming Intent that may or may have come from a friendly source.
	 * @return	false if the intent is null, otherwise the result of {@link #scrub(Bundle)} on its extras.
	 */
	public static boolean scrub (Intent intent)
	{
		if (intent == null)
			return false;

		// getExtras() may return null; scrub(Bundle) then returns false.
		Bundle bundle = intent.getExtras ();
		return scrub (bundle);
	}

	/**
	 * Check a bundle's contents for inconsistencies.  If the bundle is suspect, it is cleared.
	 * 
	 * @param bundle	The bundle to be checked (possibly extracted from some Intent from sources
	 * 					unknown).
	 * @return	true if the bundle was cleared, false otherwise
	 */
	public static boolean scrub (Bundle bundle)
	{			
		boolean isBundleScrubbed = false;
		
		// A null bundle is left alone and reported as not scrubbed.
		if (bundle != null)
		{
			try
			{
				// Accessing the bundle forces it to be unparcelled; a tampered bundle throws here
				bundle.containsKey (null);
			}
			catch (Exception e)
			{
				// Clears every extra, not only the one that failed, so the caller sees an empty
				// bundle.
				bundle.clear ();
				isBundleScrubbed = true;
			}
			
		}
		
		return isBundleScrubbed;
	}
	
}
