/*
 * Test helpers that work the clone-source pages the way a user would. open shows a page in a
 * non-blocking dialog. The other helpers find its widgets through CloneExample.findAll and send
 * the SWT events the page listens for, because setting selection or expansion directly sends none.
 * addSite queues its typing before pressing the button, so that it runs inside the nested dialog's
 * event loop.
 */
package com.galroto.git.wizards;

import com.galroto.desktop.wizards.ClosableWizardDialog;
import com.galroto.git.example.CloneExample;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Drives a clone-source page through its widgets, in a wizard dialog as EGit shows it.
 */
final class Pages {

	static WizardPage open(String label) throws Exception {
		// Makes sure a display exists before the page creates its widgets.
		Display.getDefault();
		final WizardPage page = CloneExample.createCloneSourcePage(label);
		WizardDialog dialog = new WizardDialog(null, new Wizard() {
			@Override
			public void addPages() {
				addPage(page);
			}

			@Override
			public boolean performFinish() {
				return true;
			}
		});
		// Otherwise open would run the event loop until the dialog closed, and the test would
		// never get past it.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return page;
	}

	static TreeItem[] roots(WizardPage page) {
		// The first tree in the page, which holds the sites as its roots.
		return CloneExample.findAll(page.getControl(), Tree.class).get(0).getItems();
	}

	static TreeItem item(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			if (item.getText().equals(text)) {
				return item;
			}
		}
		// Fails the test rather than returning null, so a missing item shows by name.
		throw new AssertionError(text + " not in the tree");
	}

	static TreeItem[] expand(TreeItem[] items, String text) {
		TreeItem item = item(items, text);
		Event event = new Event();
		event.item = item;
		// The Expand event comes first, so the page's listener can fill in the children before
		// they are read. setExpanded alone sends no event.
		item.getParent().notifyListeners(SWT.Expand, event);
		item.setExpanded(true);
		return item.getItems();
	}

	static String[] texts(TreeItem[] items) {
		String[] texts = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			texts[i] = items[i].getText();
		}
		return texts;
	}

	static void select(TreeItem item) {
		// setSelection sends no Selection event, so one is sent to make the page react.
		item.getParent().setSelection(item);
		Event event = new Event();
		event.item = item;
		item.getParent().notifyListeners(SWT.Selection, event);
	}

	static Combo cloneVia(WizardPage page) {
		return CloneExample.findAll(page.getControl(), Combo.class).get(0);
	}

	static void choose(WizardPage page, String protocol) {
		Combo combo = cloneVia(page);
		// select does not notify the combo's listeners, so the event is sent by hand.
		combo.select(combo.indexOf(protocol));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	static Button button(Control control, String text) {
		for (Button button : CloneExample.findAll(control, Button.class)) {
			if (button.getText().equals(text)) {
				return button;
			}
		}
		throw new AssertionError(text + " is no button");
	}

	/**
	 * Presses the page's add-site button; in the wizard it opens, types the fields and presses
	 * Finish. Tells whether Finish was enabled before the last field was typed, and after.
	 */
	static boolean[] addSite(WizardPage page, String buttonText, final String... fields) {
		// Index 0 holds Finish's state just before the last field was typed, index 1 its state
		// after all fields.
		final boolean[] finishEnabled = new boolean[2];
		final Display display = page.getShell().getDisplay();
		// The add-site dialog opens from the button press and runs its own event loop. This
		// runnable, queued beforehand, runs inside that loop while the dialog is showing.
		display.asyncExec(new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					// A JFace window sets its shell's data to itself, which is how the add-site
					// dialog's shell is told apart.
					if (shell.getData() instanceof ClosableWizardDialog) {
						List<Text> texts = CloneExample.findAll(shell, Text.class);
						Button finish = button(shell, IDialogConstants.FINISH_LABEL);
						for (int i = 0; i < fields.length; i++) {
							// Written before every field, so after the loop it holds the state
							// from before the last field.
							finishEnabled[0] = finish.isEnabled();
							texts.get(i).setText(fields[i]);
						}
						finishEnabled[1] = finish.isEnabled();
						// Pressing Finish closes the dialog, which ends its event loop and lets
						// the button press below return.
						finish.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
		});
		button(page.getControl(), buttonText).notifyListeners(SWT.Selection, new Event());
		// Filled in by the time the button press returns, since the runnable ran while the dialog
		// was open.
		return finishEnabled;
	}
}
