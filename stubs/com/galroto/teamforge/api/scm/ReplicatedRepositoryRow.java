// Stand-in for the TeamForge API's replica row: a copy of a repository on another host.
package com.galroto.teamforge.api.scm;

public class ReplicatedRepositoryRow extends RepositoryRow {

	private final String host;

	public ReplicatedRepositoryRow(String id, String title, String host) {
		super(id, title);
		this.host = host;
	}

	public String getHost() {
		return host;
	}
}
