// Stand-in for the host's core library (com.mellatra.core): the parameters of a request; a File value is sent as an upload.
package com.mellatra.core.protocol;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		if (value != null) {
			values.put(key, value);
		}
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public Map<String, Object> getValues() {
		return values;
	}

	/**
	 * Fills each {name} placeholder of url with its value and appends the other plain values as
	 * its query.
	 */
	public String toUrl(String url) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (e.getValue() instanceof File) {
				continue;
			}
			String value = encode(e.getValue().toString());
			String placeholder = "{" + e.getKey() + "}";
			if (url.contains(placeholder)) {
				url = url.replace(placeholder, value);
			} else {
				query.append('&').append(encode(e.getKey())).append('=').append(value);
			}
		}
		if (query.length() == 0) {
			return url;
		}
		if (!url.contains("?")) {
			return url + "?" + query.substring(1);
		}
		return url.endsWith("?") || url.endsWith("&") ? url + query.substring(1) : url + query;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
