/*
 * A unit of work for BackendWorker; its flags decide locking, wait cursor, interruption and
 * post-shutdown handling.
 */
package ch.bellevo.expovit.service.backend;

import java.io.File;

public interface IBackendJob {
	void execute() throws Exception;
    void done();
	String getMessage();
	boolean needsLocking();
	void handleError(Throwable e);
	boolean showWaitCursor();
	boolean locksActions();
	File getLockFile();
	File getVersionFile();
	boolean skipAfterShutdown();
    boolean isInterruptible();
}
