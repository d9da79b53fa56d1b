/*
 * Forwards every call to one BackendWorker created with the service, so creating the service
 * starts the backend thread. The single-argument put passes force false, so an action-locking job
 * is dropped while actions are already locked.
 */
package ch.bellevo.expovit.service.backend;

import ch.bellevo.expovit.util.disposable.IDisposable;

public class BackendService implements IBackendService {

    /**
     * One worker per service; shutdown ends its thread once the queue drains.
     */
    private BackendWorker worker = new BackendWorker();

    @Override
    public void shutdown() {
        worker.shutdown();
    }

    @Override
    public void put(IBackendJob job) {
        put(job, false);
    }

    @Override
    public void put(IBackendJob job, boolean force) {
        worker.put(job, force);
    }

    @Override
    public void jam(IBackendJob job) {
        worker.jam(job);
    }

    @Override
    public IDisposable add(IActionLockListener listener) {
        return worker.add(listener);
    }

    @Override
    public IDisposable add(IBackendWorkerListener listener) {
        return worker.add(listener);
    }

    @Override
    public boolean isActionsLocked() {
        return worker.isActionsLocked();
    }

    @Override
    public boolean isProcessing() {
        return worker.isProcessing();
    }

    @Override
    public void interruptCurrentJob() {
        worker.interruptCurrentJob();
    }
}
