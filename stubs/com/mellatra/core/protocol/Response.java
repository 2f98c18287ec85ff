// Stand-in for the host's core library (com.mellatra.core): a web API reply, read as JSON. The reply is an object of code, message, result, page,
// pagecount, apis (name to {method, url}), custom (name to value) and next ({ref, method, url}); a reply of any other
// shape keeps code 0 and its body as the result.
package com.mellatra.core.protocol;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Response {
	private JsonObject body = new JsonObject();
	private String result;

	public Response() {
	}

	public Response(String json) {
		JsonElement element = JsonParser.parseString(json);
		if (element.isJsonObject()) {
			body = element.getAsJsonObject();
			result = text(body.get("result"));
		} else {
			result = json;
		}
	}

	private static String text(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private JsonObject object(String name) {
		JsonElement e = body.get(name);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	public int getCode() {
		return body.has("code") ? body.get("code").getAsInt() : 0;
	}

	public String getMessage() {
		return text(body.get("message"));
	}

	public String getResult() {
		return result;
	}

	public Integer getPage() {
		return body.has("page") ? body.get("page").getAsInt() : 1;
	}

	public int getPageCount() {
		return body.has("pagecount") ? body.get("pagecount").getAsInt() : 1;
	}

	public Api getApi(String name) {
		JsonObject api = object("apis").getAsJsonObject(name);
		return api == null ? null : new Api(text(api.get("method")), text(api.get("url")));
	}

	public String getApiUri(String name) {
		Api api = getApi(name);
		return api == null ? null : api.getUrl();
	}

	public String getCustom(String key) {
		return text(object("custom").get(key));
	}

	public String getCustom(String key, String defaultValue) {
		String value = getCustom(key);
		return value == null ? defaultValue : value;
	}

	public Next getNext() {
		JsonObject next = object("next");
		return next.has("ref") ? new Next(text(next.get("ref")), text(next.get("method")), text(next.get("url"))) : null;
	}
}
