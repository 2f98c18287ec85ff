// Stand-in for the host's core library (com.mellatra.core): callbacks of a payment.
package com.mellatra.core.protocol;

import com.mellatra.core.domain.Pay;

public class PayResultHandler {

	public void onPay(Pay bean) {
	}

	public void onSuccess(Pay bean) {
	}

	public void onFailure(Pay bean) {
	}
}
