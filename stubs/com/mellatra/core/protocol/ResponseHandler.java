// Stand-in for the host's core library (com.mellatra.core): callbacks of one web API request, called on the main thread.
package com.mellatra.core.protocol;

import org.apache.http.Header;

public class ResponseHandler {

	public void onSuccess(Response response, String responseBody) {
	}

	public void onSuccess(Response response, String responseBody, String url) {
	}

	public void onNext(Next next) {
	}

	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}

	public void onCancel() {
	}
}
