/*
 * Drives the TeamForge clone-source page through Pages against the sample site, where alice is a
 * member of Demo. It checks the tree of projects and repositories, when the page is complete, the
 * password HTTPS needs and its remembered choice, and the clone and push URLs of a replica. It
 * also covers the effect of a refused login and adding a site. The plug-in is started before and
 * stopped after each test, and getDefault follows that.
 */
package com.galroto.git.wizards;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galroto.desktop.ExceptionSite;
import com.galroto.ee.SourceForgeSite;
import com.galroto.ee.SourceForgeSiteProvider;
import com.galroto.git.Activator;
import com.galroto.git.Messages;
import com.galroto.git.example.CloneExample;
import com.galroto.teamforge.api.TeamForgeServer;

import java.util.Arrays;

import org.eclipse.egit.ui.internal.provisional.wizards.GitRepositoryInfo;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TeamForgeRepositorySearchWizardPageTest {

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

	private static TreeItem[] repositories(WizardPage page) {
		// The sample site's root, then its project Demo.
		return Pages.expand(Pages.expand(Pages.roots(page), CloneExample.TEAMFORGE_URL), "Demo");
	}

	@Test
	void thePluginIsTheDefaultWhileStarted() throws Exception {
		assertSame(plugin, Activator.getDefault());
		// After stop there is no default plug-in; it is started again so the @AfterEach stop still
		// has one to stop.
		plugin.stop(plugin.getBundle().getBundleContext());
		assertNull(Activator.getDefault());
		plugin = CloneExample.startPlugin();
	}

	@Test
	void theTreeShowsTheUsersProjectsAndTheirGitRepositories() throws Exception {
		WizardPage page = Pages.open("TeamForge");
		assertArrayEquals(new String[] { "Demo" },
				Pages.texts(Pages.expand(Pages.roots(page), CloneExample.TEAMFORGE_URL)));
		// legacy is Subversion and gives no entry. tools is listed although alice may not clone
		// it.
		assertArrayEquals(new String[] { "demo", "demo (Europe)", "tools" }, Pages.texts(repositories(page)));
	}

	@Test
	void aGitRepositoryCompletesThePageAndHttpsWantsAPasswordThatIsRemembered() throws Exception {
		WizardPage page = Pages.open("TeamForge");
		TreeItem[] repositories = repositories(page);
		// tools is a not-authorized site, so it does not complete the page.
		Pages.select(Pages.item(repositories, "tools"));
		assertFalse(page.isPageComplete());
		Pages.select(Pages.item(repositories, "demo"));
		assertTrue(page.isPageComplete());

		Pages.choose(page, "HTTPS");
		// HTTPS needs a password, typed into the page's first text field.
		assertFalse(page.isPageComplete());
		CloneExample.findAll(page.getControl(), Text.class).get(0).setText("pw");
		assertTrue(page.isPageComplete());
		// A newly opened page starts on HTTPS, the protocol chosen above.
		assertEquals("HTTPS", Pages.cloneVia(Pages.open("TeamForge")).getText());
	}

	@Test
	void theInfoOfAReplicaPushesToTheMasterOfTheSameProtocol() throws Exception {
		WizardPage page = Pages.open("TeamForge");
		Pages.select(Pages.item(repositories(page), "demo (Europe)"));
		GitRepositoryInfo info = ((TeamForgeRepositorySearchWizardPage) page).getGitRepositoryInfo();
		assertEquals("ssh://alice@eu.tf.example.com:29418/demo", info.getCloneUri());
		assertEquals("alice", info.getUser());
		assertEquals("alice@example.com", info.getRepositoryConfig().getString("user", null, "email"));
		assertEquals("Alice Smith", info.getRepositoryConfig().getString("user", null, "name"));
		// The clone comes from the replica host, while pushes go to the master over the same
		// protocol.
		assertEquals(Arrays.asList("ssh://alice@tf.example.com:29418/demo"), info.getPushUris());

		Pages.choose(page, "HTTPS");
		CloneExample.findAll(page.getControl(), Text.class).get(0).setText("pw");
		info = ((TeamForgeRepositorySearchWizardPage) page).getGitRepositoryInfo();
		// Over HTTPS the replica URL has no port, while the master push URL keeps 8443. The
		// password comes from the text field.
		assertEquals("https://alice@eu.tf.example.com/gerrit/demo", info.getCloneUri());
		assertEquals("pw", info.getPassword());
		assertEquals(Arrays.asList("https://alice@tf.example.com:8443/gerrit/demo"), info.getPushUris());
	}

	@Test
	void aRefusedPasswordShowsOneExceptionSite() throws Exception {
		new TeamForgeServer("https://refusing.example.com", "6.6.0").addUser("alice", "secret", "Alice", "a@example.com");
		// The saved password differs from the one the server knows, so expanding this site fails
		// to log in.
		SourceForgeSiteProvider.getInstance().addSite(new SourceForgeSite("https://refusing.example.com", "alice", "wrong"));
		TreeItem[] children = Pages.expand(Pages.roots(Pages.open("TeamForge")), "https://refusing.example.com");
		assertEquals(1, children.length);
		assertTrue(children[0].getData() instanceof ExceptionSite);
	}

	@Test
	void theAddSiteButtonPutsTheNewSiteInTheTree() throws Exception {
		WizardPage page = Pages.open("TeamForge");
		// The fields are site URL, user and password. Finish becomes enabled only once the last
		// one is typed.
		boolean[] finishEnabled = Pages.addSite(page, Messages.TeamForgeRepositorySearchWizardPage_0,
				"https://new.example.com", "alice", "secret");
		assertFalse(finishEnabled[0]);
		assertTrue(finishEnabled[1]);
		Pages.item(Pages.roots(page), "https://new.example.com");
	}
}
