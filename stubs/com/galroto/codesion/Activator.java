// Stand-in for the CloudForge plug-in: its images, a blank placeholder for art that is not shipped.
package com.galroto.codesion;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class Activator {

	private static final Activator plugin = new Activator();

	private final Map<String, Image> images = new HashMap<String, Image>();

	public static Activator getDefault() {
		return plugin;
	}

	public Image getImage(String name) {
		Image image = images.get(name);
		if (image == null) {
			image = new Image(Display.getDefault(), 16, 16);
			images.put(name, image);
		}
		return image;
	}
}
