// Stand-in for EGit's repository cache, handing on to JGit's.
package org.eclipse.egit.core;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;

public class RepositoryCache {

	public Repository lookupRepository(File gitDir) throws IOException {
		return org.eclipse.jgit.lib.RepositoryCache.open(
				org.eclipse.jgit.lib.RepositoryCache.FileKey.exact(gitDir, FS.DETECTED));
	}
}
