// Stand-in for the desktop's site: a node of its site tree, with a text and a parent.
package com.galroto.desktop;

public interface IGalroToSite {

	String getText();

	IGalroToSite getParent();

	void setParent(IGalroToSite parent);
}
