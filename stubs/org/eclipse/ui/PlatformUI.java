// Stand-in for the Eclipse workbench: its one window's shell is the display's active shell.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Display;

public final class PlatformUI {

	public static IWorkbench getWorkbench() {
		return () -> () -> Display.getDefault().getActiveShell();
	}
}
