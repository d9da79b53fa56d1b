/*
 * Abstract base that joins the RootNode class with the IDataNode contract and adds no members.
 */
package ch.bellevo.expovit.model.masterdata;

import ch.bellevo.expovit.model.infra.node.RootNode;

public abstract class DataNode<T extends DataNode<T>> extends RootNode<T> implements IDataNode<T> {

}
