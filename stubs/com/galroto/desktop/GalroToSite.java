// Stand-in for the desktop's common site: holds the text and parent of every stand-in site.
package com.galroto.desktop;

public abstract class GalroToSite implements IGalroToSite {

	private String text;
	private IGalroToSite parent;

	protected GalroToSite(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public IGalroToSite getParent() {
		return parent;
	}

	public void setParent(IGalroToSite parent) {
		this.parent = parent;
	}
}
