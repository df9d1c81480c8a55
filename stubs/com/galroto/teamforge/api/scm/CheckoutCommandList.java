// Stand-in for the TeamForge API's checkout command list.
package com.galroto.teamforge.api.scm;

public class CheckoutCommandList {

	private final CheckoutCommandRow[] dataRows;

	public CheckoutCommandList(CheckoutCommandRow[] dataRows) {
		this.dataRows = dataRows;
	}

	public CheckoutCommandRow[] getDataRows() {
		return dataRows;
	}
}
