/*
 * Describes a master-data XML file: directory per access mode, label, and node class, whose simple
 * name plus .xml gives the file name.
 */
package ch.bellevo.expovit.service.masterdata;

import ch.bellevo.expovit.model.masterdata.IDataNode;

import java.io.File;

public interface IDataFile<T extends IDataNode<T>> {

    public abstract File    getDir(boolean readOnly);

    public default String   getFileName() {
        return contentType().getSimpleName() + ".xml";
    }

    public abstract String  getLabel();

    public abstract Class <T>   contentType();

}
