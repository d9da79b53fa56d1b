/*
 * busy when the job count leaves 0, idle when it returns.
 */
package ch.bellevo.expovit.service.backend;

public interface IBackendWorkerListener {
    void busy();
    void idle();
}
