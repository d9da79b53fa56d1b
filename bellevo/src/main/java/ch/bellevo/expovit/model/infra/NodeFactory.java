/*
 * Builds model node trees by reflection from the annotated fields of node classes. createNode
 * instantiates a type and, for model nodes, walks its persistable fields through addFields and
 * addField, where a node type looked up from each field's declared type produces the child and
 * receives this factory to do so. Each create method reads the field's annotations (default value,
 * max length, digit specs, enum or list entry type, validator, trimming, mandatory) to configure
 * the new node, then hands it to complete, which links it to its parent. The factory has no fields
 * of its own, so it carries no state between calls.
 */
package ch.bellevo.expovit.model.infra;

import ch.bellevo.expovit.model.infra.annotation.decimalSpec;
import ch.bellevo.expovit.model.infra.annotation.defaultValue;
import ch.bellevo.expovit.model.infra.annotation.enumType;
import ch.bellevo.expovit.model.infra.annotation.integralSpec;
import ch.bellevo.expovit.model.infra.annotation.listType;
import ch.bellevo.expovit.model.infra.annotation.mandatory;
import ch.bellevo.expovit.model.infra.annotation.maxlen;
import ch.bellevo.expovit.model.infra.annotation.trimmed;
import ch.bellevo.expovit.model.infra.annotation.validator;
import ch.bellevo.expovit.model.infra.node.BinaryNode;
import ch.bellevo.expovit.model.infra.node.BooleanNode;
import ch.bellevo.expovit.model.infra.node.DateNode;
import ch.bellevo.expovit.model.infra.node.DateTimeNode;
import ch.bellevo.expovit.model.infra.node.DecimalNode;
import ch.bellevo.expovit.model.infra.node.EdecDateNode;
import ch.bellevo.expovit.model.infra.node.EnumNode;
import ch.bellevo.expovit.model.infra.node.FileNode;
import ch.bellevo.expovit.model.infra.node.INode;
import ch.bellevo.expovit.model.infra.node.IStringNodeValidator;
import ch.bellevo.expovit.model.infra.node.IntegralNode;
import ch.bellevo.expovit.model.infra.node.ListEntry;
import ch.bellevo.expovit.model.infra.node.ModelNode;
import ch.bellevo.expovit.model.infra.node.NodeBase;
import ch.bellevo.expovit.model.infra.node.StringNode;
import ch.bellevo.expovit.model.infra.node.TimestampNode;
import ch.bellevo.expovit.model.infra.node.list.ListNodeBase;
import ch.bellevo.expovit.model.infra.nodetypes.NodeTypes;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.DateUtil;
import ch.bellevo.expovit.util.ReflectionUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NodeFactory implements INodeFactory {

    /**
     * Convenience entry point that builds a fresh factory per call and rethrows any checked
     * reflection exception through Check.fail, so callers need no throws clause.
     */
    public static <T extends INode<T>> T create(Class<T> type) {
        try {
            return new NodeFactory().createNode(type);
        } catch (Exception e) {
            throw Check.fail(e);
        }
    }

    public <T extends INode<T>> T createNode(Class<T> type) throws Exception {
        // Uses the declared no-argument constructor; if the type has none, getDeclaredConstructor
        // throws NoSuchMethodException.
        T result = (T) type.getDeclaredConstructor().newInstance();
        if (result instanceof ModelNode<?>) {
            ModelNode<?> modelNode = (ModelNode<?>) result;
            // A node built here has no owning field to read the mandatory annotation from, so it
            // is flagged mandatory directly; child nodes get their flag from their field in
            // complete.
            modelNode.setMandatory(true);
            addFields(modelNode);
        }
        return result;
    }

    @Override
    public void addFields(ModelNode<?> parent) throws Exception {
        // The notification after the loop runs only once every persistable field has been
        // assigned, so it can rely on all children being in place.
        for (Field field : ReflectionUtil.getPersistableFieldListForClass(parent.getClass())) {
            addField(parent, field);
        }
        parent.postConstructionNotification();
    }

    @Override
    public void addField(ModelNode<?> parent, Field field) throws Exception {
        // The field's declared type selects the node type, and this factory is passed along so
        // that node type can build the child.
        Object obj = NodeTypes.getNodeType(field.getType()).createDefault(parent, this, field);
        if (obj instanceof NodeBase<?>) { // Als Attribut gesetzte Felder werden noch nicht gelesen
            ((NodeBase<?>) obj).setReadValue(false);
        }
        field.set(parent, obj);
    }

    static boolean isMandatory(Field field) {
        return field.getAnnotation(mandatory.class) != null;
    }

    @Override
    public <T extends ModelNode<T>> T createObject(ModelNode<?> parent, Field field) throws Exception {
        // The concrete class is the field's type as resolved best effort by ReflectionUtil; only
        // its no-argument constructor runs, and unlike createNode no child fields are added here.
        T result = createObject((Class<T>) ReflectionUtil.getTypedFieldTypeBestEffort(field));
        String defaultValue = getDefaultValue(field);
        if (defaultValue != null) {
            // Only the literal default "enabled" has an effect; any other default value on an
            // object field is ignored.
            if (defaultValue.equals("enabled")) {
                result.setEnabled(true);
            }
        }
        return complete(parent, result, field);
    }

    @Override
    public <T extends ModelNode<T>> T createObject(Class<T> type) throws Exception {
        return (T) type.getDeclaredConstructor().newInstance();
    }

    private boolean isListType(Class<?> type) {
        // A constructor parameter of type Class is taken as the list entry type, supplied from the
        // @listType annotation.
        return Class.class.equals(type);
    }

    private boolean isInt(Class<?> type) {
        // Matches both the boxed Integer and the primitive int, which are filled from @maxlen.
        return Integer.class.isAssignableFrom(type) || int.class.equals(type);
    }

    private Class<?> getListEntryType(Field field) {
        listType annotation = field.getAnnotation(listType.class);
        // Fails with the field in the message when a list constructor needs an entry type but the
        // field lacks @listType.
        Check.assertNotNull(annotation, "missing listType-annotation:", field);
        return annotation.value();
    }

    private Integer getMaxLength(Field field) {
        maxlen maxLenAnnotation = field.getAnnotation(maxlen.class);
        // Unlike getMaxLen, an absent annotation yields null here, and that null is passed on as
        // the constructor argument.
        return maxLenAnnotation == null ? null : Integer.valueOf(maxLenAnnotation.value());
    }

    /**
     * Maps one constructor parameter type to its argument: Integer or int gets the max length,
     * Class gets the list entry type, and any other type throws with the field's name and type.
     */
    private Object getValueForType(Class<?> paramType, Field field) {
        if (isInt(paramType)) {
            return getMaxLength(field);

        } else if (isListType(paramType)) {
            return getListEntryType(field);

        } else if (List.class.isAssignableFrom(paramType)) {
            return null;
        }
        throw new RuntimeException("Could not extract value for field " + field.getName() + " with type " + field.getType());
    }

    private boolean isJavaUtilList(Class<?> type) {
        return List.class.isAssignableFrom(type);
    }

    @Override
    public <T extends ListNodeBase<T, E>, E extends ListEntry<E>> T createList(ModelNode<?> parent, Field field) {
        Class<?> fieldType = field.getType();
        // Candidate constructors exclude any taking a java.util.List, then are ordered by
        // descending parameter count so the one with the most parameters is chosen. For example,
        // with constructors (), (Integer) and (Class, Integer), the third wins and receives the
        // @listType class and the @maxlen value.
        var declaredConstructors = Arrays.stream(fieldType.getDeclaredConstructors())
                .filter(c -> Arrays.stream(c.getParameterTypes()).noneMatch(this::isJavaUtilList))
                .sorted((a, b) -> Integer.compare(a.getParameterTypes().length, b.getParameterTypes().length) * -1)
                .toList();
        // getFirst throws NoSuchElementException if every declared constructor takes a List
        // parameter.
        Constructor<T> typedConstructor = (Constructor<T>) declaredConstructors.getFirst();
        Class<?>[] parameterTypes = typedConstructor.getParameterTypes();
        Object[] args = new Object[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            Class<?> parameterType = parameterTypes[i];
            args[i] = getValueForType(parameterType, field);
        }
        T instance = ReflectionUtil.newInstanceSafe(typedConstructor, args);
        // Links the list to its parent and applies the field's name and mandatory flag, as for
        // every other node.
        complete(parent, instance, field);
        return instance;
    }

    // Node Creaters

    @Override
    public BooleanNode createBoolean(LoggingContext context, ModelNode<?> parent, String value, Field field) {
        BooleanNode result = new BooleanNode();
        // The node is linked and flagged before parseValue, so parsing happens on a node that
        // already has its field name, parent and mandatory flag.
        complete(parent, result, field);
        result.parseValue(context, value);
        return result;
    }

    @Override
    public BooleanNode createDefaultBoolean(ModelNode<?> parent, Field field) {
        String defaultValue = getDefaultValue(field);
        // Without @defaultValue the boolean node is left unparsed; otherwise the annotation text
        // is parsed exactly as an incoming value would be, with a fresh LoggingContext.
        if (defaultValue == null) {
            return complete(parent, new BooleanNode(), field);
        }
        return createBoolean(
                new LoggingContext(),
                parent,
                defaultValue,
                field);
    }

    @Override
    public IntegralNode createDefaultInteger(ModelNode<?> parent, Field field) {
        String defaultValue = getDefaultValue(field);
        if (defaultValue == null) {
            // No default leaves the integral node without a value; the digit limit is still
            // applied through completeInteger.
            return completeInteger(parent, new IntegralNode(null), field);
        }
        return createInteger(
                new LoggingContext(),
                parent,
                defaultValue,
                field);
    }

    @Override
    public IntegralNode createInteger(LoggingContext context, ModelNode<?> parent, String value, Field field) {
        IntegralNode result = new IntegralNode();
        completeInteger(parent, result, field);
        result.parseValue(context, value);
        return result;
    }

    @Override
    public Integer createIntegerPrimitive(String value, Field field) {
        // Throws NumberFormatException for null or non-numeric text; the field argument is not
        // consulted.
        return Integer.parseInt(value);
    }

    @Override
    public Long createLongPrimitive(String value, Field field) {
        return Long.parseLong(value);
    }

    @Override
    public Double createDoublePrimitive(String value, Field field) {
        // Double.parseDouble throws NullPointerException for null and NumberFormatException for
        // unparsable text.
        return Double.parseDouble(value);
    }

    @Override
    public Date createTimestampPrimitive(String value, Field field) {
        // The text is read as milliseconds since the epoch, e.g. "1000" gives one second after the
        // epoch.
        return new Date(Long.parseLong(value));
    }

    @Override
    public String createStringPrimitive(String value, Field field) {
        // The text is returned as given, including null.
        return value;
    }

    @Override
    public Boolean createBooleanPrimitive(String value, Field field) {
        // Any text other than "true" in any letter case, including null, yields false rather than
        // an error.
        return Boolean.parseBoolean(value);
    }

    @Override
    public DecimalNode createDefaultDecimal(ModelNode<?> parent, Field field) {
        String defaultValue = getDefaultValue(field);
        if (defaultValue == null) {
            // Without a default the decimal node stays empty, but @decimalSpec is still required
            // because internalCreateDecimal reads it.
            return internalCreateDecimal(parent, field);
        }
        return createDecimal(
                new LoggingContext(),
                parent,
                defaultValue,
                field);
    }

    @Override
    public DecimalNode createDecimal(LoggingContext context, ModelNode<?> parent, String value, Field field) {
        DecimalNode result = internalCreateDecimal(parent, field);
        result.parseValue(context, value);
        return result;
    }

    private DecimalNode internalCreateDecimal(ModelNode<?> parent, Field field) {
        // getAnnotation asserts the annotation exists, so a decimal field without @decimalSpec
        // fails here; only its fractionDigits setting is used.
        decimalSpec digits = getAnnotation(field, decimalSpec.class);
        DecimalNode result = new DecimalNode(digits.fractionDigits());
        return complete(parent, result, field);
    }

    @Override
    public StringNode createDefaultString(ModelNode<?> parent, Field field) {
        String defaultValue = getDefaultValue(field);
        // A missing default becomes an empty string, so string nodes are always parsed, which also
        // satisfies the non-null assertion in createString.
        defaultValue = (defaultValue == null ? "" : defaultValue);
        return createString(
                new LoggingContext(),
                parent,
                defaultValue,
                field);
    }

    @Override
    public StringNode createString(LoggingContext context, ModelNode<?> parent, String value, Field field) {
        // Null input is rejected up front; length limit, validator and trimming flag are set
        // before complete and parseValue, so they are already in place when parsing runs.
        Check.assertNotNull(value);
        int maxlen = getMaxLen(field);
        StringNode result = new StringNode(maxlen);
        result.setValidator(getValidation(field));
        result.setTrimmed(getTrimmed(field));
        complete(parent, result, field);
        result.parseValue(context, value);
        return result;
    }

    @Override
    public BinaryNode createBinary(LoggingContext context, ModelNode<?> parent, String value, Field field) {
        Check.assertNotNull(value);
        // The value goes straight into the constructor instead of through parseValue, and the
        // LoggingContext is not used.
        BinaryNode result = new BinaryNode(value);
        complete(parent, result, field);
        return result;
    }

    private int getMaxLen(Field field) {
        maxlen anno = field.getAnnotation(maxlen.class);
        if (anno == null) {
            // Absent @maxlen means a limit of Integer.MAX_VALUE, which no Java string can exceed.
            return Integer.MAX_VALUE;
        }
        return anno.value();
    }

    private IStringNodeValidator getValidation(Field field) {
        validator annotation = field.getAnnotation(validator.class);
        try {
            // A new validator instance is created for every string node from the annotation's
            // class via its no-argument constructor; any reflection failure, or a class that is
            // not an IStringNodeValidator, is rethrown with the field named.
            return annotation == null ? null : (IStringNodeValidator) annotation.value().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw Check.fail(e, "validation could not be loaded for field", field);
        }
    }

    private boolean getTrimmed(Field field) {
        return field.getAnnotation(trimmed.class) != null;
    }

    private static <T extends Enum<T>> Class<T> getEnumType(Field field) {
        enumType annotation = getAnnotation(field, enumType.class);
        // The enum class comes from the @enumType annotation, which getAnnotation requires, rather
        // than from the field's declared type.
        return ReflectionUtil.getTypedClassBestEffort(annotation.value());
    }

    @Override
    public <T extends Enum<T>> EnumNode<T> createEnum(String value, Field field, ModelNode<?> parent) {
        try {
            // Enum.valueOf matches the constant name exactly and case-sensitively; an unknown name
            // is rethrown with the value and field, while a null value throws
            // NullPointerException, which is not caught here.
            T enumValue = Enum.valueOf(NodeFactory.<T>getEnumType(field), value);
            return complete(parent, new EnumNode<>(enumValue), field);
        } catch (java.lang.IllegalArgumentException e) {
            throw Check.fail(e,"enum constant",  value, "not found on field",field);
        }
    }

    @Override
    public Enum<?> createEnumPrimitive(String value, Field field, ModelNode<?> parent) {
        try {
            // Here the field itself is declared as the enum type; a non-enum field makes
            // asSubclass throw ClassCastException, which escapes the catch below.
            @SuppressWarnings("unchecked") Class<Enum> enumType = (Class<Enum>) field.getType().asSubclass(Enum.class);
            Enum<?> enumValue = Enum.valueOf(enumType, value);
            return enumValue;
        } catch (java.lang.IllegalArgumentException e) {
            throw Check.fail(e,"enum constant",  value, "not found on field",field);
        }
    }

    private String getDefaultValue(Field field) {
        defaultValue annotation = field.getAnnotation(defaultValue.class);
        // null means no @defaultValue; each caller decides what an absent default means.
        return annotation == null ? null : annotation.value();
    }

    @Override
    public DateNode createDate(LoggingContext context, ModelNode<?> parent, String date, Field field) {
        // DateNode, DateTimeNode, EdecDateNode, TimestampNode and FileNode all follow the same
        // order: link via complete first, then parse the text.
        DateNode result = new DateNode();
        complete(parent, result, field);
        result.parseValue(context, date);
        return result;
    }

    @Override
    public DateTimeNode createDateTime(LoggingContext context, ModelNode<?> parent, String date, Field field) {
        DateTimeNode result = new DateTimeNode();
        complete(parent, result, field);
        result.parseValue(context, date);
        return result;
    }

    @Override
    public EdecDateNode createEdecDate(LoggingContext context, ModelNode<?> parent, String date, Field field) {
        EdecDateNode result = new EdecDateNode();
        complete(parent, result, field);
        result.parseValue(context, date);
        return result;
    }

    @Override
    public DateNode createDefaultDate(ModelNode<?> parent, Field field) {
        String defaultValue = getDefaultValue(field);
        if (defaultValue == null) {
            return complete(parent, new DateNode(), field);
        }
        // The literal "now" takes the current time at creation; any other text is parsed by
        // DateUtil.getDate.
        Date value = (defaultValue.equals("now") ? new Date() : DateUtil.getDate(defaultValue));
        return complete(parent, new DateNode(value), field);
    }

    @Override
    public DateTimeNode createDefaultDateTime(ModelNode<?> parent, Field field) {
        String defaultValue = getDefaultValue(field);
        if (defaultValue == null) {
            return complete(parent, new DateTimeNode(), field);
        }
        // Same as for dates, but other text goes through DateUtil.getDateTime.
        Date value = (defaultValue.equals("now") ? new Date() : DateUtil.getDateTime(defaultValue));
        return complete(parent, new DateTimeNode(value), field);
    }

    @Override
    public EdecDateNode createDefaultEdecDate(ModelNode<?> parent, Field field) {
        String defaultValue = getDefaultValue(field);
        if (defaultValue == null) {
            return complete(parent, new EdecDateNode(), field);
        }
        // The default text is validated with DateUtil.isEdecDate and then passed to the
        // constructor as text, not converted to a Date.
        Check.assertTrue(DateUtil.isEdecDate(defaultValue), "Wrong date format (yyyy-MM-dd expected): " + defaultValue);
        return complete(parent, new EdecDateNode(defaultValue), field);
    }

    @Override
    public TimestampNode createTimestamp(LoggingContext context, ModelNode<?> parent, String date, Field field) {
        TimestampNode result = new TimestampNode();
        complete(parent, result, field);
        result.parseValue(context, date);
        return result;
    }

    @Override
    public TimestampNode createDefaultTimestamp(ModelNode<?> parent, Field field) {
        String defaultValue = getDefaultValue(field);
        if (defaultValue == null) {
            // The cast selects the Date constructor overload for the null argument.
            return complete(parent, new TimestampNode((Date) null), field);
        }
        // Timestamps accept only "now" as a default; any other value fails.
        if (defaultValue.equals("now")) {
            return complete(parent, new TimestampNode(new Date()), field);
        }
        throw Check.fail("unexpected default value for timestamp:", defaultValue);
    }

    @Override
    public FileNode createFile(LoggingContext context, ModelNode<?> parent, String value, Field field) {
        FileNode result = new FileNode();
        complete(parent, result, field);
        result.parseValue(context, value);
        return result;
    }

    private IntegralNode completeInteger(ModelNode<?> parent, IntegralNode node, Field field) {
        integralSpec spec = field.getAnnotation(integralSpec.class);
        if (spec != null) {
            node.setMaxNumberOfDigits(spec.digits());
        } else {
            // Without @integralSpec the digit count is bounded only by Integer.MAX_VALUE.
            node.setMaxNumberOfDigits(Integer.MAX_VALUE);
        }
        return complete(parent, node, field);
    }

    private static <T extends Annotation> T getAnnotation(Field field, Class<T> klass) {
        T result = field.getAnnotation(klass);
        // Used where an annotation is required (decimalSpec, enumType); the failure names the
        // missing annotation class and the field.
        Check.assertNotNull(result,"missing annotation",klass,"on field", field);
        return result;
    }

    private <T extends NodeBase<T>> T complete(ModelNode<?> parent, T node, Field field) {
        // Every node must have a parent; mandatory flag, field name and parent are the settings
        // shared by all child nodes, and the node is returned so callers can return it directly.
        Check.assertNotNull(parent);
        node.setMandatory(isMandatory(field));
        node.setFieldName(field.getName());
        node.setParent(parent);
        return node;
    }

}
