// Stand-in for the desktop's ExceptionSite: a tree node showing a failure.
package com.galroto.desktop;

public class ExceptionSite extends GalroToSite {

	public ExceptionSite(Exception exception) {
		super(exception.getMessage());
	}
}
