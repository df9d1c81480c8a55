/*
 * Checks how Activator.getScmViewerUrl finds the Gerrit web URL of a repository on a TeamForge
 * site. Each test builds a TeamForgeServer registered under its site URL through login, then asks
 * for the URL of repositories wrapped by site. On a 6.6.0 server the URL comes from the server,
 * once per repository; on an older one it is cut out of the repository's viewer URL.
 */
package com.galroto.git;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galroto.ee.GerritRepositorySite;
import com.galroto.ee.SourceForgeSite;
import com.galroto.ee.webclient.SoapClient;
import com.galroto.teamforge.api.TeamForgeServer;
import com.galroto.teamforge.api.scm.RepositoryDO;

import java.rmi.AccessException;

import org.junit.jupiter.api.Test;

class ActivatorTest {

	/**
	 * Gives the server one user, carol, and puts every given repository in project proj2001 with
	 * carol as its reader. Returns a SOAP client logged in to that site as carol.
	 */
	private static SoapClient login(String siteUrl, String version, RepositoryDO... repositories) throws Exception {
		TeamForgeServer server = new TeamForgeServer(siteUrl, version);
		server.addUser("carol", "pw", "Carol King", "carol@example.com");
		for (RepositoryDO repository : repositories) {
			server.addRepository("proj2001", repository, "carol");
		}
		return SoapClient.getSoapClient(new SourceForgeSite(siteUrl, "carol", "pw"));
	}

	private static GerritRepositorySite site(RepositoryDO repository) {
		// The tests give only the repository; the other five constructor arguments stay null.
		return new GerritRepositorySite(null, repository, null, null, null, null);
	}

	@Test
	void on66TheGerritUrlComesFromTheHttpCommandOncePerRepository() throws Exception {
		RepositoryDO one = new RepositoryDO("reps2001", "one", "Git", "default", null);
		RepositoryDO two = new RepositoryDO("reps2002", "two", "Git", "default", null);
		SoapClient client = login("https://gerrit66.example.com:8443", "6.6.0", one, two);

		// The port 8443 of the site URL is not part of the Gerrit URL.
		assertEquals("https://gerrit66.example.com/gerrit", Activator.getScmViewerUrl(client, site(one)));

		TeamForgeServer server = TeamForgeServer.getServer("https://gerrit66.example.com:8443");
		// With both repositories unreadable, the repeated call for one still succeeds, so its URL
		// was kept from the first call rather than fetched again.
		server.getRepository("reps2001").readers.clear();
		server.getRepository("reps2002").readers.clear();
		assertEquals("https://gerrit66.example.com/gerrit", Activator.getScmViewerUrl(client, site(one)));
		// Repository two was never asked for before, so the server is asked, and carol is no
		// longer a reader.
		assertThrows(AccessException.class, () -> Activator.getScmViewerUrl(client, site(two)));
	}

	@Test
	void before66TheViewerUrlIsCutAfterGerrit() throws Exception {
		RepositoryDO gerrit = new RepositoryDO("reps2003", "one", "Git", "default",
				"https://old.example.com/gerrit/gitweb?p=one.git");
		RepositoryDO plain = new RepositoryDO("reps2004", "two", "Git", "default", "https://old.example.com/git/two");
		SoapClient client = login("https://old.example.com", "6.5.1", gerrit, plain);

		assertEquals("https://old.example.com/gerrit", Activator.getScmViewerUrl(client, site(gerrit)));
		// A viewer URL without "/gerrit" gives no Gerrit URL at all.
		assertNull(Activator.getScmViewerUrl(client, site(plain)));
	}
}
