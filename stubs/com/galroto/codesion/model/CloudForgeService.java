// Stand-in for the CloudForge REST model's service of a project, e.g. its git repository.
package com.galroto.codesion.model;

public class CloudForgeService {

	private final int projectId;
	private final String type;
	private final String url;
	private final String sshUrl;

	public CloudForgeService(int projectId, String type, String url, String sshUrl) {
		this.projectId = projectId;
		this.type = type;
		this.url = url;
		this.sshUrl = sshUrl;
	}

	public int getProjectId() {
		return projectId;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getSshUrl() {
		return sshUrl;
	}
}
