// Stand-in for the desktop's saved CloudForge site: an organization, user and password.
package com.galroto.codesion;

import com.galroto.codesion.api.CloudForgeRestClient;
import com.galroto.codesion.model.CloudForgeProject;
import com.galroto.desktop.GalroToSite;
import com.galroto.desktop.IGalroToSite;

import java.io.IOException;

public class CodesionSite extends GalroToSite {

	private final String organization;
	private final String user;
	private final String password;

	public CodesionSite(String organization, String user, String password) {
		super(organization);
		this.organization = organization;
		this.user = user;
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The host asks for a password that is not saved; the stand-in has no prompt and only tells
	 * whether one is.
	 */
	public boolean checkCredentials() {
		return password != null && password.length() > 0;
	}

	public CloudForgeRestClient getCloudForgeClient() throws IOException {
		return new CloudForgeRestClient(organization, user, password);
	}

	/**
	 * A project node for each project of the organization.
	 */
	public IGalroToSite[] getChildren() throws IOException {
		CloudForgeProject[] projects = getCloudForgeClient().getProjects();
		IGalroToSite[] children = new IGalroToSite[projects.length];
		for (int i = 0; i < projects.length; i++) {
			children[i] = new CodesionProjectSite(this, projects[i]);
		}
		return children;
	}
}
