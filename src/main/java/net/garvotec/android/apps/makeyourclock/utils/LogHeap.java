/*
 * Logs the native heap figures and the Java runtime memory figures in megabytes with two decimals,
 * tagged with the caller's class name, and then asks the VM to collect garbage.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.os.Debug;
import android.util.Log;

import java.text.DecimalFormat;

public class LogHeap {
	/**
	 * Memory logging
	 * 
	 * @param clss
	 *            class that is logging
	 */
	public static void logHeap(final Class<?> clss) {
		// Bytes are divided by 1048576 (1024*1024) to get MB, so 3145728 bytes is shown as 3.00.
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / 1048576.0;
		Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		Log.d("MakeYourClock", "debug. =================================");
		// replaceAll treats the package prefix as a regular expression, so its dots match any
		// character; the effect is to strip the app's package prefix from the class name.
		Log.d("MakeYourClock", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB ("
				+ df.format(free) + "MB free) in [" + clss.getName().replaceAll("net.garvotec.android.apps.makeyourclock.", "") + "]");

		Runtime runtime = Runtime.getRuntime();
		Double allocatedMemory = new Double(runtime.totalMemory());
		Double maximumMemory = new Double(runtime.maxMemory());
		Double freeMemory = new Double(runtime.freeMemory());
		Log.d("MakeYourClock", "debug.memory: allocated: " + df.format(allocatedMemory / (1024 * 1024)) + "MB of "
				+ df.format(maximumMemory / (1024 * 1024)) + "MB (" +
				df.format(freeMemory / (1024 * 1024)) + "MB free)");
		System.gc();
		System.gc();
	}
}
