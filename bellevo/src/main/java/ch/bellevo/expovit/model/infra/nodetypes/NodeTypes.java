/*
 * Holds one shared INodeType per supported Java or node class and picks the handler for a field's
 * type. The map is filled once in the static initializer and only read afterwards. Lookup treats
 * every enum type the same, then tries the exact class, then walks up the superclass chain until
 * it reaches a registered ancestor.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.node.BinaryNode;
import ch.bellevo.expovit.model.infra.node.BooleanNode;
import ch.bellevo.expovit.model.infra.node.DateNode;
import ch.bellevo.expovit.model.infra.node.DateTimeNode;
import ch.bellevo.expovit.model.infra.node.DecimalNode;
import ch.bellevo.expovit.model.infra.node.EdecDateNode;
import ch.bellevo.expovit.model.infra.node.EnumNode;
import ch.bellevo.expovit.model.infra.node.FileNode;
import ch.bellevo.expovit.model.infra.node.IntegralNode;
import ch.bellevo.expovit.model.infra.node.ModelNode;
import ch.bellevo.expovit.model.infra.node.StringNode;
import ch.bellevo.expovit.model.infra.node.TimestampNode;
import ch.bellevo.expovit.model.infra.node.list.ListNodeBase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NodeTypes {

    /**
     * Keys include primitive classes such as Boolean.TYPE alongside their wrappers, so int and
     * Integer fields get different handlers.
     */
    private static final Map<Class<?>, INodeType> map = new HashMap<>();

    static {
        map.put(Boolean.TYPE, new BooleanPrimitiveNodeType());
        map.put(Boolean.class, new BooleanNodeType());
        map.put(Integer.TYPE, new IntegerPrimitiveNodeType());
        map.put(Integer.class, new IntegerNodeType());
        map.put(Long.TYPE, new LongPrimitiveNodeType());
        map.put(Long.class, new LongNodeType());
        map.put(Double.TYPE, new DoublePrimitiveNodeType());
        map.put(Double.class, new DoubleNodeType());
        map.put(String.class, new StringNodeType());
        map.put(Date.class, new DateNodeType());
        map.put(Enum.class, new EnumNodeType());
        map.put(ListNodeBase.class, new ListNodeNodeType());
        map.put(IntegralNode.class, new IntegralNodeNodeType());
        map.put(BooleanNode.class, new BooleanNodeNodeType());
        map.put(StringNode.class, new StringNodeNodeType());
        map.put(BinaryNode.class, new BinaryNodeNodeType());
        map.put(ModelNode.class, new ModelNodeNodeType());
        map.put(EnumNode.class, new EnumNodeNodeType());
        map.put(DateNode.class, new DateNodeNodeType());
        map.put(DateTimeNode.class, new DateTimeNodeType());
        map.put(EdecDateNode.class, new EdecDateNodeType());
        map.put(TimestampNode.class, new TimestampNodeNodeType());
        map.put(FileNode.class, new FileNodeType());
        map.put(DecimalNode.class, new DecimalNodeNodeType());
    }

    public static INodeType getNodeType(Class<?> type) {
        // Checked before the map because only Enum.class is registered, not any concrete enum
        // class, so any enum type, say a TimeUnit field, resolves to the enum handler here.
        if (Enum.class.isAssignableFrom(type)) {
            return map.get(Enum.class);
        }
        INodeType nodeType = map.get(type);
        // An exact match wins, so a registered subclass keeps its own handler instead of its
        // parent's.
        return nodeType != null ? nodeType : getSuperNodeType(type);
    }

    private static INodeType getSuperNodeType(Class<?> type) {
        // Only superclasses are followed, not interfaces; for example, a class Foo extending
        // ModelNode has no entry, so its superclass ModelNode is found and ModelNodeNodeType is
        // returned.
        Class<?> superType = type.getSuperclass();
        if (superType == null) {
            // Reached when the chain ends without a match, as for an interface, an unregistered
            // primitive such as float, or a plain class under Object.
            throw new IllegalStateException("No superclass exists for type: " + type.getName());
        }
        INodeType nodeType = map.get(superType);
        return nodeType != null ? nodeType : getSuperNodeType(superType);
    }

}
