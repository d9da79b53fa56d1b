/*
 * Queues, interrupts and observes backend jobs; put without force drops action-locking jobs while
 * actions are locked, and jam queues at the head.
 */
package ch.bellevo.expovit.service.backend;

import ch.bellevo.expovit.util.disposable.IDisposable;

public interface IBackendService {
    public void put(IBackendJob job, boolean force);
    public void put(IBackendJob job);
    public void jam(IBackendJob job);
    void shutdown();
    public IDisposable add(IActionLockListener listener);
    public IDisposable add(IBackendWorkerListener listener);
    public boolean isActionsLocked();
    public boolean isProcessing();
    void interruptCurrentJob();
}
