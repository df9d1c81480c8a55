// Stand-in for the Eclipse workbench's AbstractUIPlugin: a real Plugin keeping one JFace DialogSettings.
package org.eclipse.ui.plugin;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;

public abstract class AbstractUIPlugin extends Plugin {

	/**
	 * Kept in memory only.
	 */
	private final IDialogSettings dialogSettings = new DialogSettings("Workbench");

	public IDialogSettings getDialogSettings() {
		return dialogSettings;
	}
}
