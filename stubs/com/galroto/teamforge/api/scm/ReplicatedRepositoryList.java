// Stand-in for the TeamForge API's replica list.
package com.galroto.teamforge.api.scm;

public class ReplicatedRepositoryList {

	private final ReplicatedRepositoryRow[] dataRows;

	public ReplicatedRepositoryList(ReplicatedRepositoryRow[] dataRows) {
		this.dataRows = dataRows;
	}

	public ReplicatedRepositoryRow[] getDataRows() {
		return dataRows;
	}
}
