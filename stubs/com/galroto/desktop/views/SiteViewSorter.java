// Stand-in for the desktop's site sorter: sites sorted by their text.
package com.galroto.desktop.views;

import org.eclipse.jface.viewers.ViewerSorter;

@SuppressWarnings("deprecation")
public class SiteViewSorter extends ViewerSorter {
}
