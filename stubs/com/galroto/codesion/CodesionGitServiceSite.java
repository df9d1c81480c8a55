// Stand-in for the desktop's node of a CloudForge git service.
package com.galroto.codesion;

import com.galroto.desktop.GalroToSite;
import com.galroto.desktop.IGitRepository;

public class CodesionGitServiceSite extends GalroToSite implements IGitRepository {

	public CodesionGitServiceSite(String cloneUrl) {
		super(cloneUrl);
	}
}
