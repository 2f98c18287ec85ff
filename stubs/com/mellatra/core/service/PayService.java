// Stand-in for the host's core library (com.mellatra.core): a payment service.
package com.mellatra.core.service;

import com.mellatra.core.domain.Pay;
import com.mellatra.core.protocol.PayResultHandler;

public interface PayService {
	void AsyncPay(Pay bean, PayResultHandler handler);
}
