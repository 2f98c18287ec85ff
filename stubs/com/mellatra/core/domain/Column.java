// Stand-in for the host's core library (com.mellatra.core): a practice area (column).
package com.mellatra.core.domain;

public class Column {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
