// Stand-in for the TeamForge API's repository list row.
package com.galroto.teamforge.api.scm;

public class RepositoryRow {

	private final String id;
	private final String title;

	public RepositoryRow(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
