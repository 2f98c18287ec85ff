// Stand-in for the host's core library (com.mellatra.core): JSON reading and writing with Gson.
package com.mellatra.core.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static String toJson(Object value) {
		return gson.toJson(value);
	}
}
