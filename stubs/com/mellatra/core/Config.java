// Stand-in for the host's core library (com.mellatra.core): the web API's addresses, all from one base address, the system
// property mellatra.api (default http://127.0.0.1:8089/).
package com.mellatra.core;

public class Config {
	public static final String HomeUrl = System.getProperty("mellatra.api", "http://127.0.0.1:8089/");

	public static String getApiUrl() {
		return HomeUrl + "api/";
	}

	public static String getApi(String name) {
		return getApiUrl() + name + "?";
	}

	public static String getAvatarUri() {
		return HomeUrl + "avatar/{userid}";
	}

	public static String getUserFaceBigUrl(long userid) {
		return HomeUrl + "avatar/" + userid + "?size=big";
	}

	public static String getCertificateUrl(long userid) {
		return HomeUrl + "certificate/" + userid;
	}
}
