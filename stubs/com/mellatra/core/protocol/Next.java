// Stand-in for the host's core library (com.mellatra.core): a follow-up request that a reply names.
package com.mellatra.core.protocol;

public class Next extends Api {
	private String ref;

	public Next(String ref, String method, String url) {
		super(method, url);
		this.ref = ref;
	}

	public String getRef() {
		return ref;
	}
}
