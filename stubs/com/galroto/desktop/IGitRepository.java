// Stand-in for the desktop's IGitRepository: a site that can be cloned with Git.
package com.galroto.desktop;

public interface IGitRepository {
}
