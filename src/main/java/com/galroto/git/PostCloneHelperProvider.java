/*
 * Chooses the post-clone helper for a cloned repository. Codesion sites get none. Replica and
 * Gerrit sites pass their repository category, and replicas also pass themselves so the helper can
 * point the push URL at the master.
 */
package com.galroto.git;

import com.galroto.codesion.CodesionGitServiceSite;
import com.galroto.desktop.IGitRepository;
import com.galroto.desktop.IPostCloneHelper;
import com.galroto.desktop.IPostCloneHelperProvider;
import com.galroto.ee.GerritRepositorySite;
import com.galroto.ee.ReplicatedGitRepositorySite;

public class PostCloneHelperProvider implements IPostCloneHelperProvider {

	public IPostCloneHelper getPostCloneHelper(IGitRepository repository,
			String cloneUrl, String email, String name) {
		if (repository instanceof CodesionGitServiceSite) {
			return null;
		}
		String repoCategory = null;
		ReplicatedGitRepositorySite replicaSite = null;
		// A replica is checked first and kept, because PostCloneHelper reads the master URLs from
		// it.
		if (repository instanceof ReplicatedGitRepositorySite) {
			replicaSite = (ReplicatedGitRepositorySite) repository;
			repoCategory = replicaSite.getRepoCategory();
		} else if (repository instanceof GerritRepositorySite) {
			repoCategory = ((GerritRepositorySite)repository).getRepoCategory();
		}
		// For any other type, the category and replica are null. The helper then pushes to
		// cloneUrl and skips the Gerrit settings.
		return new PostCloneHelper(cloneUrl, email, name, repoCategory, replicaSite);
	}
	
}
