// Stand-in for the desktop's TeamForge web client: a site's saved user logged in to its server.
package com.galroto.ee.webclient;

import com.galroto.desktop.Extensions;
import com.galroto.desktop.IGalroToSite;
import com.galroto.ee.IRepositorySiteProvider;
import com.galroto.ee.NotAuthorizedSite;
import com.galroto.ee.ProjectSite;
import com.galroto.ee.SourceForgeSite;
import com.galroto.teamforge.api.Connection;
import com.galroto.teamforge.api.scm.RepositoryDO;
import com.galroto.teamforge.api.scm.RepositoryRow;
import com.galroto.teamforge.api.scm.ScmClient;

import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SoapClient {

	private final Connection connection;

	private SoapClient(Connection connection) {
		this.connection = connection;
	}

	public static SoapClient getSoapClient(SourceForgeSite site) throws RemoteException {
		return new SoapClient(new Connection(site.getSiteUrl(), site.getUser(), site.getPassword()));
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * The projects the user is a member of; the stand-in keeps no cache, so each call asks the
	 * server, whatever refresh says.
	 */
	public Set<ProjectSite> getProjects(boolean refresh) {
		Set<ProjectSite> projects = new LinkedHashSet<ProjectSite>();
		for (Map.Entry<String, String> project : connection.getProjects().entrySet()) {
			projects.add(new ProjectSite(project.getKey(), project.getValue()));
		}
		return projects;
	}

	/**
	 * The sites every registered repository site provider gives for the project's repositories;
	 * a repository the user may not read is a NotAuthorizedSite.
	 */
	public Set<IGalroToSite> getProjectRepositories(ProjectSite projectSite) throws RemoteException {
		Set<IGalroToSite> sites = new LinkedHashSet<IGalroToSite>();
		ScmClient scmClient = connection.getScmClient();
		for (RepositoryRow repositoryRow : scmClient.getRepositoryList(projectSite.getId())) {
			RepositoryDO repositoryDO;
			try {
				repositoryDO = scmClient.getRepositoryData(repositoryRow.getId());
			} catch (AccessException e) {
				sites.add(new NotAuthorizedSite(repositoryRow.getTitle()));
				continue;
			}
			for (IRepositorySiteProvider provider : Extensions.createExecutableExtensions(
					"com.galroto.ee.repositorySiteProviders", IRepositorySiteProvider.class)) {
				IGalroToSite[] repositorySites = provider.getRepositorySites(projectSite, repositoryRow, repositoryDO,
						connection);
				if (repositorySites != null) {
					sites.addAll(Arrays.asList(repositorySites));
				}
			}
		}
		return sites;
	}
}
