/*
 * Gives the plugin's localized UI strings as static fields. The static block fills each field from
 * the message bundle when the class is first loaded.
 */
package com.galroto.git;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Names the properties bundle that the fields are loaded from.
	 */
	private static final String BUNDLE_NAME = "com.galroto.git.messages"; //$NON-NLS-1$

	/**
	 * NLS.initializeMessages assigns each field the bundle value whose key matches the field name.
	 */
	public static String TeamForgeRepositorySearchWizardPage_0;
	public static String TeamForgeRepositorySearchWizardPage_4;
	public static String TeamForgeRepositorySearchWizardPage_5;
	public static String TeamForgeRepositorySearchWizardPage_6;
	public static String TeamForgeRepositorySearchWizardPage_7;
	public static String CodesionRepositorySearchWizardPage_4;
	public static String CodesionRepositorySearchWizardPage_5;
	public static String CodesionRepositorySearchWizardPage_6;
	public static String CodesionRepositorySearchWizardPage_7;
	public static String NewTeamForgeSiteWizard_1;
	public static String NewTeamForgeSiteWizard_2;
	public static String NewTeamForgeSiteWizard_4;
	public static String NewCloudForgeSiteWizard_0;
	public static String NewCloudForgeSiteWizard_1;
	public static String NewCloudForgeSiteWizard_2;
	public static String PostCloneHelper_3;
	public static String PostCloneHelper_4;
	public static String PostCloneHelper_5;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor stops instances being made, since only the static fields are used.
	 */
	private Messages() {
	}
}
