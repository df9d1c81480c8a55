// Stand-in for the desktop's node of a replica of a Gerrit repository: cloned from the replica,
// pushed to the master.
package com.galroto.ee;

import com.galroto.teamforge.api.scm.ReplicatedRepositoryRow;
import com.galroto.teamforge.api.scm.RepositoryDO;

public class ReplicatedGitRepositorySite extends GerritRepositorySite {

	private final String masterSshUrl;
	private final String masterHttpUrl;

	public ReplicatedGitRepositorySite(String siteUrl, RepositoryDO repositoryDO, ReplicatedRepositoryRow replica,
			String sshCloneUrl, String httpCloneUrl, String masterSshUrl, String masterHttpUrl, String email,
			String name) {
		super(siteUrl, repositoryDO, sshCloneUrl, httpCloneUrl, email, name);
		this.masterSshUrl = masterSshUrl;
		this.masterHttpUrl = masterHttpUrl;
	}

	public String getMasterSshUrl() {
		return masterSshUrl;
	}

	public String getMasterHttpUrl() {
		return masterHttpUrl;
	}
}
