/*
 * Simple XML binds an item's title and description child elements to the private fields; @Element
 * is required by default, so a missing one fails the parse.
 */
package com.lenovo.carvoiceassistant.solution.news;

import org.simpleframework.xml.Element;

/**
 * One news entry of the RSS channel.
 */
class Item {

	@Element
	private String title;

	@Element
	private String description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
