// Stand-in for the desktop's TeamForge project node; its parent is its TeamForge site.
package com.galroto.ee;

import com.galroto.desktop.GalroToSite;

public class ProjectSite extends GalroToSite {

	private final String id;

	public ProjectSite(String id, String title) {
		super(title);
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public SourceForgeSite getSourceForgeSite() {
		return (SourceForgeSite) getParent();
	}
}
