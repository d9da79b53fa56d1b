/*
 * Contract for building the model tree by reflection: given a parent ModelNode and the
 * java.lang.reflect.Field describing one of its members, it creates the matching node, list,
 * nested object or plain Java value. Most node kinds come in pairs: createDefaultX builds a node
 * without input, while createX builds it from a data string and takes a LoggingContext that can
 * collect messages. The createXPrimitive methods return plain boxed values, Date or String instead
 * of nodes, and they take no parent.
 */
package ch.bellevo.expovit.model.infra;

import ch.bellevo.expovit.model.infra.node.BinaryNode;
import ch.bellevo.expovit.model.infra.node.BooleanNode;
import ch.bellevo.expovit.model.infra.node.DateNode;
import ch.bellevo.expovit.model.infra.node.DateTimeNode;
import ch.bellevo.expovit.model.infra.node.DecimalNode;
import ch.bellevo.expovit.model.infra.node.EdecDateNode;
import ch.bellevo.expovit.model.infra.node.EnumNode;
import ch.bellevo.expovit.model.infra.node.FileNode;
import ch.bellevo.expovit.model.infra.node.IntegralNode;
import ch.bellevo.expovit.model.infra.node.ListEntry;
import ch.bellevo.expovit.model.infra.node.ModelNode;
import ch.bellevo.expovit.model.infra.node.StringNode;
import ch.bellevo.expovit.model.infra.node.TimestampNode;
import ch.bellevo.expovit.model.infra.node.list.ListNodeBase;

import java.lang.reflect.Field;
import java.util.Date;

public interface INodeFactory {

    /**
     * Fills in the members of an existing object. Like the other object-level methods, it may
     * throw any checked exception, so callers must handle Exception.
     */
    public void addFields(ModelNode<?> object) throws Exception;

    public void addField(ModelNode<?> object, Field field) throws Exception;

    /**
     * Builds the nested object for one member of parent; the self-typed bound T extends
     * ModelNode<T> ties the result to the member's class.
     */
    public <T extends ModelNode<T>> T createObject(ModelNode<?> parent, Field field) throws Exception;

    /**
     * Builds a free-standing object of the given class, with no parent or member attached.
     */
    public <T extends ModelNode<T>> T createObject(Class<T> clazz) throws Exception;

    /**
     * Builds the list node for a member, where E is the list type and T its entry type. Unlike the
     * object methods, it declares no checked exception.
     */
    public <E extends ListNodeBase<E, T>, T extends ListEntry<T>> E createList(ModelNode<?> parent, Field field);

    public IntegralNode createDefaultInteger(ModelNode<?> parent, Field field);

    public IntegralNode createInteger(LoggingContext context, ModelNode<?> parent, String data, Field field);

    public StringNode createDefaultString(ModelNode<?> parent, Field field);

    public StringNode createString(LoggingContext context, ModelNode<?> parent, String data, Field field);

    public BinaryNode createBinary(LoggingContext context, ModelNode<?> parent, String data, Field field);

    /**
     * The enum methods take the data first and the parent last, an order that differs from the
     * other node factories, so argument order matters when calling them.
     */
    public <T extends Enum<T>> EnumNode<T> createEnum(String data, Field field, ModelNode<?> parent);

    public Enum<?> createEnumPrimitive(String data, Field field, ModelNode<?> parent);

    public Integer createIntegerPrimitive(String data, Field field);

    public Long createLongPrimitive(String data, Field field);

    public Double createDoublePrimitive(String data, Field field);

    public Boolean createBooleanPrimitive(String data, Field field);

    public Date createTimestampPrimitive(String data, Field field);

    public String createStringPrimitive(String data, Field field);

    public DateNode createDefaultDate(ModelNode<?> parent, Field field);

    public DateTimeNode createDefaultDateTime(ModelNode<?> parent, Field field);

    public EdecDateNode createDefaultEdecDate(ModelNode<?> parent, Field field);

    public DateNode createDate(LoggingContext context, ModelNode<?> parent, String data, Field field);

    public DateTimeNode createDateTime(LoggingContext context, ModelNode<?> parent, String data, Field field);

    public EdecDateNode createEdecDate(LoggingContext context, ModelNode<?> parent, String data, Field field);

    public TimestampNode createTimestamp(LoggingContext context, ModelNode<?> parent, String data, Field field);

    /**
     * Here the parent parameter is named deserializedObject, but it plays the same role as parent
     * in the sibling methods.
     */
    public FileNode createFile(LoggingContext context, ModelNode<?> deserializedObject, String data, Field field);

    public TimestampNode createDefaultTimestamp(ModelNode<?> parent, Field field);

    public DecimalNode createDefaultDecimal(ModelNode<?> parent, Field field);

    public DecimalNode createDecimal(LoggingContext context, ModelNode<?> parent, String data, Field field);

    public BooleanNode createDefaultBoolean(ModelNode<?> parent, Field field);

    public BooleanNode createBoolean(LoggingContext context, ModelNode<?> parent, String data, Field field);

}
