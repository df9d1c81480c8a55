// Stand-in for the desktop's saved TeamForge site: its URL, user and password.
package com.galroto.ee;

import com.galroto.desktop.GalroToSite;

import java.net.URI;

public class SourceForgeSite extends GalroToSite {

	private final String siteUrl;
	private final String user;
	private final String password;

	public SourceForgeSite(String siteUrl, String user, String password) {
		super(siteUrl);
		this.siteUrl = siteUrl;
		this.user = user;
		this.password = password;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public String getHost() {
		return URI.create(siteUrl).getHost();
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The host asks for a password that is not saved; the stand-in has no prompt and only tells
	 * whether one is.
	 */
	public boolean checkCredentials() {
		return password != null && password.length() > 0;
	}
}
