/*
 * Reads the host app's version name from the package manager and turns every failure, including a
 * null versionName, into an empty string.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;

public class PlatformUtils {
	/**
	 * The app's version name, or "" when it can't be read (no context among them).
	 */
	public static String getAppVersionName(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
