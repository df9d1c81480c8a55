// Stand-in for the TeamForge API connection: a user logged in to a TeamForgeServer.
package com.galroto.teamforge.api;

import com.galroto.teamforge.api.scm.ScmClient;

import java.rmi.RemoteException;
import java.util.Map;

public class Connection {

	private final TeamForgeServer server;
	private final String userId;

	public Connection(String siteUrl, String userId, String password) throws RemoteException {
		server = TeamForgeServer.getServer(siteUrl);
		if (server == null) {
			throw new RemoteException("No TeamForge server at " + siteUrl);
		}
		String[] user = server.getUser(userId);
		if (user == null || !user[0].equals(password)) {
			throw new RemoteException("Invalid user name or password for " + userId);
		}
		this.userId = userId;
	}

	public boolean supports66() {
		String[] version = server.getVersion().split("\\.");
		int major = Integer.parseInt(version[0]);
		return major > 6 || major == 6 && Integer.parseInt(version[1]) >= 6;
	}

	public ScmClient getScmClient() {
		return new ScmClient(server, userId);
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Project id to title, for the projects the user is a member of.
	 */
	public Map<String, String> getProjects() {
		return server.getProjects(userId);
	}
}
