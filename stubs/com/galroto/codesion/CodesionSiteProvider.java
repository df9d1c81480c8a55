// Stand-in for the desktop's saved CloudForge sites, shared by every provider.
package com.galroto.codesion;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CodesionSiteProvider {

	private static final List<CodesionSite> sites = new CopyOnWriteArrayList<CodesionSite>();

	public CodesionSite[] getSites() {
		return sites.toArray(new CodesionSite[0]);
	}

	public void addSite(CodesionSite site) {
		sites.add(site);
	}
}
