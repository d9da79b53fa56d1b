/*
 * Tests the backend job queue with a stub job that counts down a latch when it starts, sleeps for
 * a set time and records any error handed to it. One test interrupts a long job, then checks that
 * the next job still runs, that no error was reported and that exactly one thread named backend is
 * left. The other keeps a lock file rewritten as if by another live instance and checks that a
 * locking job waits until the lock is gone.
 */
package ch.bellevo.expovit.service.backend;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.bellevo.expovit.service.Services;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackendWorkerTest {

	private static class Job implements IBackendJob {
		/**
		 * Lets the test thread wait until execute has begun on the worker thread.
		 */
		final CountDownLatch started = new CountDownLatch(1);
		final AtomicReference<Throwable> error = new AtomicReference<>();
		private final File lockFile;
		private final long millis;

		Job(File lockFile, long millis) {
			this.lockFile = lockFile;
			this.millis = millis;
		}

		@Override public void execute() throws Exception {
			started.countDown();
			Thread.sleep(millis);
		}
		@Override public void done() { }
		@Override public String getMessage() { return "job"; }
		/**
		 * A job asks for locking only when it has a lock file; null turns locking off.
		 */
		@Override public boolean needsLocking() { return lockFile != null; }
		@Override public void handleError(Throwable e) { error.set(e); }
		@Override public boolean showWaitCursor() { return false; }
		@Override public boolean locksActions() { return false; }
		@Override public File getLockFile() { return lockFile; }
		@Override public File getVersionFile() { return null; }
		@Override public boolean skipAfterShutdown() { return false; }
		@Override public boolean isInterruptible() { return true; }
	}

	private final IBackendService backend = Services.get(IBackendService.class);

	@Test
	void interruptedJobEndsItsWorkerWithoutAnError() throws Exception {
		Job job = new Job(null, 60_000);
		backend.put(job);
		assertTrue(job.started.await(10, SECONDS));
		backend.interruptCurrentJob();

		Job next = new Job(null, 0);
		backend.put(next);
		assertTrue(next.started.await(10, SECONDS));
		// The pause and the empty invokeAndWait let work already queued on the Swing event thread
		// run before the error is checked.
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> { });
		assertNull(job.error.get());
		// Counts live threads by name: the interrupted worker must not linger beside the one that
		// ran the next job.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("backend")).count());
	}

	@Test
	void lockHeldByAnotherLiveInstanceIsWaitedFor(@TempDir Path dir) throws Exception {
		File lockFile = dir.resolve("lock").toFile();
		AtomicBoolean otherAlive = new AtomicBoolean(true);
		// the other instance's keeper, rewriting its lock every 1500 ms
		Thread otherKeeper = new Thread(() -> {
			while (otherAlive.get()) {
				try {
					new LockFile("other", "other-guid").write(lockFile);
					Thread.sleep(1500);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		otherKeeper.start();
		Thread.sleep(100);

		Job job = new Job(lockFile, 0);
		backend.put(job);
		// Two seconds is longer than the 1500 ms rewrite cycle, so the lock is refreshed at least
		// once while the job must stay waiting.
		assertFalse(job.started.await(2, SECONDS));

		otherAlive.set(false);
		otherKeeper.interrupt();
		otherKeeper.join();
		// The keeper is stopped and joined before the delete so it cannot write the lock again
		// afterwards.
		lockFile.delete();
		assertTrue(job.started.await(10, SECONDS));
	}
}
