/*
 * Drives the CloudForge clone-source page through Pages against the sample acme organization. It
 * checks which projects show in the tree, the clone URL and saved credentials of a selected
 * project, the SSH choice and its being remembered, a refused login and adding a site from the
 * page. Each test starts the plug-in anew and stops it afterwards.
 */
package com.galroto.git.wizards;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galroto.codesion.CodesionSite;
import com.galroto.codesion.CodesionSiteProvider;
import com.galroto.codesion.api.CloudForgeServer;
import com.galroto.desktop.ExceptionSite;
import com.galroto.git.Activator;
import com.galroto.git.Messages;
import com.galroto.git.example.CloneExample;

import org.eclipse.egit.ui.internal.provisional.wizards.GitRepositoryInfo;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CodesionRepositorySearchWizardPageTest {

	private Activator plugin;

	@BeforeEach
	void start() throws Exception {
		plugin = CloneExample.startPlugin();
		CloneExample.addSampleData();
	}

	@AfterEach
	void stop() throws Exception {
		plugin.stop(plugin.getBundle().getBundleContext());
	}

	@Test
	void aSiteListsOnlyItsProjectsWithAGitServiceAsLeaves() throws Exception {
		// acme has website with a Git service and docs with an svn one, so only website is listed.
		TreeItem[] projects = Pages.expand(Pages.roots(Pages.open("CloudForge")), "acme");
		assertArrayEquals(new String[] { "website" }, Pages.texts(projects));
		// A project is a leaf: it has no children but does have an icon.
		assertEquals(0, projects[0].getItemCount());
		assertNotNull(projects[0].getImage());
	}

	@Test
	void aProjectGivesItsGitServiceUrlWithTheSavedCredentialsOverTheRememberedProtocol() throws Exception {
		WizardPage page = Pages.open("CloudForge");
		assertFalse(page.isPageComplete());
		Pages.select(Pages.expand(Pages.roots(page), "acme")[0]);
		assertTrue(page.isPageComplete());
		GitRepositoryInfo info = ((CodesionRepositorySearchWizardPage) page).getGitRepositoryInfo();
		// The URL and the credentials come from the service and the saved site acme/alice/secret.
		assertEquals("https://acme.git.cloudforge.com/website.git", info.getCloneUri());
		assertEquals("alice", info.getUser());
		assertEquals("secret", info.getPassword());

		Pages.choose(page, "SSH");
		info = ((CodesionRepositorySearchWizardPage) page).getGitRepositoryInfo();
		// Over SSH the URL takes the form git_<organization>@<host>:<project>.git. The last line
		// opens a new page and finds SSH still chosen.
		assertEquals("git_acme@acme.git.cloudforge.com:website.git", info.getCloneUri());
		assertEquals("SSH", Pages.cloneVia(Pages.open("CloudForge")).getText());
	}

	@Test
	void aRefusedPasswordShowsOneExceptionSite() throws Exception {
		new CloudForgeServer("refusing").addUser("alice", "secret");
		// The saved password differs from the server's, so expanding the site fails to log in.
		new CodesionSiteProvider().addSite(new CodesionSite("refusing", "alice", "wrong"));
		TreeItem[] children = Pages.expand(Pages.roots(Pages.open("CloudForge")), "refusing");
		assertEquals(1, children.length);
		// The failure shows as a single ExceptionSite child instead of an exception.
		assertTrue(children[0].getData() instanceof ExceptionSite);
	}

	@Test
	void theAddSiteButtonPutsTheNewSiteInTheTree() throws Exception {
		WizardPage page = Pages.open("CloudForge");
		// The fields are organization, user and password. Finish is disabled until the last field
		// is typed, and the new site then appears among the roots.
		boolean[] finishEnabled = Pages.addSite(page, Messages.CodesionRepositorySearchWizardPage_7, "neworg", "alice",
				"secret");
		assertFalse(finishEnabled[0]);
		assertTrue(finishEnabled[1]);
		Pages.item(Pages.roots(page), "neworg");
	}
}
