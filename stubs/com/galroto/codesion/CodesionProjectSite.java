// Stand-in for the desktop's CloudForge project node; its parent is its CloudForge site.
package com.galroto.codesion;

import com.galroto.codesion.model.CloudForgeProject;
import com.galroto.desktop.GalroToSite;

public class CodesionProjectSite extends GalroToSite {

	private final CloudForgeProject project;

	public CodesionProjectSite(CodesionSite site, CloudForgeProject project) {
		super(project.getName());
		this.project = project;
		setParent(site);
	}

	public CodesionSite getCodesionSite() {
		return (CodesionSite) getParent();
	}

	public CloudForgeProject getProject() {
		return project;
	}
}
