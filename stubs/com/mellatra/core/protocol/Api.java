// Stand-in for the host's core library (com.mellatra.core): an HTTP method and address of the web API.
package com.mellatra.core.protocol;

public class Api {
	private String method;
	private String url;

	public Api(String method, String url) {
		this.method = method;
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}
}
