// Stand-in for the host's plug-in loading: a standalone extension registry holding the extension
// points of the stand-ins and the plugin.xml of com.galroto.git, as Eclipse would read them.
package com.galroto.desktop;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;

public final class Extensions {

	/**
	 * The extension points of the stand-ins, each as its owner, then the point's simple id.
	 */
	private static final String[] POINTS = { "org.eclipse.egit.ui", "cloneSourceProvider",
			"com.galroto.ee", "repositorySiteProviders", "com.galroto.desktop", "postCloneHelperProviders" };

	private static IExtensionRegistry registry;

	public static synchronized IConfigurationElement[] getConfigurationElementsFor(String point) {
		if (registry == null) {
			Object key = new Object();
			registry = RegistryFactory.createRegistry(null, key, key);
			for (int i = 0; i < POINTS.length; i += 2) {
				add(new ByteArrayInputStream(("<plugin><extension-point id=\"" + POINTS[i + 1] + "\" name=\""
						+ POINTS[i + 1] + "\"/></plugin>").getBytes()), POINTS[i], key);
			}
			add(Extensions.class.getResourceAsStream("/plugin.xml"), "com.galroto.git", key);
		}
		return registry.getConfigurationElementsFor(point);
	}

	/**
	 * The objects named by the "class" attribute of the point's elements.
	 */
	public static <T> List<T> createExecutableExtensions(String point, Class<T> type) {
		List<T> extensions = new ArrayList<T>();
		for (IConfigurationElement element : getConfigurationElementsFor(point)) {
			if (element.getAttribute("class") != null) {
				try {
					extensions.add(type.cast(element.createExecutableExtension("class")));
				} catch (CoreException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return extensions;
	}

	private static void add(InputStream contribution, String name, Object key) {
		registry.addContribution(contribution, new RegistryContributor(name, name, null, null), false, name, null, key);
	}
}
