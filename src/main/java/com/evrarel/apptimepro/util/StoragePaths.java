/*
 * Holds path and device values computed once when the class loads, plus the string joiner used to
 * build those paths.
 */
package com.evrarel.apptimepro.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * External storage paths and device constants
 */
public class StoragePaths {

	public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Built with a trailing separator so callers can append file names directly; cacheDir adds the
	 * hidden .cache folder under it.
	 */
	public static final String appDir = StoragePaths.join(externalDir, File.separator, "samplevendor", File.separator);
	public static final String cacheDir = StoragePaths.join(appDir, ".cache", File.separator);

	public static final int sdkVersion = Build.VERSION.SDK_INT;
	public static final boolean supportsApi14 = (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	public static final boolean supportsApi21 = (sdkVersion >= Build.VERSION_CODES.LOLLIPOP);

	public static final String deviceModel = Build.MODEL;

	/**
	 * Concatenates the string form of each argument; a null array gives an empty string, and a
	 * null element appends "null".
	 */
	public static String join(Object... objects) {
		StringBuffer sb = new StringBuffer();
		if (objects != null) {
			for (Object obj : objects) {
				sb.append(obj);
			}
		}

		return sb.toString();
	}

	public static String logTag = "SampleKit";
}
