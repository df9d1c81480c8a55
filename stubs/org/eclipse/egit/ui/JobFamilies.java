// Stand-in for EGit's job families: clone jobs belong to CLONE.
package org.eclipse.egit.ui;

public class JobFamilies {

	public static final Object CLONE = new Object();
}
