package ch.bellevo.expovit.model.infra.node;

/**
 * common interface for number nodes, e.g. integral nodes
 */
public interface INumberNode<T extends INumberNode<T>> extends IPrimitive<T> {

	/**
	 * Value as a Number; may be null when uninitialized.
	 */
	Number getAsNumber();

}
