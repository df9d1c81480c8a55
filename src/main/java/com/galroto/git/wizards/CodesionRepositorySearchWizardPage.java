/*
 * Lets the user pick a Git repository from the Codesion sites known to the workbench, and turns
 * that choice into a GitRepositoryInfo for the clone wizard. The tree uses the page itself as its
 * input. Its content provider lists the sites at the root. When a site is expanded, the provider
 * fetches that site's git services, shows only the project sites that have one, and records each
 * project's service in projectServiceMap. Selecting a project site marks the page complete.
 * getGitRepositoryInfo then reads the service from that map and the protocol from the combo, so a
 * project must have been listed through the tree before it can be resolved.
 */
package com.galroto.git.wizards;

import com.galroto.codesion.CodesionProjectSite;
import com.galroto.codesion.CodesionSite;
import com.galroto.codesion.CodesionSiteProvider;
import com.galroto.codesion.api.CloudForgeRestClient;
import com.galroto.codesion.model.CloudForgeService;
import com.galroto.codesion.wizard.NewCloudForgeSiteWizard;
import com.galroto.desktop.ExceptionSite;
import com.galroto.desktop.IGalroToSite;
import com.galroto.desktop.views.GalroToSiteView;
import com.galroto.desktop.views.SiteViewLabelProvider;
import com.galroto.desktop.views.SiteViewSorter;
import com.galroto.desktop.wizards.ClosableWizardDialog;
import com.galroto.desktop.wizards.NewGalroToSiteWizard;
import com.galroto.git.Activator;
import com.galroto.git.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.egit.ui.internal.provisional.wizards.GitRepositoryInfo;
import org.eclipse.egit.ui.internal.provisional.wizards.IRepositorySearchResult;
import org.eclipse.egit.ui.internal.provisional.wizards.NoRepositoryInfoException;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class CodesionRepositorySearchWizardPage extends WizardPage
		implements IRepositorySearchResult {

	private TreeViewer treeViewer;

	private Combo cloneViaCombo;
	
	/**
	 * Filled only by the content provider as sites are expanded. Keys are project sites shown in
	 * the tree; values are the git service matched to each one by project id. Nothing here removes
	 * entries.
	 */
	private Map<CodesionProjectSite, CloudForgeService> projectServiceMap = new HashMap<CodesionProjectSite, CloudForgeService>();

	/**
	 * Plug-in dialog settings. The CLONE_VIA key keeps the last chosen protocol between wizard
	 * runs.
	 */
	private IDialogSettings settings = Activator.getDefault()
			.getDialogSettings();

	public static final String CLONE_VIA = "cloneVia";//$NON-NLS-1$
	public static final String CLONE_VIA_SSH = "SSH";//$NON-NLS-1$
	public static final String CLONE_VIA_HTTPS = "HTTPS";//$NON-NLS-1$

	public CodesionRepositorySearchWizardPage() {
		super("codesionRepoSearchPage", Messages.CodesionRepositorySearchWizardPage_4, null); //$NON-NLS-1$
		setDescription(Messages.CodesionRepositorySearchWizardPage_5);
		// The page starts incomplete; only the tree's selection listener can complete it.
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Composite outerContainer = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		outerContainer.setLayout(layout);
		outerContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		treeViewer = new TreeViewer(outerContainer, SWT.BORDER | SWT.SINGLE);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 175;
		data.horizontalSpan = 2;
		treeViewer.getTree().setLayoutData(data);
		treeViewer.setContentProvider(new CodesionContentProvider());
		// Project sites get a git icon; every other element keeps the image from the shared site
		// label provider.
		treeViewer.setLabelProvider(new SiteViewLabelProvider() {
			@Override
			public Image getImage(Object element) {
				if (element instanceof CodesionProjectSite) {
					return com.galroto.codesion.Activator.getDefault()
							.getImage("git16.png"); //$NON-NLS-1$
				} else {
					return super.getImage(element);
				}
			}
		});
		treeViewer.setSorter(new SiteViewSorter());
		// The page itself is the input, which the content provider recognises as the root and
		// answers with all Codesion sites.
		treeViewer.setInput(this);

		ISelectionChangedListener selectionChangedListener = new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) treeViewer
						.getSelection();
				Object selectedItem = selection.getFirstElement();
				// Only a project site completes the page. A site node, an error node or an empty
				// selection leaves it incomplete, which is what keeps the cast in
				// getGitRepositoryInfo valid.
				setPageComplete(selectedItem instanceof CodesionProjectSite);
			}

		};

		treeViewer.addSelectionChangedListener(selectionChangedListener);

		Label cloneViaLabel = new Label(outerContainer, SWT.NONE);
		cloneViaLabel.setText(Messages.CodesionRepositorySearchWizardPage_6);
		cloneViaCombo = new Combo(outerContainer, SWT.BORDER | SWT.READ_ONLY);
		cloneViaCombo.add(CLONE_VIA_SSH);
		cloneViaCombo.add(CLONE_VIA_HTTPS);
		String cloneVia = settings.get(CLONE_VIA);
		// With no stored value the combo starts on HTTPS.
		if (cloneVia == null) {
			cloneVia = CLONE_VIA_HTTPS;
		}
		cloneViaCombo.setText(cloneVia);
		cloneViaCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Saved on every change, so the next wizard opens with the same protocol.
				settings.put(CLONE_VIA, cloneViaCombo.getText());
			}
		});

		Button addSiteButton = new Button(outerContainer, SWT.PUSH);
		addSiteButton.setText(Messages.CodesionRepositorySearchWizardPage_7);
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		data.horizontalSpan = 2;
		addSiteButton.setLayoutData(data);
		addSiteButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				NewGalroToSiteWizard wizard = new NewCloudForgeSiteWizard();
				WizardDialog dialog = new ClosableWizardDialog(PlatformUI
						.getWorkbench().getActiveWorkbenchWindow().getShell(),
						wizard);
				// On OK the new site is also added to the workbench site view if that view is
				// open, and the tree is refreshed so the root list of sites is read again.
				if (dialog.open() == Window.OK) {
					IGalroToSite newSite = wizard.getNewSite();
					GalroToSiteView galroToSiteView = GalroToSiteView
							.getView();
					if (galroToSiteView != null) {
						if (newSite != null) {
							galroToSiteView.addRootSite(newSite);
						} else {
							// The wizard can finish without handing back a site; the view is then
							// only refreshed.
							galroToSiteView.refresh();
						}
					}
					treeViewer.refresh();
				}
			}

		});

		setControl(outerContainer);
	}

	/**
	 * Expects a complete page: the selection must be a project site already listed by the tree,
	 * because its service comes from projectServiceMap. The owning Codesion site's user and
	 * password go into the info and are marked for the secure store.
	 */
	public GitRepositoryInfo getGitRepositoryInfo()
			throws NoRepositoryInfoException {
		IStructuredSelection selection = (IStructuredSelection) treeViewer
				.getSelection();
		CodesionProjectSite projectSite = (CodesionProjectSite) selection.getFirstElement();
		CloudForgeService service = projectServiceMap.get(projectSite);
		GitRepositoryInfo info;
		// SSH takes the service's SSH URL; any other combo text, which here can only be HTTPS,
		// takes its plain URL.
		if (cloneViaCombo.getText().equals(CLONE_VIA_SSH)) {
			info = new GitRepositoryInfo(service.getSshUrl());
		} else {
			info = new GitRepositoryInfo(service.getUrl());
		}
		info.setCredentials(projectSite.getCodesionSite().getUser(),
				projectSite.getCodesionSite().getPassword());
		info.setShouldSaveCredentialsInSecureStore(true);
		return info;
	}

	private class CodesionContentProvider implements ITreeContentProvider {

		/**
		 * Holds the result of the latest fetch so the runnable below can hand it back to
		 * getChildren.
		 */
		public Object[] children;

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		/**
		 * Returns an empty array for a project site and null for any element it does not
		 * recognise.
		 */
		public Object[] getChildren(final Object parentElement) {
			if (parentElement == CodesionRepositorySearchWizardPage.this) {
				return (new CodesionSiteProvider()).getSites();
			} else if (parentElement instanceof CodesionSite
					|| parentElement instanceof CodesionProjectSite) {
				// make sure we have the right username and password to
				// get all the projects
				if (parentElement instanceof CodesionSite) {
					((CodesionSite) parentElement).checkCredentials();
				}
				// showWhile runs the runnable on the calling thread under a busy cursor, so
				// children is set before it returns.
				BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
					public void run() {
						try {
							if (parentElement instanceof CodesionSite) {
								List<Object> childList = new ArrayList<Object>();
								CloudForgeRestClient cloudForgeRestClient = ((CodesionSite) parentElement)
										.getCloudForgeClient();
								// Only services of type git are requested. Their project ids are
								// collected as strings for the membership test below.
								CloudForgeService[] gitServices = cloudForgeRestClient
										.getServices("git"); //$NON-NLS-1$
								List<String> projectsWithGitService = new ArrayList<String>();
								for (CloudForgeService gitService : gitServices) {
									projectsWithGitService.add(Integer.toString(gitService
											.getProjectId()));
								}
								for (IGalroToSite childSite : ((CodesionSite) parentElement)
										.getChildren()) {
									if (childSite instanceof CodesionProjectSite) {
										CodesionProjectSite projectSite = (CodesionProjectSite) childSite;
										// Example: services for projects 12 and 40, with child
										// project sites 12 and 17, give one child, project 12,
										// mapped to the service whose project id is 12.
										if (projectsWithGitService
												.contains(Integer
														.toString(projectSite
																.getProject()
																.getId()))) {
											childList.add(projectSite);
											for (CloudForgeService gitService : gitServices) {
												if (gitService.getProjectId() == projectSite
														.getProject().getId()) {
													projectServiceMap.put(
															projectSite,
															gitService);
													// Stops at the first matching service, so if a
													// project has several git services the first one
													// returned is the one used.
													break;
												}
											}
										}
									}
								}
								children = childList.toArray();
							} else {
								children = new Object[0];
							}
						} catch (Exception ex) {
							// Any failure while fetching is shown as a single error node in place
							// of the children, rather than reaching the viewer.
							ExceptionSite exceptionSite = new ExceptionSite(ex);
							children = new ExceptionSite[] { exceptionSite };
						}
					}
				});
				return children;
			}
			return null;
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			// Only sites can be expanded; the project sites under them are leaves.
			if (element instanceof CodesionSite) {
				return true;
			}
			return false;
		}
	}

}
