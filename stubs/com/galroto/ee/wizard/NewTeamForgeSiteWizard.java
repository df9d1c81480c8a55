// Stand-in for the desktop's new TeamForge site wizard: saves the typed site.
package com.galroto.ee.wizard;

import com.galroto.desktop.IGalroToSite;
import com.galroto.desktop.wizards.NewGalroToSiteWizard;
import com.galroto.ee.SourceForgeSite;
import com.galroto.ee.SourceForgeSiteProvider;

public class NewTeamForgeSiteWizard extends NewGalroToSiteWizard {

	public NewTeamForgeSiteWizard() {
		super("New TeamForge Site", "Site URL:");
	}

	@Override
	protected IGalroToSite createSite(String siteUrl, String user, String password) {
		SourceForgeSite site = new SourceForgeSite(siteUrl, user, password);
		SourceForgeSiteProvider.getInstance().addSite(site);
		return site;
	}
}
