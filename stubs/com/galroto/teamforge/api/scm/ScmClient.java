// Stand-in for the TeamForge SCM client: answers computed from a TeamForgeServer's data for the
// logged-in user.
package com.galroto.teamforge.api.scm;

import com.galroto.teamforge.api.TeamForgeServer;

import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class ScmClient {

	private final TeamForgeServer server;
	private final String userId;

	public ScmClient(TeamForgeServer server, String userId) {
		this.server = server;
		this.userId = userId;
	}

	public RepositoryRow[] getRepositoryList(String projectId) {
		List<RepositoryRow> rows = new ArrayList<RepositoryRow>();
		for (TeamForgeServer.Repository repository : server.getRepositories()) {
			if (repository.projectId.equals(projectId)) {
				rows.add(new RepositoryRow(repository.data.getId(), repository.data.getTitle()));
			}
		}
		return rows.toArray(new RepositoryRow[rows.size()]);
	}

	public RepositoryDO getRepositoryData(String repositoryId) throws RemoteException {
		return readable(repositoryId).data;
	}

	public CheckoutCommandList getSCMCheckoutCommands(String repositoryId) throws RemoteException {
		return getCommands(readable(repositoryId).data.getTitle(), server.getHost(), server.getAuthority());
	}

	/**
	 * The plain checkout command of the given user.
	 * @deprecated the list of getSCMCheckoutCommands gives every protocol.
	 */
	@Deprecated
	public String getSCMCheckoutCommand(String repositoryId, String userId) throws RemoteException {
		RepositoryDO repository = readable(repositoryId).data;
		if ("Git".equals(repository.getScmAdapterName())) {
			return "git clone ssh://" + userId + "@" + server.getHost() + ":29418/" + repository.getTitle();
		}
		String adapter = repository.getScmAdapterName().toLowerCase();
		return adapter + " checkout --username " + userId + " https://" + server.getAuthority()
				+ "/" + adapter + "/" + repository.getTitle();
	}

	public ReplicatedRepositoryList getReplicatedRepositoryList(String repositoryId) throws RemoteException {
		List<ReplicatedRepositoryRow> replicas = readable(repositoryId).replicas;
		return new ReplicatedRepositoryList(replicas.toArray(new ReplicatedRepositoryRow[replicas.size()]));
	}

	public CheckoutCommandList getSCMCheckoutCommandsForReplica(String repositoryId, String replicaId)
			throws RemoteException {
		TeamForgeServer.Repository repository = readable(repositoryId);
		for (ReplicatedRepositoryRow replica : repository.replicas) {
			if (replica.getId().equals(replicaId)) {
				return getCommands(repository.data.getTitle(), replica.getHost(), replica.getHost());
			}
		}
		throw new RemoteException("No replica " + replicaId + " of " + repositoryId);
	}

	/**
	 * The Git clone commands of the logged-in user for a repository served by the given host.
	 */
	private CheckoutCommandList getCommands(String name, String host, String webAuthority) {
		String[] user = server.getUser(userId);
		String sshUrl = "ssh://" + userId + "@" + host + ":29418/" + name;
		String httpUrl = "https://" + userId + "@" + webAuthority + "/gerrit/" + name;
		String identity = " && git config user.email \"" + user[2] + "\" && git config user.name \"" + user[1]
				+ "\" && git pull origin refs/heads/master && git checkout -b master origin/master";
		String advanced = "cd existing_folder && git init && git remote add origin ";
		return new CheckoutCommandList(new CheckoutCommandRow[] {
				new CheckoutCommandRow("SSH", "git clone " + sshUrl),
				new CheckoutCommandRow("HTTP", "git clone " + httpUrl),
				new CheckoutCommandRow("SSH_ADVANCED", advanced + sshUrl + identity),
				new CheckoutCommandRow("HTTP_ADVANCED", advanced + httpUrl + identity) });
	}

	/**
	 * The repository, when the logged-in user may read it.
	 */
	private TeamForgeServer.Repository readable(String repositoryId) throws RemoteException {
		TeamForgeServer.Repository repository = server.getRepository(repositoryId);
		if (repository == null) {
			throw new RemoteException("No repository " + repositoryId);
		}
		if (!repository.readers.contains(userId)) {
			throw new AccessException(userId + " may not read " + repositoryId);
		}
		return repository;
	}
}
