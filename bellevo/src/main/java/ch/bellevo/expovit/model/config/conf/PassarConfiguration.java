/*
 * Configuration data node shaped like Configuration, with one license record annotated as
 * mandatory and schema version 1. It differs only in naming DataFiles.passarConfiguration as its
 * data file. The license is read through getLicenseInfo, and no setter is defined here.
 */
package ch.bellevo.expovit.model.config.conf;

import ch.bellevo.expovit.model.config.conf.license.LicenseInfo;
import ch.bellevo.expovit.model.infra.annotation.mandatory;
import ch.bellevo.expovit.model.masterdata.DataNode;
import ch.bellevo.expovit.service.masterdata.DataFiles;
import ch.bellevo.expovit.service.masterdata.IDataFile;

public final class PassarConfiguration extends DataNode<PassarConfiguration> {

    @mandatory
    private LicenseInfo licenseInfo;

    @Override
    public int getSchemaVersion() {
        return 1;
    }

    @Override
    public IDataFile<PassarConfiguration> getDataFileType() {
        return DataFiles.passarConfiguration;
    }

    public LicenseInfo getLicenseInfo() {
        return licenseInfo;
    }
}
