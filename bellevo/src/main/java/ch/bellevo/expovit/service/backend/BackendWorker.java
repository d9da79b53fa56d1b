/*
 * Runs backend jobs one at a time on its own thread, fed by a deque: put appends, jam pushes to
 * the front, and both raise counters before queueing, which jobHasFinished lowers again. jobCount
 * drives busy/idle listener calls, actionLockCount drives lock/unlock notices posted to the EDT,
 * and cursorCount drives the hourglass cursor. Jobs that need locking hold a lock file shared with
 * other workers: acquireLock creates or challenges it, a keeper thread rewrites it while the job
 * runs, and releaseLock stops the keeper and deletes it. shutdown queues a ShutdownMessage that
 * ends the loop once the queue has drained.
 */
package ch.bellevo.expovit.service.backend;

import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.config.IConfigService;
import ch.bellevo.expovit.service.gui.IGuiService;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.ThreadUtil;
import ch.bellevo.expovit.util.disposable.IDisposable;
import ch.bellevo.expovit.util.disposable.ListenerList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class BackendWorker implements Runnable {

    /**
     * Milliseconds; the keeper rewrites the lock file every half interval, 1500 ms, and a
     * challenger waits a whole interval before it reads the file back.
     */
    private static final int CHALLENGE_INTERVAL = 3000;
    private final LinkedBlockingDeque<IBackendJob> queue = new LinkedBlockingDeque<>();
    private Thread workerThread;
    private Thread lockKeeperThread;
    private final String user;
    /**
     * Random per worker; challenge compares the guid read back from the lock file against it to
     * tell whether this worker's write survived.
     */
    private final String guid;
    private final AtomicInteger cursorCount = new AtomicInteger(0);
    /**
     * Raised when a job is queued and lowered when it finishes, so it counts the running job too;
     * going from 0 to 1 fires busy and from 1 to 0 fires idle.
     */
    private volatile int jobCount = 0;
    /**
     * Number of queued or running jobs with locksActions true; notifications fire only on the
     * transitions 0 to 1 and 1 to 0.
     */
    private final AtomicInteger actionLockCount = new AtomicInteger(0);
    private final ListenerList<IActionLockListener> listeners = new ListenerList<>();
    private final ListenerList<IBackendWorkerListener> backendWorkerListeners = new ListenerList<>();
    private String lastJobMessage;
    /**
     * Makes the unopenable-file failure in writeLockFile throw only the first time; later ones
     * return silently.
     */
    private boolean lockFileErrorOccurred = false;
    private final String version;
    /**
     * Set by shutdown; from then on executeJobs drops jobs whose skipAfterShutdown is true.
     */
    private volatile boolean shutdown;
    /**
     * Job taken by the worker thread; jobHasFinished returns early while it is null and clears it
     * when done.
     */
    private IBackendJob currentJob;

    /**
     * The backend thread starts inside the constructor, after user and version have been read from
     * the config service.
     */
    public BackendWorker() {
        user = Services.get(IConfigService.class).getUserName();
        version = Services.get(IConfigService.class).getVersionString();
        guid = UUID.randomUUID().toString();
        createAndStartWorkerThread();
    }

    private void createAndStartWorkerThread() {
        workerThread = new Thread(this, "backend");
        workerThread.start();
    }

    /**
     * Same bookkeeping as put, but never rejected while actions are locked and queued at the head,
     * so it runs right after the current job.
     */
    public void jam(IBackendJob job) {
        incrementJobCount();
        if(doLock(job)) lockActions(job);
        if(job.showWaitCursor()) showCursor();
        queue.addFirst(job);
    }

    public void put(IBackendJob job, boolean force) {
        // Without force, a job that would lock actions is dropped while actions are locked, before
        // any counter is touched; e.g. a second locking job put while the first is queued or
        // running is ignored. Non-locking jobs are always queued.
        if(!force && isActionsLocked() && doLock(job)) return;
        // Counters rise before the job enters the queue, so the worker thread cannot finish it and
        // lower them first, which would drive jobCount below 0.
        incrementJobCount();
        if(doLock(job)) lockActions(job);
        if(job.showWaitCursor()) showCursor();
        queue.addLast(job);
    }

    private boolean doLock(IBackendJob job) {
        return job.locksActions();
    }

    synchronized public boolean isActionsLocked() {
        return actionLockCount.get() > 0;
    }

    synchronized private void incrementJobCount() {
        checkJobCount();
        jobCount++;
        // Busy listeners run on the thread that queued the job, not on the EDT.
        if(jobCount == 1) {
            notifyBackendWorkerListener(true);
        }
    }

    private void lockActions(IBackendJob job) {
        actionLockCount.incrementAndGet();
        lastJobMessage = job.getMessage();
        // Only the first locking job notifies, with its message; later ones only add to the count.
        if(actionLockCount.get() == 1) {
            triggerActionLockListeners(true, job.getMessage());
        }
    }

    private void unlockActions() {
        actionLockCount.decrementAndGet();
        // Unlock is posted only when the last locking job finishes.
        if(actionLockCount.get() == 0) {
            triggerActionLockListeners(false, null);
        }
    }

    private void triggerActionLockListeners(boolean lock, String jobName) {
        // Posted with invokeLater, so listeners run on the EDT after this call returns, in posting
        // order.
        SwingUtilities.invokeLater(() -> notifyInEdt(lock, jobName));
    }

    private void notifyInEdt(boolean lock, String jobName) {
        for (IActionLockListener listener : listeners) {
            if(lock) listener.lock(jobName);
            else listener.unlock();
        }
    }

    private void notifyBackendWorkerListener(boolean busy) {
        for (IBackendWorkerListener listener : backendWorkerListeners) {
            if(busy) listener.busy();
            else listener.idle();
        }
    }

    private void checkJobCount() {
        Check.assertTrue(jobCount >= 0, "Unexpected Job Count " + jobCount);
    }

    @Override
    public void run() {
        IBackendJob job = null;
        // The loop ends on an interrupt seen here, after a ShutdownMessage, or through the catch
        // when an interrupt hits a running job.
        while(!Thread.interrupted()) {
            try {
                // Blocks until a job is available; an interrupt while waiting throws
                // InterruptedException, which ends the thread in the catch.
                job = queue.takeFirst();
                // Read by interruptCurrentJob to find the running job and by jobHasFinished as its
                // guard.
                currentJob = job;
                if(job instanceof ShutdownMessage) {
                    // A shutdown message ends the loop, counted as finished, only once the queue is
                    // empty; otherwise it is requeued at the tail so pending jobs run first.
                    if(queue.isEmpty()) {
                        jobHasFinished(job);
                        break;
                    }
                    queue.add(job);
                    continue;
                }
                executeJobs(job);
            }
            catch (Exception e) {
                // An interrupted job ends this thread silently; its bookkeeping was already done
                // by interruptCurrentJob. An InterruptedException has already cleared the flag.
                if(e instanceof InterruptedException || Thread.currentThread().isInterrupted()) return;
                // Any other failure goes to the job's own handleError on the EDT, and the loop
                // goes on with the next job, since executeJobs already finished the failed one in
                // its finally.
                handleError(job, e);
            }
        }
    }

    /**
     * Instead of waiting for the job to react, this finishes its bookkeeping at once, interrupts
     * the old thread and starts a new worker thread on the same queue; the old thread skips its
     * own finish step and ends when it sees the interrupt.
     */
    public void interruptCurrentJob() {
        // No-op between jobs, when nothing is running.
        if(currentJob == null) return;
        workerThread.interrupt();
        jobHasFinished(currentJob);
        currentJob = null;
        createAndStartWorkerThread();
    }

    synchronized private void showCursor() {
        // Shows the wait cursor only when the first job requesting it arrives; hideCursor restores
        // it when the count returns to 0. Both are synchronized, so the count and the order of the
        // posted cursor changes agree.
        if(cursorCount.get() == 0) {
            showCursor(true);
        }
        cursorCount.incrementAndGet();
    }

    synchronized private void hideCursor() {
        cursorCount.decrementAndGet();
        if(cursorCount.get() == 0) {
            showCursor(false);
        }
    }

    private void showCursor(boolean waitCursor) {
        SwingUtilities.invokeLater(() -> Services.get(IGuiService.class).setHourGlassCursor(waitCursor));
    }

    private void handleError(IBackendJob job, Throwable e) {
        // job is null only if the failure came before any job was taken from the queue.
        Check.assertNotNull(job);
        SwingUtilities.invokeLater(() -> job.handleError(e));
    }

    /**
     * Do not use a try catch in here. Handling is done in run()
     */
    private void executeJobs(IBackendJob job) throws Exception {
        // After shutdown, jobs that opt in are dropped without running; their counts are released.
        if(shutdown && job.skipAfterShutdown()) {
            jobHasFinished(job);
            return;
        }
        try {
            showDialog(job.getMessage(), job.isInterruptible());
            // The lock is taken before execute and released by jobHasFinished in the finally, also
            // when execute throws.
            if(job.needsLocking()) {
                acquireLock(job.getLockFile(), job.getVersionFile());
            }
            executeJob(job);
        }
        finally {
            // Finishes the job on success and on exception alike; the exception still propagates
            // to run's catch afterwards.
            if(!Thread.currentThread().isInterrupted()) {
                jobHasFinished(job);
            }
        }
    }

    /**
     * Undoes everything the enqueue step and acquireLock did for this job, deciding by the same
     * job flags, so locksActions, showWaitCursor and needsLocking must return the same values at
     * both times.
     */
    synchronized private void jobHasFinished(IBackendJob job) {
        if(currentJob == null) return;
        decrementJobCount();
        if(doLock(job)) {
            unlockActions();
        }
        if(job.needsLocking()) {
            releaseLock(job.getLockFile());
        }
        if(job.showWaitCursor()) hideCursor();
        hideDialog();
        currentJob = null;
    }

    synchronized private void decrementJobCount() {
        // A negative result is reported by checkJobCount; reaching 0 fires idle on this thread.
        jobCount--;
        checkJobCount();
        if(jobCount == 0) {
            notifyBackendWorkerListener(false);
        }
    }

    synchronized public boolean isProcessing() {
        // True while any job is queued or running.
        return jobCount > 0;
    }

    private void executeJob(IBackendJob job) throws Exception {
        job.execute();
        // After an interrupt the job counts as abandoned and is not signalled as done.
        if(Thread.currentThread().isInterrupted()) return;
        signalJobDone(job);
    }

    private void signalJobDone(final IBackendJob job) {
    }

    private void hideDialog() {
        if(isProcessing()) return;
        Timer timer = new Timer(600, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if(isProcessing()) return;
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    private void showDialog(String message, boolean isInterruptible) {
    }

    private void stopKeeping() {
        if(lockKeeperThread == null) return;
        lockKeeperThread.interrupt();
        // Cleared so the next startKeeping creates a fresh keeper; each held lock has exactly one.
        lockKeeperThread = null;
    }

    /**
     * Keeps the lock fresh so others see it as held; interrupting the thread stops it. The write
     * holds the worker's monitor, like releaseLock, so a keeper stopped there never writes again.
     */
    private void startKeeping(final File lockFile) {
        lockKeeperThread = new Thread(() -> {
            while(true) {
                try {
                    // 1500 ms between rewrites against a challenger's 3000 ms wait, so a live
                    // holder rewrites the file at least once during every challenge wait.
                    Thread.sleep(CHALLENGE_INTERVAL / 2);
                }
                catch (InterruptedException e) {
                    return;
                }
                synchronized(BackendWorker.this) {
                    if(Thread.currentThread().isInterrupted()) return;
                    writeLockFile(lockFile);
                }
            }
        });
        lockKeeperThread.setPriority(Thread.MAX_PRIORITY);
        lockKeeperThread.start();
    }

    private void releaseLock(File lockFile) {
        stopKeeping();
        lockFile.delete();
    }

    /**
     * With no lock file the lock is taken at once and the version file is written; otherwise
     * challenge blocks the worker thread until the file is gone or holds this guid, and then this
     * worker writes its own entry and starts keeping it.
     */
    private void acquireLock(File lockFile, File versionFile) {
        if(!lockFile.exists()) {
            writeLockFile(lockFile);
            startKeeping(lockFile);
            writeVersionFile(versionFile);
            return;
        }
        challenge(lockFile);
        writeLockFile(lockFile);
        startKeeping(lockFile);
    }

    private void writeVersionFile(File versionFile) {
    }

    /**
     * Repeatedly overwrites the lock file and reads it back one challenge interval later, until it
     * holds this instance's guid or no lock. A live holder's keeper rewrites it in the meantime.
     */
    private void challenge(File lockFile) {
        Set<String> challengers = new HashSet<>();
        LockFile lock = LockFile.read(lockFile);
        // A missing, empty or unreadable lock file counts as no lock, so there is nothing to
        // challenge.
        if(lock == null) return;
        while(true) {
            // Example: another live worker rewrites its guid every 1500 ms, so after the 3000 ms
            // wait the read shows its guid and the loop repeats; once that worker stops keeping,
            // the write here survives the wait and the read shows this guid, or shows no lock if
            // the holder deleted the file.
            writeLockFile(lockFile);
            ThreadUtil.sleep(CHALLENGE_INTERVAL);
            lock = LockFile.read(lockFile);
            if(lock == null) return;
            if(lock.getGuid().equals(guid)) return;
            challengers.add(lock.getGuid());
        }
    }

    /**
     * Synchronized on the worker, the same monitor as jobHasFinished and the keeper's write block.
     */
    synchronized private void writeLockFile(File lockFile) {
        try {
            new LockFile(user, guid).write(lockFile);
        }
        catch (FileNotFoundException e) {
            if(lockFileErrorOccurred) return;
            lockFileErrorOccurred = true;
            // Thrown with text 629 and the parent directory only the first time the file cannot be
            // opened.
            throw Check.fail(e, Services.getText("629"), lockFile.getParent());
        }
        catch (IOException e) {
            throw Check.fail(e);
        }
    }

    public IDisposable add(IActionLockListener listener) {
        Check.checkEDT();
        return listeners.add(listener);
    }

    public IDisposable add(IBackendWorkerListener listener) {
        Check.checkEDT();
        return backendWorkerListeners.add(listener);
    }

    public void shutdown() {
        // The flag is set first so jobs still queued see it; force lets the message in even while
        // actions are locked.
        shutdown = true;
        put(new ShutdownMessage(), true);
    }

}
