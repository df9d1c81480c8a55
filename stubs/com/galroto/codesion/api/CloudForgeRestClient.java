// Stand-in for the CloudForge REST client: a user logged in to a CloudForgeServer.
package com.galroto.codesion.api;

import com.galroto.codesion.model.CloudForgeProject;
import com.galroto.codesion.model.CloudForgeService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CloudForgeRestClient {

	private final CloudForgeServer server;

	public CloudForgeRestClient(String organization, String user, String password) throws IOException {
		server = CloudForgeServer.getServer(organization);
		if (server == null) {
			throw new IOException("No CloudForge organization " + organization);
		}
		if (password == null || !password.equals(server.passwords.get(user))) {
			throw new IOException("401 Unauthorized: " + user);
		}
	}

	public CloudForgeProject[] getProjects() {
		return server.projects.toArray(new CloudForgeProject[0]);
	}

	public CloudForgeService[] getServices(String type) {
		List<CloudForgeService> services = new ArrayList<CloudForgeService>();
		for (CloudForgeService service : server.services) {
			if (service.getType().equals(type)) {
				services.add(service);
			}
		}
		return services.toArray(new CloudForgeService[services.size()]);
	}
}
