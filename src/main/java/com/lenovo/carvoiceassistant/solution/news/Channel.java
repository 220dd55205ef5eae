/*
 * XML mapping of an RSS channel: a required title element plus item elements that appear inline,
 * with no wrapping list element.
 */
package com.lenovo.carvoiceassistant.solution.news;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

class Channel {

	@Element
	private String title;

	@ElementList(inline = true)
	private List<Item> items = new ArrayList<Item>();

	public String getTitle() {
		// The title is trimmed on every read.
		return title.trim();
	}
	public List<Item> getItems() {
		return items;
	}
}
