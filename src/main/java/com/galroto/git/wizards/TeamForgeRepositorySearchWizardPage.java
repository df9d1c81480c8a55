/*
 * Lets the user browse TeamForge sites, their projects and each project's Git repositories, then
 * builds a GitRepositoryInfo for the clone wizard from the selected repository. The tree takes the
 * page itself as input. Its content provider lists the known sites at the root and fetches
 * projects, then repositories, over SOAP as nodes are expanded. canFinish decides completeness: a
 * repository must be selected and, for HTTPS, a password typed, so the tree listener, the protocol
 * combo and the password field all re-run it. getGitRepositoryInfo then combines the repository's
 * URLs, the site's user, the typed password and any git user settings the repository reports.
 */
package com.galroto.git.wizards;

import com.galroto.desktop.ExceptionSite;
import com.galroto.desktop.IGalroToSite;
import com.galroto.desktop.views.GalroToSiteView;
import com.galroto.desktop.views.SiteViewLabelProvider;
import com.galroto.desktop.views.SiteViewSorter;
import com.galroto.desktop.wizards.ClosableWizardDialog;
import com.galroto.desktop.wizards.NewGalroToSiteWizard;
import com.galroto.ee.GitRepositorySite;
import com.galroto.ee.NotAuthorizedSite;
import com.galroto.ee.ProjectSite;
import com.galroto.ee.ReplicatedGitRepositorySite;
import com.galroto.ee.SourceForgeSite;
import com.galroto.ee.SourceForgeSiteProvider;
import com.galroto.ee.webclient.SoapClient;
import com.galroto.ee.wizard.NewTeamForgeSiteWizard;
import com.galroto.git.Activator;
import com.galroto.git.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class TeamForgeRepositorySearchWizardPage extends WizardPage implements
        IRepositorySearchResult {

    private TreeViewer treeViewer;

    private Combo cloneViaCombo;

    /**
     * The password row is visible only while HTTPS is chosen. Its text becomes the clone password.
     */
    private Label passwordLabel;

    private Text passwordText;

    /**
     * Shared plug-in dialog settings. This page stores its protocol under its own key, separate
     * from the Codesion page's choice.
     */
    private IDialogSettings settings = Activator.getDefault().getDialogSettings();

    public static final String CLONE_VIA = "teamForgeCloneVia";//$NON-NLS-1$

    public static final String CLONE_VIA_SSH = "SSH";//$NON-NLS-1$

    public static final String CLONE_VIA_HTTPS = "HTTPS";//$NON-NLS-1$

    public TeamForgeRepositorySearchWizardPage() {
        super("teamForgeRepoSearchPage", Messages.TeamForgeRepositorySearchWizardPage_4, null); //$NON-NLS-1$
        setDescription(Messages.TeamForgeRepositorySearchWizardPage_5);
        // The page starts incomplete until canFinish first returns true.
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
        treeViewer.setContentProvider(new TeamForgeContentProvider());
        treeViewer.setLabelProvider(new SiteViewLabelProvider());
        treeViewer.setSorter(new SiteViewSorter());
        treeViewer.setInput(this);

        ISelectionChangedListener selectionChangedListener = new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event) {
                // Completeness is recomputed on every selection change, since only some node types
                // can be cloned.
                setPageComplete(canFinish());
            }

        };

        treeViewer.addSelectionChangedListener(selectionChangedListener);

        Label cloneViaLabel = new Label(outerContainer, SWT.NONE);
        cloneViaLabel.setText(Messages.TeamForgeRepositorySearchWizardPage_6);
        cloneViaCombo = new Combo(outerContainer, SWT.BORDER | SWT.READ_ONLY);
        cloneViaCombo.add(CLONE_VIA_SSH);
        cloneViaCombo.add(CLONE_VIA_HTTPS);
        String cloneVia = settings.get(CLONE_VIA);
        if (cloneVia == null) {
            // With no stored value the combo starts on SSH.
            cloneVia = CLONE_VIA_SSH;
        }
        cloneViaCombo.setText(cloneVia);
        cloneViaCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                settings.put(CLONE_VIA, cloneViaCombo.getText());
                // The password row appears only for HTTPS. Switching to HTTPS with an empty
                // password moves focus to it. The page state is then rechecked, because the
                // password rule depends on the protocol.
                passwordLabel.setVisible(cloneViaCombo.getText().equals(CLONE_VIA_HTTPS));
                passwordText.setVisible(cloneViaCombo.getText().equals(CLONE_VIA_HTTPS));
                if (cloneViaCombo.getText().equals(CLONE_VIA_HTTPS)
                        && passwordText.getText().length() == 0) {
                    passwordText.setFocus();
                }
                setPageComplete(canFinish());
            }

        });

        // The combo listener above uses these fields; they are created here, before any user
        // selection can reach that listener.
        passwordLabel = new Label(outerContainer, SWT.NONE);
        passwordLabel.setText(Messages.TeamForgeRepositorySearchWizardPage_7);
        passwordText = new Text(outerContainer, SWT.BORDER | SWT.PASSWORD);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 300;
        passwordText.setLayoutData(data);
        passwordText.setEchoChar('*');
        passwordText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                // Typing or clearing the password can change whether an HTTPS clone is allowed.
                setPageComplete(canFinish());
            }

        });

        // Initial visibility follows the protocol restored from settings.
        passwordLabel.setVisible(cloneViaCombo.getText().equals(CLONE_VIA_HTTPS));
        passwordText.setVisible(cloneViaCombo.getText().equals(CLONE_VIA_HTTPS));

        Button addSiteButton = new Button(outerContainer, SWT.PUSH);
        addSiteButton.setText(Messages.TeamForgeRepositorySearchWizardPage_0);
        data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        data.horizontalSpan = 2;
        addSiteButton.setLayoutData(data);
        addSiteButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                NewGalroToSiteWizard wizard = new NewTeamForgeSiteWizard();
                WizardDialog dialog = new ClosableWizardDialog(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getShell(), wizard);
                // On OK the new site is also added to the workbench site view if that view is
                // open, and the tree is refreshed so the root list of sites is read again.
                if (dialog.open() == Window.OK) {
                    IGalroToSite newSite = wizard.getNewSite();
                    GalroToSiteView galroToSiteView = GalroToSiteView.getView();
                    if (galroToSiteView != null) {
                        if (newSite != null) {
                            galroToSiteView.addRootSite(newSite);
                        } else {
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
     * Assumes canFinish held, so the first selected element is a GitRepositorySite.
     */
    public GitRepositoryInfo getGitRepositoryInfo() throws NoRepositoryInfoException {
        IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
        GitRepositorySite gitRepository = (GitRepositorySite) selection.getFirstElement();
        GitRepositoryInfo info;
        if (cloneViaCombo.getText().equals(CLONE_VIA_SSH)) {
            info = new GitRepositoryInfo(gitRepository.getSshCloneUrl());
        } else {
            info = new GitRepositoryInfo(gitRepository.getHttpCloneUrl());
        }
        // The site's user is paired with the password field's text. Under SSH the field is hidden,
        // but its text, possibly empty, is still passed.
        info.setCredentials(gitRepository.getSourceForgeSite().getUser(), passwordText
                .getText());
        info.setShouldSaveCredentialsInSecureStore(true);
        // user.email and user.name are written into the new repository's git config only when the
        // repository reports them. The null argument is the absent subsection.
        if (gitRepository.getEmail() != null) {
            info.addRepositoryConfigProperty("user", null, "email", gitRepository //$NON-NLS-1$ //$NON-NLS-2$
                    .getEmail());
        }
        if (gitRepository.getName() != null) {
            info.addRepositoryConfigProperty("user", null, "name", gitRepository //$NON-NLS-1$//$NON-NLS-2$
                    .getName());
        }
        // For a replicated repository, the master's URL in the same protocol as the clone URL is
        // added as push info.
        if (gitRepository instanceof ReplicatedGitRepositorySite) {
            ReplicatedGitRepositorySite replicaSite = (ReplicatedGitRepositorySite) gitRepository;
            if (cloneViaCombo.getText().equals(CLONE_VIA_SSH)) {
                info.addPushInfo(null, replicaSite.getMasterSshUrl());
            } else {
                info.addPushInfo(null, replicaSite.getMasterHttpUrl());
            }
        }
        return info;
    }

    /**
     * Returns true only for a selected GitRepositorySite, and under HTTPS only when the password
     * field is non-empty; SSH needs no password here. A not-authorized entry, a project or a site
     * never completes the page.
     */
    private boolean canFinish() {
        IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
        Object selectedItem = selection.getFirstElement();
        if (selectedItem != null && selectedItem instanceof GitRepositorySite) {
            if (cloneViaCombo.getText().equals(CLONE_VIA_HTTPS)
                    && passwordText.getText().length() == 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    private class TeamForgeContentProvider implements ITreeContentProvider {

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
         * The root input yields all sites from the provider singleton. A site yields its projects,
         * a project yields its Git and not-authorized repositories, and any other element gets
         * null.
         */
        public Object[] getChildren(final Object parentElement) {
            if (parentElement == TeamForgeRepositorySearchWizardPage.this) {
                return SourceForgeSiteProvider.getInstance().getSites();
            } else if (parentElement instanceof SourceForgeSite
                    || parentElement instanceof ProjectSite) {
                // make sure we have the right username and password to
                // get all the projects
                if (parentElement instanceof SourceForgeSite) {
                    ((SourceForgeSite) parentElement).checkCredentials();
                }
                // showWhile runs the runnable on the calling thread under a busy cursor, so
                // children is set before getChildren returns it.
                BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
                    public void run() {
                        try {
                            if (parentElement instanceof SourceForgeSite) {
                                SourceForgeSite sourceForgeSite = (SourceForgeSite) parentElement;
                                SoapClient soapClient = SoapClient
                                        .getSoapClient(sourceForgeSite);
                                Set<ProjectSite> projectSites = soapClient
                                        .getProjects(false);
                                // Each fetched project is given this site as its parent before
                                // being returned.
                                for (ProjectSite projectSite : projectSites) {
                                    projectSite.setParent(sourceForgeSite);
                                }
                                children = new ProjectSite[projectSites.size()];
                                projectSites.toArray(children);
                            } else if (parentElement instanceof ProjectSite) {
                                ProjectSite projectSite = (ProjectSite) parentElement;
                                SoapClient soapClient = SoapClient
                                        .getSoapClient(projectSite
                                                .getSourceForgeSite());
                                Set<IGalroToSite> projectRepositories = soapClient
                                        .getProjectRepositories(projectSite);
                                List<IGalroToSite> gitRepositories = new ArrayList<IGalroToSite>();
                                // Example: a project holding a Git repository, a repository of
                                // another kind and one the user may not open yields two children,
                                // the Git one and the not-authorized one. Each kept entry gets the
                                // project as its parent.
                                for (IGalroToSite projectRepository : projectRepositories) {
                                    if (projectRepository instanceof GitRepositorySite
                                            || projectRepository instanceof NotAuthorizedSite) {
                                        projectRepository.setParent(projectSite);
                                        gitRepositories.add(projectRepository);
                                    }
                                }
                                children = new IGalroToSite[gitRepositories.size()];
                                gitRepositories.toArray(children);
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
            // Parents are not reported to the viewer for any element.
            return null;
        }

        public boolean hasChildren(Object element) {
            // Sites and projects can be expanded; the repository nodes under projects are leaves.
            if (element instanceof SourceForgeSite || element instanceof ProjectSite) {
                return true;
            }
            return false;
        }
    }

}
