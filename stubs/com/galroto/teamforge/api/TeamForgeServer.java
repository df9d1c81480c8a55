// Stand-in for a TeamForge server: its version, users, projects, repositories and replicas, in memory.
package com.galroto.teamforge.api;

import com.galroto.teamforge.api.scm.ReplicatedRepositoryRow;
import com.galroto.teamforge.api.scm.RepositoryDO;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TeamForgeServer {

	private static final Map<String, TeamForgeServer> servers = new HashMap<String, TeamForgeServer>();

	private final URI siteUri;
	private final String version;
	/**
	 * User id to password, full name and email.
	 */
	private final Map<String, String[]> users = new HashMap<String, String[]>();
	private final Map<String, String> projectTitles = new LinkedHashMap<String, String>();
	private final Map<String, List<String>> projectMembers = new HashMap<String, List<String>>();
	private final Map<String, Repository> repositories = new LinkedHashMap<String, Repository>();

	public static class Repository {
		public final String projectId;
		public final RepositoryDO data;
		public final Set<String> readers;
		public final List<ReplicatedRepositoryRow> replicas = new ArrayList<ReplicatedRepositoryRow>();

		Repository(String projectId, RepositoryDO data, String... readers) {
			this.projectId = projectId;
			this.data = data;
			this.readers = new HashSet<String>(Arrays.asList(readers));
		}
	}

	/**
	 * Starts a server answering at siteUrl, e.g. "https://tf.example.com" and version "6.6.0".
	 */
	public TeamForgeServer(String siteUrl, String version) {
		this.siteUri = URI.create(siteUrl);
		this.version = version;
		synchronized (servers) {
			servers.put(siteUrl, this);
		}
	}

	public static TeamForgeServer getServer(String siteUrl) {
		synchronized (servers) {
			return servers.get(siteUrl);
		}
	}

	public void addUser(String userId, String password, String fullName, String email) {
		users.put(userId, new String[] { password, fullName, email });
	}

	public void addProject(String projectId, String title, String... members) {
		projectTitles.put(projectId, title);
		projectMembers.put(projectId, Arrays.asList(members));
	}

	public void addRepository(String projectId, RepositoryDO repository, String... readers) {
		repositories.put(repository.getId(), new Repository(projectId, repository, readers));
	}

	public void addReplica(String repositoryId, ReplicatedRepositoryRow replica) {
		repositories.get(repositoryId).replicas.add(replica);
	}

	public String getVersion() {
		return version;
	}

	public String getHost() {
		return siteUri.getHost();
	}

	/**
	 * The host with its port, where the server's web pages answer.
	 */
	public String getAuthority() {
		return siteUri.getAuthority();
	}

	public String[] getUser(String userId) {
		return users.get(userId);
	}

	/**
	 * Project id to title, for the projects the user is a member of.
	 */
	public Map<String, String> getProjects(String userId) {
		Map<String, String> projects = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> project : projectTitles.entrySet()) {
			if (projectMembers.get(project.getKey()).contains(userId)) {
				projects.put(project.getKey(), project.getValue());
			}
		}
		return projects;
	}

	public Repository getRepository(String repositoryId) {
		return repositories.get(repositoryId);
	}

	public Collection<Repository> getRepositories() {
		return repositories.values();
	}
}
