// Stand-in for the CloudForge REST model's project.
package com.galroto.codesion.model;

public class CloudForgeProject {

	private final int id;
	private final String name;

	public CloudForgeProject(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
