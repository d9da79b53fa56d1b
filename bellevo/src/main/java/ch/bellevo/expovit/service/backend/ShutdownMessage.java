package ch.bellevo.expovit.service.backend;

import java.io.File;

/**
 * is put to indicate that we want to shutdown the app
 */
public class ShutdownMessage implements IBackendJob {

    @Override
    public void done() {
        // nothing to do here
    }

    @Override
    public void execute() {
        // nothing to do here
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public boolean needsLocking() {
        return false;
    }

    @Override
    public void handleError(Throwable e) {
        // nothing to do here
    }

    @Override
    public boolean showWaitCursor() {
        return false;
    }

    @Override
    public boolean locksActions() {
        return false;
    }

    @Override
    public File getLockFile() {
        return null;
    }

    @Override
    public File getVersionFile() {
        return null;
    }

    @Override
    public boolean skipAfterShutdown() {
        return false;
    }

    @Override
    public boolean isInterruptible() {
        return false;
    }
}
