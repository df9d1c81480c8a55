// Stand-in for the desktop's Git repository node of a TeamForge project.
package com.galroto.ee;

import com.galroto.desktop.GalroToSite;
import com.galroto.desktop.IGitRepository;
import com.galroto.teamforge.api.scm.RepositoryDO;

public class GitRepositorySite extends GalroToSite implements IGitRepository {

	private final String siteUrl;
	private final RepositoryDO repositoryDO;
	private final String sshCloneUrl;
	private final String httpCloneUrl;
	private final String email;
	private final String name;
	private String gerritUrl;

	public GitRepositorySite(String siteUrl, RepositoryDO repositoryDO, String sshCloneUrl, String httpCloneUrl,
			String email, String name) {
		super(repositoryDO.getTitle());
		this.siteUrl = siteUrl;
		this.repositoryDO = repositoryDO;
		this.sshCloneUrl = sshCloneUrl;
		this.httpCloneUrl = httpCloneUrl;
		this.email = email;
		this.name = name;
	}

	/**
	 * The saved site with this repository's site URL.
	 */
	public SourceForgeSite getSourceForgeSite() {
		for (SourceForgeSite site : SourceForgeSiteProvider.getInstance().getSites()) {
			if (site.getSiteUrl().equals(siteUrl)) {
				return site;
			}
		}
		return null;
	}

	public RepositoryDO getRepositoryDO() {
		return repositoryDO;
	}

	public String getSshCloneUrl() {
		return sshCloneUrl;
	}

	public String getHttpCloneUrl() {
		return httpCloneUrl;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public String getGerritUrl() {
		return gerritUrl;
	}

	public void setGerritUrl(String gerritUrl) {
		this.gerritUrl = gerritUrl;
	}
}
