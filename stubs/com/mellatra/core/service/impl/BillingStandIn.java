// Stand-in for the host's core library (com.mellatra.core): a billing stand-in for the payment services. No payment is made: every
// payment answers unpaid, unless a test's own call to setAnswerPaid(true) makes it answer paid.
package com.mellatra.core.service.impl;

import android.os.Handler;
import android.os.Looper;

import com.mellatra.core.domain.Pay;
import com.mellatra.core.protocol.PayResultHandler;
import com.mellatra.core.service.PayService;

public abstract class BillingStandIn implements PayService {
	private static boolean answerPaid;

	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public void doPay(Pay bean) {
		bean.setSuccess(answerPaid);
		bean.setResultStatus(answerPaid ? "9000" : "6001");
		bean.setMessage(answerPaid ? "支付成功" : "支付未完成");
	}

	public void AsyncPay(final Pay bean, final PayResultHandler handler) {
		doPay(bean);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (bean.isSuccess()) {
					handler.onPay(bean);
					handler.onSuccess(bean);
				} else {
					handler.onFailure(bean);
				}
			}
		});
	}
}
