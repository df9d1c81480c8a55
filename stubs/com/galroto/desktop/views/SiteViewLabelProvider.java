// Stand-in for the desktop's site label provider: a site shows its text.
package com.galroto.desktop.views;

import com.galroto.desktop.IGalroToSite;

import org.eclipse.jface.viewers.LabelProvider;

public class SiteViewLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((IGalroToSite) element).getText();
	}
}
