// Stand-in for EGit's NoRepositoryInfoException.
package org.eclipse.egit.ui.internal.provisional.wizards;

public class NoRepositoryInfoException extends Exception {

	private static final long serialVersionUID = 1L;
}
