/*
 * Checks the sites GitRepositorySiteProvider makes for the repositories of a TeamForge project,
 * and the clone URLs, user data and Gerrit URLs they carry. On a 6.6.0 server a Git repository
 * gives a master site plus one site per replica. On a 6.5.0 server it gives only the master site,
 * without email, and non-Git repositories give null. sampleRepositorySites is also used by
 * PostCloneHelperTest.
 */
package com.galroto.git;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galroto.desktop.IGalroToSite;
import com.galroto.ee.GerritRepositorySite;
import com.galroto.ee.NotAuthorizedSite;
import com.galroto.ee.ProjectSite;
import com.galroto.ee.ReplicatedGitRepositorySite;
import com.galroto.ee.SourceForgeSite;
import com.galroto.ee.webclient.SoapClient;
import com.galroto.git.example.CloneExample;
import com.galroto.teamforge.api.Connection;
import com.galroto.teamforge.api.TeamForgeServer;
import com.galroto.teamforge.api.scm.ReplicatedRepositoryRow;
import com.galroto.teamforge.api.scm.RepositoryDO;
import com.galroto.teamforge.api.scm.RepositoryRow;

import java.util.Set;

import org.junit.jupiter.api.Test;

class GitRepositorySiteProviderTest {

	/**
	 * addSampleData returns early once the sample server exists, so this can run in any number of
	 * tests. The result is the set of sites of project proj1001 (Demo) as seen by alice.
	 */
	static Set<IGalroToSite> sampleRepositorySites() throws Exception {
		CloneExample.addSampleData();
		SourceForgeSite site = new SourceForgeSite(CloneExample.TEAMFORGE_URL, "alice", "secret");
		ProjectSite project = new ProjectSite("proj1001", "Demo");
		project.setParent(site);
		return SoapClient.getSoapClient(site).getProjectRepositories(project);
	}

	@Test
	void gitRepositoryGivesGerritAndReplicaSitesThroughTheRegisteredProvider() throws Exception {
		GerritRepositorySite master = null;
		ReplicatedGitRepositorySite replica = null;
		NotAuthorizedSite notAuthorized = null;
		Set<IGalroToSite> sites = sampleRepositorySites();
		for (IGalroToSite site : sites) {
			if (site instanceof ReplicatedGitRepositorySite) {
				replica = (ReplicatedGitRepositorySite) site;
			} else if (site instanceof GerritRepositorySite) {
				master = (GerritRepositorySite) site;
			} else {
				notAuthorized = (NotAuthorizedSite) site;
			}
		}
		// demo gives a master and a Europe replica, and tools gives a NotAuthorizedSite because
		// only bob is its member. The Subversion repository legacy gives no site, so the count is
		// 3.
		assertEquals(3, sites.size());
		assertEquals("tools", notAuthorized.getText());

		assertEquals("ssh://alice@tf.example.com:29418/demo", master.getSshCloneUrl());
		// HTTPS keeps the site's port 8443 and puts the name under /gerrit/.
		assertEquals("https://alice@tf.example.com:8443/gerrit/demo", master.getHttpCloneUrl());
		assertEquals("alice@example.com", master.getEmail());
		assertEquals("Alice Smith", master.getName());
		assertEquals("https://tf.example.com/gerrit", master.getGerritUrl());

		// The replica is labelled with its region and uses its own host, eu.tf.example.com, with
		// no port on its HTTPS URL.
		assertEquals("demo (Europe)", replica.getText());
		assertEquals("ssh://alice@eu.tf.example.com:29418/demo", replica.getSshCloneUrl());
		assertEquals("https://alice@eu.tf.example.com/gerrit/demo", replica.getHttpCloneUrl());
		// The replica keeps the master's URLs so that a clone of it can push to the master.
		assertEquals(master.getSshCloneUrl(), replica.getMasterSshUrl());
		assertEquals(master.getHttpCloneUrl(), replica.getMasterHttpUrl());
		assertEquals("Alice Smith", replica.getName());
	}

	@Test
	void before66OnlyTheMasterSiteWithAWebUrlMadeFromTheSshUrl() throws Exception {
		TeamForgeServer server = new TeamForgeServer("https://tf65.example.com", "6.5.0");
		server.addUser("dave", "pw", "Dave", "dave@example.com");
		RepositoryDO git = new RepositoryDO("reps3001", "app", "Git", "default", "https://tf65.example.com/gerrit/app");
		RepositoryDO subversion = new RepositoryDO("reps3002", "svn", "Subversion", "default", null);
		RepositoryDO cvs = new RepositoryDO("reps3003", "cvs", "CVS", "default", null);
		server.addRepository("proj3001", git, "dave");
		server.addRepository("proj3001", subversion, "dave");
		server.addRepository("proj3001", cvs, "dave");
		server.addReplica("reps3001", new ReplicatedRepositoryRow("repl3001", "Asia", "asia.example.com"));
		SourceForgeSite site = new SourceForgeSite("https://tf65.example.com", "dave", "pw");
		ProjectSite project = new ProjectSite("proj3001", "Old");
		project.setParent(site);
		Connection connection = SoapClient.getSoapClient(site).getConnection();
		GitRepositorySiteProvider provider = new GitRepositorySiteProvider();

		// Called directly with a 6.5.0 connection: the Asia replica of reps3001 gives no site, so
		// there is only one.
		IGalroToSite[] sites = provider.getRepositorySites(project, new RepositoryRow("reps3001", "app"), git, connection);
		GerritRepositorySite master = (GerritRepositorySite) sites[0];
		assertEquals(1, sites.length);
		// Before 6.6 the HTTPS clone URL has "/p/" before the repository name.
		assertEquals("https://dave@tf65.example.com/gerrit/p/app", master.getHttpCloneUrl());
		assertNull(master.getEmail());
		assertEquals("https://tf65.example.com/gerrit", master.getGerritUrl());

		// Subversion and CVS repositories give null rather than an empty array.
		assertArrayEquals(null, provider.getRepositorySites(project, new RepositoryRow("reps3002", "svn"), subversion, connection));
		assertArrayEquals(null, provider.getRepositorySites(project, new RepositoryRow("reps3003", "cvs"), cvs, connection));
	}
}
