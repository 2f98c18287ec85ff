// Stand-in for the host's core library (com.mellatra.core): reads an intent's extras whatever type they were stored as.
package com.mellatra.core.util;

import android.content.Intent;

public class IntentUtils {

	private static Object get(Intent intent, String key) {
		return intent.getExtras() == null ? null : intent.getExtras().get(key);
	}

	public static String getString(Intent intent, String key) {
		Object value = get(intent, key);
		return value == null ? null : value.toString();
	}

	public static boolean getBoolean(Intent intent, String key, boolean defaultValue) {
		Object value = get(intent, key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
	}

	public static long getLong(Intent intent, String key) {
		Object value = get(intent, key);
		return value == null ? 0 : Long.parseLong(value.toString());
	}

	public static Integer getInteger(Intent intent, String key) {
		Object value = get(intent, key);
		return value == null ? null : Integer.valueOf(value.toString());
	}
}
