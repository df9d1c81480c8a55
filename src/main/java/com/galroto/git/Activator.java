/*
 * Eclipse UI plugin activator that keeps its running instance in a static field and derives a
 * Gerrit web base URL for a Git repository site. On servers passing supports66, the URL is built
 * from the repository's HTTP checkout command and cached by repository id; otherwise it is cut
 * from the stored SCM viewer URL.
 */
package com.galroto.git;

import com.galroto.ee.GitRepositorySite;
import com.galroto.ee.webclient.SoapClient;
import com.galroto.teamforge.api.scm.CheckoutCommandList;
import com.galroto.teamforge.api.scm.CheckoutCommandRow;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.galroto.git";
	private static Activator plugin;
	/**
	 * Static cache from repository id to derived Gerrit URL, shared by all calls; only the
	 * supports66 path reads or fills it.
	 */
	private static final Map<String, String> gerritUrlMap = new HashMap<String, String>();

	public Activator() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}


	public static Activator getDefault() {
		return plugin;
	}

	public static String getScmViewerUrl(SoapClient connector, GitRepositorySite gitRepositorySite) throws RemoteException, MalformedURLException {
		String scmViewerUrl = null;
		if (connector.getConnection().supports66()) {
			scmViewerUrl = gerritUrlMap.get(gitRepositorySite.getRepositoryDO().getId());
			if (scmViewerUrl == null) {
				CheckoutCommandList checkoutCommands = connector.getConnection().getScmClient().getSCMCheckoutCommands(gitRepositorySite.getRepositoryDO().getId());
				for (CheckoutCommandRow checkoutCommand : checkoutCommands.getDataRows()) {
					if ("HTTP".equals(checkoutCommand.getProtocol())) {
						int i = checkoutCommand.getCommand().indexOf("http");
						if (i != -1) {
							URL url = new URL(checkoutCommand.getCommand().substring(i));
							String host = url.getHost();
							i = host.indexOf("@");
							if (i != -1) {
								host = host.substring(i + 1);
							}
							scmViewerUrl = url.getProtocol() + "://" + host + "/gerrit";
							gerritUrlMap.put(gitRepositorySite.getRepositoryDO().getId(), scmViewerUrl);
						}
						// Only the first HTTP row is tried; if it has no URL, the result stays
						// null and is not cached, so the server is asked again on the next call.
						break;
					}
				}	
			}
		} else {
			int i = gitRepositorySite.getRepositoryDO().getScmViewerUrl().lastIndexOf("/gerrit");
			if (i != -1) {
				// keep everything up to and including "/gerrit"
				scmViewerUrl = gitRepositorySite.getRepositoryDO().getScmViewerUrl().substring(0, i + 7);
			}				
		}
		// Null when no Gerrit URL could be derived.
		return scmViewerUrl;
	}
	
}
