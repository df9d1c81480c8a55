// Stand-in for the desktop's site view; the stand-in host opens no view.
package com.galroto.desktop.views;

import com.galroto.desktop.IGalroToSite;

public abstract class GalroToSiteView {

	public static GalroToSiteView getView() {
		return null;
	}

	public abstract void addRootSite(IGalroToSite site);

	public abstract void refresh();
}
