// Stand-in for EGit's clone-source page interface.
package org.eclipse.egit.ui.internal.provisional.wizards;

public interface IRepositorySearchResult {

	GitRepositoryInfo getGitRepositoryInfo() throws NoRepositoryInfoException;
}
