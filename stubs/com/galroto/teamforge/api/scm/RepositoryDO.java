// Stand-in for the TeamForge API's repository data.
package com.galroto.teamforge.api.scm;

public class RepositoryDO {

	private final String id;
	private final String title;
	private final String scmAdapterName;
	private final String category;
	private final String scmViewerUrl;

	public RepositoryDO(String id, String title, String scmAdapterName, String category, String scmViewerUrl) {
		this.id = id;
		this.title = title;
		this.scmAdapterName = scmAdapterName;
		this.category = category;
		this.scmViewerUrl = scmViewerUrl;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getScmAdapterName() {
		return scmAdapterName;
	}

	public String getCategory() {
		return category;
	}

	public String getScmViewerUrl() {
		return scmViewerUrl;
	}
}
