// Stand-in for EGit's UI plug-in: gives the repository utility.
package org.eclipse.egit.ui;

import org.eclipse.egit.core.RepositoryUtil;

public class Activator {

	private static final Activator plugin = new Activator();

	private final RepositoryUtil repositoryUtil = new RepositoryUtil();

	public static Activator getDefault() {
		return plugin;
	}

	public RepositoryUtil getRepositoryUtil() {
		return repositoryUtil;
	}
}
