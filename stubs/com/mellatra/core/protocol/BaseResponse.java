// Stand-in for the host's core library (com.mellatra.core): a web API reply read with Gson into a typed result and custom part.
package com.mellatra.core.protocol;

import java.util.Map;

public class BaseResponse<T, C> {
	private T result;
	private C custom;
	private Map<String, Api> apis;

	public T getResult() {
		return result;
	}

	public C getCustom() {
		return custom;
	}

	public Api getApi(String name) {
		return apis == null ? null : apis.get(name);
	}

	public String getApiUri(String name) {
		Api api = getApi(name);
		return api == null ? null : api.getUrl();
	}
}
