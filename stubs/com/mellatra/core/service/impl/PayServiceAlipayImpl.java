// Stand-in for the host's core library (com.mellatra.core): the Alipay payment service, a billing stand-in (see BillingStandIn).
package com.mellatra.core.service.impl;

import android.content.Context;

public class PayServiceAlipayImpl extends BillingStandIn {
	private static PayServiceAlipayImpl instance;

	public static PayServiceAlipayImpl getInstance(Context context) {
		if (instance == null) {
			instance = new PayServiceAlipayImpl();
		}
		return instance;
	}

	public static PayServiceAlipayImpl newInstance(Context context) {
		return new PayServiceAlipayImpl();
	}
}
