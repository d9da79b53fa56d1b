/*
 * Preferences data node with one file node, rootFolder, stored in the data file
 * DataFiles.edecPreferences with schema version 1. It is laid out like PassarPreferences and
 * differs only in its data file.
 */
package ch.bellevo.expovit.model.config.pref;

import ch.bellevo.expovit.model.infra.node.FileNode;
import ch.bellevo.expovit.model.masterdata.DataNode;
import ch.bellevo.expovit.service.masterdata.DataFiles;
import ch.bellevo.expovit.service.masterdata.IDataFile;

public final class Preferences extends DataNode<Preferences> {

    private FileNode rootFolder;

    @Override
    public int getSchemaVersion() {
        return 1;
    }

    @Override
    public IDataFile<Preferences> getDataFileType() {
        return DataFiles.edecPreferences;
    }

    public FileNode getRootFolder() {
        return rootFolder;
    }
}
