/*
 * Builds the list of repository sites shown for one non-Subversion repository row. It first reads
 * the per-protocol checkout commands, when the connection supports66, to pick up an HTTP clone URL
 * and a Git email and name. It then takes the user's own checkout command, which must begin with
 * "git clone ", to build one GerritRepositorySite. Replicas of the repository are then added as
 * ReplicatedGitRepositorySite entries that share the master URLs and identity. getGitIdentity
 * pulls the email and name out of an advanced clone command by plain string search.
 */
package com.galroto.git;

import com.galroto.desktop.IGalroToSite;
import com.galroto.ee.GerritRepositorySite;
import com.galroto.ee.GitRepositorySite;
import com.galroto.ee.IRepositorySiteProvider;
import com.galroto.ee.ProjectSite;
import com.galroto.ee.ReplicatedGitRepositorySite;
import com.galroto.ee.webclient.SoapClient;
import com.galroto.teamforge.api.Connection;
import com.galroto.teamforge.api.scm.CheckoutCommandList;
import com.galroto.teamforge.api.scm.CheckoutCommandRow;
import com.galroto.teamforge.api.scm.ReplicatedRepositoryList;
import com.galroto.teamforge.api.scm.ReplicatedRepositoryRow;
import com.galroto.teamforge.api.scm.RepositoryDO;
import com.galroto.teamforge.api.scm.RepositoryRow;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

public class GitRepositorySiteProvider implements IRepositorySiteProvider {

	@SuppressWarnings("deprecation")
	public IGalroToSite[] getRepositorySites(ProjectSite projectSite, RepositoryRow repositoryRow
			, RepositoryDO repositoryDO, Connection connection) throws RemoteException {
		// A Subversion adapter yields null, so only other adapters get sites.
		if (!repositoryDO.getScmAdapterName().equals("Subversion")) {
			// only return a site for Git and not SVN
		} else {
			return null;
		}

		// A HashSet holds the sites, so the returned array follows no insertion order.
		Set<IGalroToSite> repositories = new HashSet<IGalroToSite>();
		String htmlHost = null;
		String email = null;
		String name = null;
		
		GitIdentity gi = null;
		
		if (connection.supports66()) {
			// Get checkout commands one by one
			CheckoutCommandList checkoutCommandList = connection.getScmClient().getSCMCheckoutCommands(repositoryRow.getId());
			for (CheckoutCommandRow row: checkoutCommandList.getDataRows()) {
				// A later HTTP row overwrites htmlHost, while the first email and name found are
				// kept. The loop stops once all three are set.
				if ("HTTP".equals(row.getProtocol())) {
					// This drops the first ten characters, the same length as the "git clone "
					// prefix removed below.
					htmlHost = row.getCommand().substring(10);
				} else if ("HTTP_ADVANCED".equals(row.getProtocol()) ||
						"SSH_ADVANCED".equals(row.getProtocol())) {
					gi = getGitIdentity(row.getCommand());
					if (email == null) {
						email = gi.getEmail();
					}
					if (name == null) {
						name = gi.getName();
					}
				}

				if (htmlHost != null && email != null && name != null) {
					break;
				}
			} 
		} 
 

		// Without this user-specific command starting with "git clone ", no site is built and the
		// method returns null.
		String checkoutCommand = connection.getScmClient().getSCMCheckoutCommand(repositoryRow.getId(), connection.getUserId());
		if (checkoutCommand != null && checkoutCommand.startsWith("git clone ")) {
			String sshHost = checkoutCommand.substring(10);
			int loc = sshHost.lastIndexOf("/");
			String repoName = sshHost.substring(loc+1);

			// if HTTP checkout command is not found then derive from ssh clone url
			if (htmlHost == null) {
				htmlHost = "https://" + projectSite.getSourceForgeSite().getUser() + "@" 
					+ projectSite.getSourceForgeSite().getHost() + "/gerrit/p/" + repoName;
			}

			GitRepositorySite sshRepo = new GerritRepositorySite(projectSite.getSourceForgeSite().getSiteUrl(), repositoryDO, 
					sshHost, htmlHost, email, name);

			try {
				// A MalformedURLException is ignored, so the site is still added but its Gerrit
				// URL is left unset.
				sshRepo.setGerritUrl(Activator.getScmViewerUrl(SoapClient.getSoapClient(projectSite.getSourceForgeSite()), sshRepo));
			} catch (MalformedURLException e) {}
			repositories.add(sshRepo);

			if (connection.supports66()) {
				ReplicatedRepositoryList replicatedRepositoryList = connection.getScmClient().getReplicatedRepositoryList(repositoryRow.getId());
				if (replicatedRepositoryList != null) {
					for (ReplicatedRepositoryRow replicatedRepositoryRow: replicatedRepositoryList.getDataRows()) {
						String httpUrl = null;
						String sshUrl = null;
						CheckoutCommandList scmCheckoutCommandsForReplicaList = 
							connection.getScmClient().getSCMCheckoutCommandsForReplica(repositoryRow.getId(), replicatedRepositoryRow.getId());
						// A replica with no HTTP or SSH row keeps null for that URL.
						for (CheckoutCommandRow replicatedCheckoutCommandRow: scmCheckoutCommandsForReplicaList.getDataRows()) {
							if ("HTTP".equals(replicatedCheckoutCommandRow.getProtocol())) {
								httpUrl = replicatedCheckoutCommandRow.getCommand().substring(10);
							} else if ("SSH".equals(replicatedCheckoutCommandRow.getProtocol())) {
								sshUrl = replicatedCheckoutCommandRow.getCommand().substring(10);
							}
							
							if (httpUrl != null && sshUrl != null) {
								break;
							}
						}
						// Each replica gets its own URLs plus the master's sshHost and htmlHost
						// and the shared email and name.
						ReplicatedGitRepositorySite replicatedRepository = 
							new  ReplicatedGitRepositorySite(projectSite.getSourceForgeSite().getSiteUrl(), repositoryDO, 
									replicatedRepositoryRow, sshUrl, httpUrl, sshHost, htmlHost, email, name);
						// The label reads "RepoTitle (ReplicaTitle)".
						replicatedRepository.setText(repositoryRow.getTitle() + " (" + replicatedRepositoryRow.getTitle() + ")"); //$NON-NLS-2$
						
						repositories.add(replicatedRepository);
					} // for: ReplicatedRepositoryRow
				} 
			}


			IGalroToSite[] repositorySites = new IGalroToSite[repositories.size()];
			repositories.toArray(repositorySites);
			return repositorySites;
		}

		return null;
	}


	/**
	 * This always returns null, whatever the arguments.
	 */
	public IGalroToSite getRepositorySite(String repositoryUrl, String text
			, Object codesionService) {
		return null;
	}

	/**
	 * Extract email address and git identity from the advanced git clone command
	 * 
	 * @param checkoutCommand Git advanced clone command, in this format:
	 * "cd existing_folder && git init && git remote add origin [Git Clone URL] && 
	 * git config user.email "[email]" && 
	 * git config user.name "[user]" && 
	 * git pull origin [pull schema] && 
	 * git checkout -b [default branch] origin/[default branch]"
	 * 
	 * @return GitIdentity
	 */
	private GitIdentity getGitIdentity(String checkoutCommand) {
		String email = null;
		String name = null;

		int index = checkoutCommand.indexOf("git config user.email \"");
		if (index != -1) {
			// 22 + 1 is the length of the searched text through its opening quote, so startIndex
			// lands on the first email character. For "git config user.email \"a@b\"", the result
			// is "a@b".
			int startIndex = index + 22 + 1;
			int endIndex = checkoutCommand.indexOf("\"", startIndex);
			// If there is no closing quote, the email stays null.
			if (endIndex != -1) {
				email = checkoutCommand.substring(startIndex, endIndex);
			}
		}

		index = checkoutCommand.indexOf("git config user.name \"");
		if (index != -1) {
			// 21 + 1 skips "git config user.name \"" up to the first character of the name.
			int startIndex = index + 21 + 1;
			int endIndex = checkoutCommand.indexOf("\"", startIndex);
			if (endIndex != -1) {
				name = checkoutCommand.substring(startIndex, endIndex);
			}
		}

		return new GitIdentity(email, name);
	}


	/**
	 * Git email and username/identity
	 */
	private class GitIdentity {

		private String email;
		private String name;

		public GitIdentity(String email, String name) {
			this.email = email;
			this.name = name;
		}

		public String getEmail() {
			return email;
		}

		public String getName() {
			return name;
		}
	}
}
