// Stand-in for the host's core library (com.mellatra.core): a key-value store of cached replies.
package com.mellatra.core.service;

public interface CacheService {
	String getData(String key);

	void insert(String key, String value);
}
