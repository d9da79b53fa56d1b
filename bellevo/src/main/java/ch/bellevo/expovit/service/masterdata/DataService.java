/*
 * Reads master-data nodes from their XML files and saves them through a save job. readSync
 * resolves the file through JobUtil with readOnly true, and when the file does not exist yet it
 * returns a freshly created node instead of failing. The constructor registers a config listener
 * that clears masterDataMap when the root changes; mode and configuration changes are ignored.
 */
package ch.bellevo.expovit.service.masterdata;

import ch.bellevo.expovit.model.infra.NodeFactory;
import ch.bellevo.expovit.model.infra.XMLReader;
import ch.bellevo.expovit.model.masterdata.IDataNode;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.backend.jobs.JobUtil;
import ch.bellevo.expovit.service.backend.jobs.SaveMasterDataJob;
import ch.bellevo.expovit.service.config.IConfigService;
import ch.bellevo.expovit.service.config.IConfigServiceListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class DataService implements IDataService {

    private final Map <IDataFile <?>, IDataNode<?>>     masterDataMap = new HashMap <>();

    
    public                      DataService() {
        Services.get(IConfigService.class).add(new IConfigServiceListener() {

            @Override
            public void         rootChanged() {
                masterDataMap.clear();
            }

            @Override
            public void         modeChanged(boolean isDemo) {
                // NOTHING
            }

            @Override
            public void         configurationChanged() {
                // NOTHING
            }
            
        });
    }
    
    @Override
    public void                 saveMasterDataNow(IDataNode<?> masterData) {
        try {
            new SaveMasterDataJob(masterData).execute();
        }
        catch (Exception e) {
            // Any failure of the job is wrapped with the original kept as the cause, so callers
            // need no throws clause.
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IDataNode<T>> T
                                readSync(IDataFile<T> dataType) throws Exception {
        File file = JobUtil.getMasterDataPath(dataType, true);
        if (file.exists() == false)
            return (T) NodeFactory.create(dataType.contentType());
        XMLReader reader = new XMLReader();
        return (T) reader.read(new FileInputStream(file), dataType.contentType());
    }
    
}
