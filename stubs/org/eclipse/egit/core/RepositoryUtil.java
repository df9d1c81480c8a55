// Stand-in for EGit's RepositoryUtil: the git directories of the repositories the user has configured.
package org.eclipse.egit.core;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RepositoryUtil {

	private final List<String> configuredRepositories = new CopyOnWriteArrayList<String>();

	public List<String> getConfiguredRepositories() {
		return configuredRepositories;
	}

	/**
	 * Unlike EGit, duplicates get added.
	 */
	public void addConfiguredRepository(File gitDir) {
		configuredRepositories.add(gitDir.getAbsolutePath());
	}
}
