// Stand-in for the desktop's Gerrit-reviewed Git repository node.
package com.galroto.ee;

import com.galroto.teamforge.api.scm.RepositoryDO;

public class GerritRepositorySite extends GitRepositorySite {

	public GerritRepositorySite(String siteUrl, RepositoryDO repositoryDO, String sshCloneUrl, String httpCloneUrl,
			String email, String name) {
		super(siteUrl, repositoryDO, sshCloneUrl, httpCloneUrl, email, name);
	}

	public String getRepoCategory() {
		return getRepositoryDO().getCategory();
	}
}
