package com.galroto.git;

import com.galroto.desktop.IPostCloneHelper;
import com.galroto.ee.ReplicatedGitRepositorySite;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.egit.core.RepositoryUtil;
import org.eclipse.egit.ui.JobFamilies;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteConfig;

@SuppressWarnings("restriction")
/**
 * This is a general helper for configuring a newly cloned repository. 
 */
public class PostCloneHelper implements IPostCloneHelper {

	private String cloneUrl;
	private String email;
	private String name;
	private String repoCategory;
	private ReplicatedGitRepositorySite replicaRepository;
	/**
	 * Cleared in the constructor when a configured repository already has this URL as its origin,
	 * so existing clones are left untouched.
	 */
	private boolean performPostClone = true;
	private RepositoryUtil repositoryUtil = org.eclipse.egit.ui.Activator.getDefault().getRepositoryUtil();
	
	public PostCloneHelper(String cloneUrl, 
			String email, 
			String name,
			String repoCategory,
			ReplicatedGitRepositorySite replicaRepository) 
	{
		this.cloneUrl = cloneUrl;
		this.email = email;
		this.name = name;
		this.repoCategory = repoCategory;
		this.replicaRepository = replicaRepository;

		List<String> configuredRepositories = repositoryUtil.getConfiguredRepositories();
		// A repository that fails to load is skipped here; the error is reported later when the
		// job runs.
		LOOP: for (String repodir : configuredRepositories) {
			try {
				Repository repository = getRepository(repodir);
				StoredConfig config = repository.getConfig();
				if (cloneUrl.equals(config.getString("remote", "origin", "url"))) { //$NON-NLS-1$ //$NON-NLS-2$
					performPostClone = false;
				}
				if (!performPostClone) {
					break LOOP;
				}
			} catch (IOException e) {
				// don't do anything - job will show exception when it runs
			}
		}
	}
	
	public void postClone() {
		if (performPostClone) {
			configureRepository();
		}
	}

	private void configureRepository() {
		// If the clone job is still running, configure when it is done
		IJobManager jobMan = Job.getJobManager();
		// If a clone job for this URL is still running, configuration is deferred until it
		// finishes so the config is not written before the repository exists.
		Job[] cloneJobs = jobMan.find(JobFamilies.CLONE);
		if (cloneJobs != null) {
			for (Job cloneJob : cloneJobs) {
				// The job is matched by its name containing the clone URL.
				if (cloneJob.getName().contains(cloneUrl)) {
					try {
						cloneJob.addJobChangeListener(new JobChangeAdapter() {
							public void done(IJobChangeEvent event) {
								if (event.getResult().isOK()) {
									// Runs again after the clone; a failed clone skips
									// configuration.
									configureRepository();
								}
							}
						});
						return;
					} catch (Exception e) {
						// If the listener cannot be attached, configuration falls through and runs
						// now.
						break;
					}
				}
			}
		}
		
		// Otherwise we're just going to run it now in its own job
		Job job = new Job(Messages.PostCloneHelper_3) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				monitor.setTaskName("Configuring repository"); //$NON-NLS-1$

				List<String> configuredRepositories = repositoryUtil.getConfiguredRepositories();
				// configure remote uri
				boolean configured = false;
				LOOP: for (String repodir : configuredRepositories) {
					try {
						Repository repository = getRepository(repodir);
						StoredConfig config = repository.getConfig();
						/*
						 * The URL entered by the user is stored in config as
						 * the "url" in remote config, but for a replica it does
						 * not point to the master repository. For this reason,
						 * the push URL is set to the master repository URL.
						 */
						if (cloneUrl.equals(config.getString("remote", "origin", "url"))) { //$NON-NLS-1$ //$NON-NLS-2$
							configured = true;
							String pushurl = null;

							if (replicaRepository != null) {
								monitor.subTask(Messages.PostCloneHelper_5);
								// The scheme check is case-insensitive: an HTTP(S) clone pushes to
								// the master's HTTP URL, and anything else pushes to its SSH URL.
								if (cloneUrl.toUpperCase().startsWith("HTTP")) { //$NON-NLS-1$
									pushurl = replicaRepository.getMasterHttpUrl(); 
								} else {
									pushurl = replicaRepository.getMasterSshUrl(); 
								}
							} else {
								pushurl = cloneUrl;
							}

							config.setString("remote", "origin", "pushurl", pushurl); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

							// configure user and email
							monitor.subTask("Configuring user identity"); //$NON-NLS-1$
							// A null email or name leaves the existing git identity unchanged.
							if (email != null) {
								config.setString("user", null, "email", email); //$NON-NLS-1$ //$NON-NLS-2$
							}
							if (name != null) {
								config.setString("user", null, "name", name); //$NON-NLS-1$ //$NON-NLS-2$
							}

							// configure Gerrit
							if (cloneUrl.toUpperCase().startsWith("SSH") && !"default".equals(repoCategory)) { //$NON-NLS-1$  //$NON-NLS-2$
								monitor.subTask("Configuring Gerrit"); //$NON-NLS-1$ 
								// configure Gerrit
								try {
									configureGerrit(config, "origin"); //$NON-NLS-1$
								} catch (URISyntaxException e) {
									// This should never happen
								}
							}

							// commit changes
							config.save();
						}

						// Only the first repository with a matching origin is configured.
						if (configured) {
							break LOOP;
						}
					} catch (IOException e) {
						// An I/O error aborts the whole job with an error status.
						return new Status(IStatus.ERROR, Activator.PLUGIN_ID,
								0, e.getMessage(), null);
					}
				}
	
				return Status.OK_STATUS;
			}
		};
		job.setUser(true);
		job.schedule();

	}

	private Repository getRepository(String repodir) throws IOException {
		File repo = new File(repodir);
		return org.eclipse.egit.core.Activator.getDefault().getRepositoryCache()
				.lookupRepository(repo);
	
	}
	
	private void configureGerrit(Config config, String remoteName)
			throws URISyntaxException {
		// configure Gerrit
		if (!"mandatory_review".equals(repoCategory)) {
			// Only mandatory-review repositories get push-for-review settings.
			return;
		}

		RemoteConfig remoteConfig = null;
		List<RemoteConfig> allRemoteConfigs = RemoteConfig.getAllRemoteConfigs(config);
		for (RemoteConfig rc : allRemoteConfigs) {
			if (rc.getName().equals(remoteName)) {
				remoteConfig = rc;
				break;
			}
		}

		if (remoteConfig != null) {
			// The list is copied before removing entries, so the list being iterated is not
			// modified.
			List<RefSpec> pushRefSpecs = new ArrayList<RefSpec>(
					remoteConfig.getPushRefSpecs());
			for (RefSpec ref : pushRefSpecs) {
				remoteConfig.removePushRefSpec(ref);
			}
			// Pushes from HEAD go to refs/for/master, so changes are sent for review instead of
			// going straight to the branch.
			remoteConfig.addPushRefSpec(new RefSpec("HEAD:refs/for/master")); //$NON-NLS-1$

			// fetch notes
			boolean configureFetchNotes = true;
			String notesRef = "refs/notes/*"; //$NON-NLS-1$
			List<RefSpec> fetchRefSpecs = remoteConfig.getFetchRefSpecs();
			LOOP: for (RefSpec refSpec : fetchRefSpecs) {
				if (refSpec.matchSource(notesRef)) {
					configureFetchNotes = false;
					break LOOP;
				}
			}
			if (configureFetchNotes) {
				remoteConfig.addFetchRefSpec(new RefSpec(notesRef + ":" //$NON-NLS-1$
						+ notesRef));
			}
			
			// insert Change-ID
			config.setBoolean("gerrit", null, "createchangeid", true); //$NON-NLS-1$ //$NON-NLS-2$

			// Writes the changed refspecs back into the config; saving is left to the caller.
			remoteConfig.update(config);
		}

	}
}
