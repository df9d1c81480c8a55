// Stand-in for EGit's GitRepositoryInfo: keeps what a clone-source page gives, for the host to clone with.
package org.eclipse.egit.ui.internal.provisional.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Config;

public class GitRepositoryInfo {

	private final String cloneUri;
	private String user;
	private String password;
	private boolean shouldSaveCredentialsInSecureStore;
	private final Config repositoryConfig = new Config();
	private final List<String> pushUris = new ArrayList<String>();

	public GitRepositoryInfo(String cloneUri) {
		this.cloneUri = cloneUri;
	}

	public String getCloneUri() {
		return cloneUri;
	}

	public void setCredentials(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public void setShouldSaveCredentialsInSecureStore(boolean shouldSave) {
		this.shouldSaveCredentialsInSecureStore = shouldSave;
	}

	public boolean shouldSaveCredentialsInSecureStore() {
		return shouldSaveCredentialsInSecureStore;
	}

	public void addRepositoryConfigProperty(String section, String subsection, String name, String value) {
		repositoryConfig.setString(section, subsection, name, value);
	}

	/**
	 * The properties to write into the clone's config, in git config form.
	 */
	public Config getRepositoryConfig() {
		return repositoryConfig;
	}

	/**
	 * This stub ignores the push refspec and keeps only the URI, while EGit's GitRepositoryInfo
	 * stores each refspec together with its URI as one push info.
	 */
	public void addPushInfo(String pushRefSpec, String pushUri) {
		pushUris.add(pushUri);
	}

	public List<String> getPushUris() {
		return pushUris;
	}
}
