// Stand-in for the host's core library (com.mellatra.core): a payment order and its outcome.
package com.mellatra.core.domain;

public class Pay {
	private String orderNo;
	private String goodsName;
	private String description;
	private Float totalAmount;
	private String partnerid;
	private String sellerid;
	private transient String privateKey;
	private String payNotifyUrl;
	private boolean success;
	private String message;
	private String resultStatus;

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTotalAmount(Float totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public void setSellerid(String sellerid) {
		this.sellerid = sellerid;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}
}
