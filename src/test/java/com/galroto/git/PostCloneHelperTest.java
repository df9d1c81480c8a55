/*
 * Checks what the post-clone helpers write into a freshly cloned repository's config. Each test
 * clones through CloneExample.postClone, which gathers the helpers before creating the repository
 * and starts them after it. The test then joins every job, because the helpers configure in the
 * background, and reads the config back from disk. It covers a replica over SSH, a master over
 * HTTPS, a repository EGit already knew, a clone job still running, and a CloudForge service,
 * which gets no helper.
 */
package com.galroto.git;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galroto.codesion.CodesionGitServiceSite;
import com.galroto.desktop.Extensions;
import com.galroto.desktop.IGalroToSite;
import com.galroto.desktop.IPostCloneHelperProvider;
import com.galroto.ee.GerritRepositorySite;
import com.galroto.ee.ReplicatedGitRepositorySite;
import com.galroto.git.example.CloneExample;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.egit.ui.JobFamilies;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PostCloneHelperTest {

	/**
	 * Set once for the whole class from the TeamForge sample data: the demo master and its Europe
	 * replica.
	 */
	private static GerritRepositorySite master;
	private static ReplicatedGitRepositorySite replica;

	@BeforeAll
	static void findSites() throws Exception {
		for (IGalroToSite site : GitRepositorySiteProviderTest.sampleRepositorySites()) {
			if (site instanceof ReplicatedGitRepositorySite) {
				replica = (ReplicatedGitRepositorySite) site;
			} else if (site instanceof GerritRepositorySite) {
				master = (GerritRepositorySite) site;
			}
		}
	}

	/**
	 * Loaded fresh from the config file, so the result shows what the background jobs have saved
	 * by then.
	 */
	private static Config config(File gitDir) throws Exception {
		FileBasedConfig config = new FileBasedConfig(new File(gitDir, "config"), FS.DETECTED);
		config.load();
		return config;
	}

	@Test
	void sshCloneOfAReplicaOfAReviewedRepositoryPushesForReviewToTheMaster() throws Exception {
		File gitDir = CloneExample.postClone(replica.getSshCloneUrl(), replica, replica.getEmail(), replica.getName());
		// Waits for all jobs, so the helper's configuration is complete before the config is read.
		Job.getJobManager().join(null, null);

		Config config = config(gitDir);
		// A clone of the replica pushes to the master's SSH URL, not to the replica.
		assertEquals(master.getSshCloneUrl(), config.getString("remote", "origin", "pushurl"));
		assertEquals("alice@example.com", config.getString("user", null, "email"));
		assertEquals("Alice Smith", config.getString("user", null, "name"));
		// demo uses mandatory_review, so pushes go to refs/for/master for review, notes are
		// fetched and Gerrit change ids are created.
		assertEquals(Arrays.asList("HEAD:refs/for/master"), Arrays.asList(config.getStringList("remote", "origin", "push")));
		assertTrue(Arrays.asList(config.getStringList("remote", "origin", "fetch")).contains("refs/notes/*:refs/notes/*"));
		assertTrue(config.getBoolean("gerrit", "createchangeid", false));
	}

	@Test
	void httpsCloneGetsItsOwnPushUrlAndNoGerritSettings() throws Exception {
		// null email and name stand for a clone where none were given.
		File gitDir = CloneExample.postClone(master.getHttpCloneUrl(), master, null, null);
		Job.getJobManager().join(null, null);

		Config config = config(gitDir);
		// Over HTTPS the push URL is the clone URL itself, and no review settings are added.
		assertEquals(master.getHttpCloneUrl(), config.getString("remote", "origin", "pushurl"));
		assertNull(config.getString("user", null, "email"));
		assertEquals(0, config.getStringList("remote", "origin", "push").length);
		assertFalse(config.getSections().contains("gerrit"));
	}

	@Test
	void aRepositoryConfiguredBeforeTheHelperIsLeftAlone() throws Exception {
		String url = "ssh://alice@tf.example.com:29418/configured";
		// The repository is registered with EGit before postClone runs for the same origin URL.
		File configured = CloneExample.createRepository(url);
		org.eclipse.egit.ui.Activator.getDefault().getRepositoryUtil().addConfiguredRepository(configured);
		File gitDir = CloneExample.postClone(url, master, "alice@example.com", "Alice Smith");
		Job.getJobManager().join(null, null);

		// Its config still matches that of a new repository with the same origin, so the helper
		// did not touch it. The clone made by postClone gets no push URL either.
		assertEquals(config(configured).toText(), config(CloneExample.createRepository(url)).toText());
		assertNull(config(gitDir).getString("remote", "origin", "pushurl"));
	}

	@Test
	void aRunningCloneJobDefersTheConfigurationUntilItEndsWell() throws Exception {
		final CountDownLatch cloned = new CountDownLatch(1);
		// Belongs to EGit's clone family and runs until the latch is released, so postClone sees a
		// clone in progress.
		Job clone = new Job("Cloning from " + master.getSshCloneUrl()) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					cloned.await();
				} catch (InterruptedException e) {
					return Status.CANCEL_STATUS;
				}
				return Status.OK_STATUS;
			}

			@Override
			public boolean belongsTo(Object family) {
				return family == JobFamilies.CLONE;
			}
		};
		clone.schedule();
		// Waits until the job really runs, since a job that is only scheduled may not yet count as
		// running.
		while (clone.getState() != Job.RUNNING) {
			Thread.sleep(10);
		}
		File gitDir = CloneExample.postClone(master.getSshCloneUrl(), master, null, null);
		// After 200 ms there is still no push URL, so the configuration waits for the clone job.
		Thread.sleep(200);
		assertNull(config(gitDir).getString("remote", "origin", "pushurl"));

		final CountDownLatch notified = new CountDownLatch(1);
		// Added before the latch is released, so the end of the job cannot be missed.
		clone.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				notified.countDown();
			}
		});
		cloned.countDown();
		notified.await();
		// Waits for the configuration that was deferred until the clone ended.
		Job.getJobManager().join(null, null);
		assertEquals(master.getSshCloneUrl(), config(gitDir).getString("remote", "origin", "pushurl"));
	}

	@Test
	void aCloudForgeGitServiceGetsNoHelper() {
		// The first provider registered under the desktop's post-clone extension point.
		IPostCloneHelperProvider provider = Extensions.createExecutableExtensions(
				"com.galroto.desktop.postCloneHelperProviders", IPostCloneHelperProvider.class).get(0);
		String url = "https://acme.git.cloudforge.com/website.git";
		// A CloudForge Git service site gets no helper, so its clones stay as they are.
		assertNull(provider.getPostCloneHelper(new CodesionGitServiceSite(url), url, null, null));
	}
}
