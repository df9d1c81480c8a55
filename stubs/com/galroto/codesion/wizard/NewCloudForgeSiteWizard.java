// Stand-in for the desktop's new CloudForge site wizard: saves the typed site.
package com.galroto.codesion.wizard;

import com.galroto.codesion.CodesionSite;
import com.galroto.codesion.CodesionSiteProvider;
import com.galroto.desktop.IGalroToSite;
import com.galroto.desktop.wizards.NewGalroToSiteWizard;

public class NewCloudForgeSiteWizard extends NewGalroToSiteWizard {

	public NewCloudForgeSiteWizard() {
		super("New CloudForge Site", "Organization:");
	}

	@Override
	protected IGalroToSite createSite(String organization, String user, String password) {
		CodesionSite site = new CodesionSite(organization, user, password);
		new CodesionSiteProvider().addSite(site);
		return site;
	}
}
