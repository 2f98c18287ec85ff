// Stand-in for the host's core library (com.mellatra.core): the cache, kept in the app's shared preferences so that it outlives
// the screen.
package com.mellatra.core.service.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellatra.core.service.CacheService;

public class CacheServiceImpl implements CacheService {
	private final SharedPreferences store;

	private CacheServiceImpl(Context context) {
		store = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
	}

	public static CacheService getInstance(Context context) {
		return new CacheServiceImpl(context.getApplicationContext());
	}

	public String getData(String key) {
		return store.getString(key, null);
	}

	public void insert(String key, String value) {
		store.edit().putString(key, value).apply();
	}
}
