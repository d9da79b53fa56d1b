/*
 * Data node for network settings, stored in the data file DataFiles.proxySettings with schema
 * version 1. It pairs the proxy settings, annotated as mandatory, with VM settings.
 */
package ch.bellevo.expovit.model.config.conf;

import ch.bellevo.expovit.model.config.conf.options.ProxyInfo;
import ch.bellevo.expovit.model.config.conf.options.VmInfo;
import ch.bellevo.expovit.model.infra.annotation.mandatory;
import ch.bellevo.expovit.model.masterdata.DataNode;
import ch.bellevo.expovit.service.masterdata.DataFiles;
import ch.bellevo.expovit.service.masterdata.IDataFile;

public final class ProxyConfiguration extends DataNode<ProxyConfiguration> {

    @mandatory
    private ProxyInfo proxyInfo;
    /**
     * Unlike proxyInfo, this field carries no mandatory annotation, so callers of getVmInfo should
     * not assume it is present.
     */
    private VmInfo vmInfo;

    @Override
    public IDataFile<ProxyConfiguration> getDataFileType() {
        return DataFiles.proxySettings;
    }

    @Override
    public int getSchemaVersion() {
        return 1;
    }

    public ProxyInfo getProxyInfo() {
        return proxyInfo;
    }

    public VmInfo getVmInfo() {
        return vmInfo;
    }

}
