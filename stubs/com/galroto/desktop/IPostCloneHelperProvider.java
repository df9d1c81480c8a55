// Stand-in for the desktop's IPostCloneHelperProvider, registered at com.galroto.desktop.postCloneHelperProviders.
package com.galroto.desktop;

public interface IPostCloneHelperProvider {

	IPostCloneHelper getPostCloneHelper(IGitRepository repository, String cloneUrl, String email, String name);
}
