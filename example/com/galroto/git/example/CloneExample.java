// The start: does the host's part around the plug-in (Eclipse starts it, the desktop holds saved
// sites, EGit shows the clone wizard, clones and asks the post-clone helpers), over sample data in
// the server stand-ins. Argument: teamforge (the default) or cloudforge.
package com.galroto.git.example;

import com.galroto.codesion.CodesionGitServiceSite;
import com.galroto.codesion.CodesionProjectSite;
import com.galroto.codesion.CodesionSite;
import com.galroto.codesion.CodesionSiteProvider;
import com.galroto.codesion.api.CloudForgeServer;
import com.galroto.codesion.model.CloudForgeProject;
import com.galroto.desktop.Extensions;
import com.galroto.desktop.IGitRepository;
import com.galroto.desktop.IPostCloneHelper;
import com.galroto.desktop.IPostCloneHelperProvider;
import com.galroto.ee.SourceForgeSite;
import com.galroto.ee.SourceForgeSiteProvider;
import com.galroto.git.Activator;
import com.galroto.teamforge.api.TeamForgeServer;
import com.galroto.teamforge.api.scm.ReplicatedRepositoryRow;
import com.galroto.teamforge.api.scm.RepositoryDO;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.ui.internal.provisional.wizards.GitRepositoryInfo;
import org.eclipse.egit.ui.internal.provisional.wizards.IRepositorySearchResult;
import org.eclipse.egit.ui.internal.provisional.wizards.NoRepositoryInfoException;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class CloneExample {

	public static final String TEAMFORGE_URL = "https://tf.example.com:8443";

	public static void main(String[] args) throws Exception {
		Activator plugin = startPlugin();
		addSampleData();
		// Creates the SWT display on this thread before the page builds any widget, so the
		// dialog's event loop runs here.
		Display.getDefault();
		final WizardPage page = createCloneSourcePage(args.length > 0 && args[0].equals("cloudforge")
				? "CloudForge" : "TeamForge");
		// Slot 0 holds the repository info and slot 1 the data of the selected tree item. Both are
		// filled in performFinish, while the page's widgets still exist.
		final Object[] chosen = new Object[2];
		Wizard wizard = new Wizard() {
			@Override
			public void addPages() {
				addPage(page);
			}

			@Override
			public boolean performFinish() {
				try {
					// Returning false leaves the wizard open, so Finish does nothing until the
					// page can give an info.
					chosen[0] = ((IRepositorySearchResult) page).getGitRepositoryInfo();
				} catch (NoRepositoryInfoException e) {
					return false;
				}
				// Takes the first tree on the page and its first selected item. It throws if the
				// page has no tree or nothing is selected.
				chosen[1] = findAll(page.getControl(), Tree.class).get(0).getSelection()[0].getData();
				return true;
			}
		};
		wizard.setWindowTitle("Clone Git Repository");
		if (new WizardDialog(null, wizard).open() == Window.OK) {
			GitRepositoryInfo info = (GitRepositoryInfo) chosen[0];
			System.out.println("URL: " + info.getCloneUri());
			System.out.println("User: " + info.getUser());
			System.out.println("Config properties:\n" + info.getRepositoryConfig().toText());
			System.out.println("Push URLs: " + info.getPushUris());
			// A selected CloudForge project is replaced by the git service site of its clone URL.
			// Any other selection must itself be an IGitRepository, or the cast fails.
			IGitRepository repository = chosen[1] instanceof CodesionProjectSite
					? new CodesionGitServiceSite(info.getCloneUri()) : (IGitRepository) chosen[1];
			// Email and name come from the info's config. JGit gives null for a key that is not
			// set, so a page that sets no user passes nulls.
			File gitDir = postClone(info.getCloneUri(), repository,
					info.getRepositoryConfig().getString("user", null, "email"),
					info.getRepositoryConfig().getString("user", null, "name"));
			// Waits for every job to end, so anything the helpers scheduled has written the config
			// before it is printed.
			Job.getJobManager().join(null, null);
			System.out.println(gitDir + "/config:\n" + new String(Files.readAllBytes(new File(gitDir, "config").toPath())));
		}
		plugin.stop(plugin.getBundle().getBundleContext());
		// Ends the JVM even while framework or job threads are still alive.
		System.exit(0);
	}

	/**
	 * Starts the plug-in as Eclipse does: in an embedded OSGi framework, with its bundle context.
	 */
	public static Activator startPlugin() throws Exception {
		Map<String, String> configuration = new HashMap<String, String>();
		// A new temporary storage folder on each start, so no bundle cache is shared between
		// starts.
		configuration.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
		// The first OSGi framework factory on the class path. This throws NoSuchElementException
		// if there is none.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(configuration);
		framework.start();
		// The activator is not installed as a bundle. It gets the framework's own bundle context.
		Activator plugin = new Activator();
		plugin.start(framework.getBundleContext());
		return plugin;
	}

	/**
	 * A TeamForge 6.6 site and a CloudForge organization, each saved as a site of user alice.
	 */
	public static synchronized void addSampleData() {
		// The servers are kept by URL, so a repeated call returns here and nothing is added twice.
		// The method is synchronized so two callers cannot both pass this check.
		if (TeamForgeServer.getServer(TEAMFORGE_URL) != null) {
			return;
		}
		TeamForgeServer teamForge = new TeamForgeServer(TEAMFORGE_URL, "6.6.0");
		teamForge.addUser("alice", "secret", "Alice Smith", "alice@example.com");
		teamForge.addUser("bob", "builder", "Bob Jones", "bob@example.com");
		teamForge.addProject("proj1001", "Demo", "alice", "bob");
		// Only bob is a member of proj1002, so alice's tree shows only Demo.
		teamForge.addProject("proj1002", "Other", "bob");
		teamForge.addRepository("proj1001", new RepositoryDO("reps1001", "demo", "Git", "mandatory_review",
				TEAMFORGE_URL + "/gerrit/gitweb?p=demo.git"), "alice", "bob");
		// Shows in the tree as "demo (Europe)".
		teamForge.addReplica("reps1001", new ReplicatedRepositoryRow("repl1001", "Europe", "eu.tf.example.com"));
		// Not a Git repository, so it gives no repository site.
		teamForge.addRepository("proj1001", new RepositoryDO("reps1002", "legacy", "Subversion", "default",
				TEAMFORGE_URL + "/svn/viewvc.cgi/legacy"), "alice", "bob");
		// Only bob may read it, so for alice it becomes a not-authorized site.
		teamForge.addRepository("proj1001", new RepositoryDO("reps1003", "tools", "Git", "default",
				TEAMFORGE_URL + "/gerrit/gitweb?p=tools.git"), "bob");
		SourceForgeSiteProvider.getInstance().addSite(new SourceForgeSite(TEAMFORGE_URL, "alice", "secret"));

		CloudForgeServer cloudForge = new CloudForgeServer("acme");
		cloudForge.addUser("alice", "secret");
		CloudForgeProject website = new CloudForgeProject(11, "website");
		CloudForgeProject docs = new CloudForgeProject(12, "docs");
		cloudForge.addProject(website);
		cloudForge.addProject(docs);
		// Only website has a git service. docs, with only svn, is not listed.
		cloudForge.addService(website, "git");
		cloudForge.addService(docs, "svn");
		new CodesionSiteProvider().addSite(new CodesionSite("acme", "alice", "secret"));
	}

	/**
	 * The page that plugin.xml registers at EGit's clone sources under the given label.
	 */
	public static WizardPage createCloneSourcePage(String label) throws Exception {
		IConfigurationElement[] elements = Extensions.getConfigurationElementsFor("org.eclipse.egit.ui.cloneSourceProvider");
		// The element right after the one with the label is the one whose class is created. The
		// loop therefore stops one short of the end.
		for (int i = 0; i + 1 < elements.length; i++) {
			if (label.equals(elements[i].getAttribute("label"))) {
				return (WizardPage) elements[i + 1].createExecutableExtension("class");
			}
		}
		// No registered source has this label.
		throw new IllegalArgumentException(label);
	}

	/**
	 * The desktop's clone: it asks each post-clone helper provider of plugin.xml for a helper, then
	 * clones (a local repository whose origin is the clone URL stands in for the network clone,
	 * and EGit then knows it), then lets each helper start configuring it. Gives its git directory.
	 */
	public static File postClone(String cloneUrl, IGitRepository repository, String email, String name)
			throws Exception {
		// Providers are asked before the repository exists. A null helper means the provider has
		// nothing to do for this repository.
		List<IPostCloneHelper> helpers = new ArrayList<IPostCloneHelper>();
		for (IPostCloneHelperProvider provider : Extensions.createExecutableExtensions(
				"com.galroto.desktop.postCloneHelperProviders", IPostCloneHelperProvider.class)) {
			IPostCloneHelper helper = provider.getPostCloneHelper(repository, cloneUrl, email, name);
			if (helper != null) {
				helpers.add(helper);
			}
		}
		File gitDir = createRepository(cloneUrl);
		// Registered with EGit before any helper runs, as after a real clone.
		org.eclipse.egit.ui.Activator.getDefault().getRepositoryUtil().addConfiguredRepository(gitDir);
		for (IPostCloneHelper helper : helpers) {
			helper.postClone();
		}
		return gitDir;
	}

	/**
	 * A new repository in a temporary folder, its origin the given URL; gives its git directory.
	 */
	public static File createRepository(String originUrl) throws Exception {
		// Every call makes a new temporary folder, so two calls with the same URL give two
		// repositories.
		try (Git git = Git.init().setDirectory(Files.createTempDirectory("clone").toFile()).call()) {
			StoredConfig config = git.getRepository().getConfig();
			config.setString("remote", "origin", "url", originUrl);
			config.setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
			config.save();
			// Gives the .git directory, not the working tree.
			return git.getRepository().getDirectory();
		}
	}

	/**
	 * The control and every control inside it that is of the given type, in order.
	 */
	public static <T> List<T> findAll(Control control, Class<T> type) {
		// Depth first: the control comes before its children, and children come in SWT order.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(findAll(child, type));
			}
		}
		return found;
	}
}
