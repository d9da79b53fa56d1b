/*
 * Contract for reading a master-data node from its file and saving a node immediately.
 */
package ch.bellevo.expovit.service.masterdata;

import ch.bellevo.expovit.model.masterdata.IDataNode;

public interface IDataService {

    public <T extends IDataNode<T>> T
                                readSync(IDataFile<T> dataType) throws Exception;

    void                        saveMasterDataNow(IDataNode<?> masterData);


}
