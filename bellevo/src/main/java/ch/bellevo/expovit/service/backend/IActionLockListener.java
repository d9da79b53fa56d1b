/*
 * Receives lock with a job message, and unlock, on the EDT.
 */
package ch.bellevo.expovit.service.backend;

public interface IActionLockListener {
    void lock(String waitMessage);
    void unlock();
}
