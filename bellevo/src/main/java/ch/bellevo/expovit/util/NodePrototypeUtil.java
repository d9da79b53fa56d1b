package ch.bellevo.expovit.util;

import ch.bellevo.expovit.model.infra.NodeFactory;
import ch.bellevo.expovit.model.infra.node.INode;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 *  Provides access to node prototypes needed for advanced reflection operations.
 *  
 * <p>
 * Caution: never modify the elements returned by the methods of this class, as
 * they are shared among all objects of a node class and may be shared between
 * different classes or instances.
 * </p>
 */
public class NodePrototypeUtil {
	/**
	 * One prototype per node class, created on first request and kept for the rest of the run.
	 */
	private static final Map<Class<? extends INode<?>>, Object> nodeInstanceTemplateMap = new HashMap<>();

	private static <E extends INode<E>> E getNodePrototypeInstance(Class<E> clazz) {
		// The cast holds because each entry is created from its own class key.
		return (E) nodeInstanceTemplateMap.computeIfAbsent(clazz, k -> NodeFactory.create(clazz));
	}

	public static <R extends INode<R>> INode<?> getSubNodeFromPrototype(Class<R> clazz, Function<R, INode<?>> provider) {
	    // The provider reads from the shared prototype, so whatever it returns must not be
	    // modified.
	    return provider.apply(getNodePrototypeInstance(clazz));
	}
}
