/*
 * A root-node contract whose implementations report their data file type, parameterized by their
 * own type.
 */
package ch.bellevo.expovit.model.masterdata;

import ch.bellevo.expovit.model.infra.node.IRootNode;
import ch.bellevo.expovit.service.masterdata.IDataFile;

public interface IDataNode<T extends IDataNode<T>> extends IRootNode<T> {

    IDataFile<T> getDataFileType();

}
