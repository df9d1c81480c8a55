// Stand-in for EGit's core plug-in: gives its repository cache.
package org.eclipse.egit.core;

public class Activator {

	private static final Activator plugin = new Activator();

	private final RepositoryCache repositoryCache = new RepositoryCache();

	public static Activator getDefault() {
		return plugin;
	}

	public RepositoryCache getRepositoryCache() {
		return repositoryCache;
	}
}
