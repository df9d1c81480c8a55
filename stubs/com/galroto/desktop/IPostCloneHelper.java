// Stand-in for the desktop's IPostCloneHelper.
package com.galroto.desktop;

public interface IPostCloneHelper {

	void postClone();
}
