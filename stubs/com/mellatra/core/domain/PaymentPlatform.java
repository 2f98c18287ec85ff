// Stand-in for the host's core library (com.mellatra.core): a payment method offered by the web API.
package com.mellatra.core.domain;

public class PaymentPlatform {
	private int id;
	private String title;
	private String subtitle;
	private String intro;
	private String icon;
	private boolean enabled;
	private transient boolean selected;
	private String partnerid;
	private String sellerid;
	private String privateKey;
	private String notify_url;
	private String callback_url;
	private String target;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getSellerid() {
		return sellerid;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getCallback_url() {
		return callback_url;
	}

	public String getTarget() {
		return target;
	}
}
