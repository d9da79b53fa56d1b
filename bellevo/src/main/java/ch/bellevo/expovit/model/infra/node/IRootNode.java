/*
 * Top node of a model tree, which also reports its schema version.
 */
package ch.bellevo.expovit.model.infra.node;

public interface IRootNode<T extends INode<T>> extends INode<T> {
	
	int getSchemaVersion();

}
