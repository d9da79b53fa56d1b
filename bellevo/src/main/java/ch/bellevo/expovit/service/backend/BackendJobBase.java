/*
 * Base for backend jobs that fetches, once at construction, the lock file for the calling module
 * and the shared version file from the config service. It answers the worker's questions with
 * fixed defaults: locking needed, no wait cursor, not skipped after shutdown, not interruptible.
 * Subclasses add execute and the rest of IBackendJob, and may use log for reporting and
 * writeMasterData to write a data node as XML to its master data path.
 */
package ch.bellevo.expovit.service.backend;

import ch.bellevo.expovit.model.infra.XMLWriter;
import ch.bellevo.expovit.model.masterdata.IDataNode;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.backend.jobs.JobUtil;
import ch.bellevo.expovit.service.config.IConfigService;
import ch.bellevo.expovit.service.logging.ILoggingService;

import java.io.File;

public abstract class BackendJobBase implements IBackendJob {

    private final File lockFile;
    private final File versionFile;

    public BackendJobBase(IConfigService.Module callingService) {
        lockFile = Services.get(IConfigService.class).getLockFilePath(callingService);
        versionFile = Services.get(IConfigService.class).getVersionFilePath();
    }

    @Override
    public File getLockFile() {
        return lockFile;
    }

    @Override
    public boolean needsLocking() {
        // With true, BackendWorker takes the file lock before execute and releases it when the job
        // finishes.
        return true;
    }

    @Override
    public File getVersionFile() {
        return versionFile;
    }

    protected void log(Throwable t, String...message) {
        Services.get(ILoggingService.class).logAndReport(t, message);
    }

    protected void writeMasterData(IDataNode<?> data) throws Exception {
        XMLWriter writer = new XMLWriter();
        File path = JobUtil.getMasterDataPath(data.getDataFileType(), false);
        writer.write(path, data, true);
    }

    @Override
    public boolean showWaitCursor() {
        return false;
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
