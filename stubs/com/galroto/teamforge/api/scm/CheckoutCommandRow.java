// Stand-in for the TeamForge API's checkout command row.
package com.galroto.teamforge.api.scm;

public class CheckoutCommandRow {

	private final String protocol;
	private final String command;

	public CheckoutCommandRow(String protocol, String command) {
		this.protocol = protocol;
		this.command = command;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getCommand() {
		return command;
	}
}
