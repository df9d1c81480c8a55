// Stand-in for the desktop's node of a repository the user may not read.
package com.galroto.ee;

import com.galroto.desktop.GalroToSite;

public class NotAuthorizedSite extends GalroToSite {

	public NotAuthorizedSite(String text) {
		super(text);
	}
}
