// Stand-in for the desktop's saved TeamForge sites.
package com.galroto.ee;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SourceForgeSiteProvider {

	private static final SourceForgeSiteProvider instance = new SourceForgeSiteProvider();

	private final List<SourceForgeSite> sites = new CopyOnWriteArrayList<SourceForgeSite>();

	public static SourceForgeSiteProvider getInstance() {
		return instance;
	}

	public SourceForgeSite[] getSites() {
		return sites.toArray(new SourceForgeSite[0]);
	}

	public void addSite(SourceForgeSite site) {
		sites.add(site);
	}
}
