// Stand-in for the host's core library (com.mellatra.core): the WeChat payment service, a billing stand-in (see BillingStandIn).
package com.mellatra.core.service.impl;

import android.content.Context;

public class PayServiceWeiXinImpl extends BillingStandIn {
	private static PayServiceWeiXinImpl instance;

	public static PayServiceWeiXinImpl getInstance(Context context) {
		if (instance == null) {
			instance = new PayServiceWeiXinImpl();
		}
		return instance;
	}
}
