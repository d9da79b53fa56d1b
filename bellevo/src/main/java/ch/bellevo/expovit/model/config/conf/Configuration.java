/*
 * Configuration data node holding a single license record annotated as mandatory. It reports
 * schema version 1 and names DataFiles.edecConfiguration as its data file. The license is
 * reachable only through getLicenseInfo, since no setter is defined here.
 */
package ch.bellevo.expovit.model.config.conf;

import ch.bellevo.expovit.model.config.conf.license.LicenseInfo;
import ch.bellevo.expovit.model.infra.annotation.mandatory;
import ch.bellevo.expovit.model.masterdata.DataNode;
import ch.bellevo.expovit.service.masterdata.DataFiles;
import ch.bellevo.expovit.service.masterdata.IDataFile;

public final class Configuration extends DataNode<Configuration> {

    @mandatory
    private LicenseInfo licenseInfo;

    @Override
    public int getSchemaVersion() {
        return 1;
    }

    @Override
    public IDataFile<Configuration> getDataFileType() {
        return DataFiles.edecConfiguration;
    }

    public LicenseInfo getLicenseInfo() {
        return licenseInfo;
    }

}
