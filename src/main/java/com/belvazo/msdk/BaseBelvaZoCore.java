/*
 * Writes SDK debug messages to the Android log under one fixed tag.
 */
package com.belvazo.msdk;

import android.util.Log;

public class BaseBelvaZoCore {
	public static void sendLog(String msg) {
		Log.d("BelvaZoSdk", msg);
	}
}
