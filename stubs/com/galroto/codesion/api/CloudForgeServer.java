// Stand-in for a CloudForge organization's server: its users, projects and services, in memory.
package com.galroto.codesion.api;

import com.galroto.codesion.model.CloudForgeProject;
import com.galroto.codesion.model.CloudForgeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudForgeServer {

	private static final Map<String, CloudForgeServer> servers = new HashMap<String, CloudForgeServer>();

	private final String organization;
	final Map<String, String> passwords = new HashMap<String, String>();
	final List<CloudForgeProject> projects = new ArrayList<CloudForgeProject>();
	final List<CloudForgeService> services = new ArrayList<CloudForgeService>();

	public CloudForgeServer(String organization) {
		this.organization = organization;
		synchronized (servers) {
			servers.put(organization, this);
		}
	}

	static CloudForgeServer getServer(String organization) {
		synchronized (servers) {
			return servers.get(organization);
		}
	}

	public void addUser(String user, String password) {
		passwords.put(user, password);
	}

	public void addProject(CloudForgeProject project) {
		projects.add(project);
	}

	/**
	 * Adds a service of the given type, e.g. "git" or "svn", to the project; its URLs are made
	 * from the organization and the project's name.
	 */
	public void addService(CloudForgeProject project, String type) {
		String host = organization + "." + type + ".cloudforge.com";
		services.add(new CloudForgeService(project.getId(), type, "https://" + host + "/" + project.getName() + "."
				+ type, type + "_" + organization + "@" + host + ":" + project.getName() + "." + type));
	}
}
