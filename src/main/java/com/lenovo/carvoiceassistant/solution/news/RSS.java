/*
 * Root element of the parsed feed, holding one required channel element; before parsing it holds
 * an empty Channel.
 */
package com.lenovo.carvoiceassistant.solution.news;

import org.simpleframework.xml.Element;

class RSS {
	@Element
	private Channel channel = new Channel();

	public Channel getChannel() {
		return channel;
	}
}
