// Stand-in for the desktop's new-site wizard: one page asking for the site's address, user and password.
package com.galroto.desktop.wizards;

import com.galroto.desktop.IGalroToSite;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class NewGalroToSiteWizard extends Wizard {

	private final String addressLabel;
	private final Text[] fields = new Text[3];
	private IGalroToSite newSite;

	protected NewGalroToSiteWizard(String title, String addressLabel) {
		setWindowTitle(title);
		this.addressLabel = addressLabel;
	}

	/**
	 * Makes and saves the site from what was typed.
	 */
	protected abstract IGalroToSite createSite(String address, String user, String password);

	public IGalroToSite getNewSite() {
		return newSite;
	}

	@Override
	public void addPages() {
		addPage(new WizardPage("newSitePage", getWindowTitle(), null) {
			public void createControl(Composite parent) {
				Composite composite = new Composite(parent, SWT.NONE);
				composite.setLayout(new GridLayout(2, false));
				String[] labels = { addressLabel, "User:", "Password:" };
				for (int i = 0; i < fields.length; i++) {
					new Label(composite, SWT.NONE).setText(labels[i]);
					fields[i] = new Text(composite, SWT.BORDER | (i == 2 ? SWT.PASSWORD : SWT.NONE));
					fields[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					fields[i].addModifyListener(e -> setPageComplete(!fields[0].getText().isEmpty()
							&& !fields[1].getText().isEmpty() && !fields[2].getText().isEmpty()));
				}
				setPageComplete(false);
				setControl(composite);
			}
		});
	}

	@Override
	public boolean performFinish() {
		newSite = createSite(fields[0].getText(), fields[1].getText(), fields[2].getText());
		return true;
	}
}
