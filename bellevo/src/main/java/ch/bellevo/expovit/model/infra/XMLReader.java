/*
 * Rebuilds a model tree from XML with a SAX parser driven by a stack of states: each parse
 * callback goes to the state on top, which either takes the event or pushes a child state for the
 * element it opens, and pops itself when its own element closes. The root instance is made from
 * the requested class. Each element inside an object is matched by tag name to a field of that
 * object, and the field's node type then leads to one of the handle methods, which pushes the
 * state that reads that field's text, nested object or list. Leaf states buffer text and set the
 * field once the element ends. Object states fill any persistable field still null and notify the
 * object when they close. Tags that match no field are logged to the context and skipped with
 * their whole subtree.
 */
package ch.bellevo.expovit.model.infra;

import ch.bellevo.expovit.model.infra.node.IRootNode;
import ch.bellevo.expovit.model.infra.node.ListEntry;
import ch.bellevo.expovit.model.infra.node.ModelNode;
import ch.bellevo.expovit.model.infra.node.NodeBase;
import ch.bellevo.expovit.model.infra.node.list.ListNodeBase;
import ch.bellevo.expovit.model.infra.nodetypes.NodeTypes;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.FileUtil;
import ch.bellevo.expovit.util.ReflectionUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XMLReader extends DefaultHandler {

    /**
     * The top of this stack receives every SAX callback; InitialState sits at the bottom for the
     * whole parse.
     */
    private Stack<State>        states      = new Stack<>();
    private INodeFactory        factory     = new NodeFactory();
    /**
     * Receives log messages for skipped tags and is passed to the factory methods that turn text
     * into values; it is set only while read runs.
     */
    private LoggingContext      context;

    /**
     * Reads with a fresh LoggingContext, so messages about skipped tags stay in that new context.
     */
    public <T extends IRootNode<T>> T read(InputStream input, Class<T> type) throws Exception {
        return read(input, type, new LoggingContext());
    }

    /**
     * Parses input into a new instance of type and returns it once the whole document has been
     * consumed; the stream is closed on success and on failure.
     */
    public <T extends IRootNode<T>> T read(InputStream input, Class<T> type, LoggingContext context) throws Exception {
        this.context = context;
        try {
            // The root type needs a no-argument constructor; the empty instance is filled field by
            // field as elements arrive.
            T result = type.getDeclaredConstructor().newInstance();
            states.push(new InitialState(result));
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // no external entities or DTDs are resolved while reading
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = parserFactory.newSAXParser();
            // Parsing is synchronous: every callback, and with it every field assignment, has run
            // before parse returns.
            parser.parse(input, this);
            return result;
        } catch (Exception e) {
            // Any failure, including a RuntimeException thrown by a state inside a callback, comes
            // out wrapped with the simple name of the requested type.
            throw new RuntimeException("Could not read file data type '" + type.getSimpleName() + "': " + e, e);
        } finally {
            FileUtil.close(input);
            // Clearing states and factory allows one read per instance, since a later read would
            // push onto the cleared stack.
            this.states = null;
            this.factory = null;
            this.context = null;
        }
    }

    @Override
    public void characters(char ch[], int start, int length) {
        // Copies the parser's buffer slice into a String, since SAX may reuse the array after this
        // call returns.
        String data = new String(ch, start, length);
        getState().characters(data);
    }

    private State getState() {
        return states.peek();
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        getState().endElement(name);
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        getState().startElement(name, attributes);
    }

    /**
     * One state per open element; a state that pushes a child leaves it in charge until the
     * child's element ends.
     */
    private static interface State {
        void characters(String str);
        void endElement(String name);
        void startElement(String name, Attributes attributes);
    }

    /**
     * Bottom of the stack, holding the root instance before the root element opens.
     */
    private class InitialState implements State {

        private final IRootNode<?> obj;

        public InitialState(IRootNode<?> obj) {
            this.obj = obj;
        }

        @Override
        public void characters(String str) {
        }

        @Override
        public void endElement(String name) {
            Check.equals(obj.getClass().getSimpleName(), name);
        }

        @Override
        public void startElement(String name, Attributes attributes) {
            // The root tag must equal the root class's simple name, which is the name the writer
            // gives the root element.
            Check.equals(obj.getClass().getSimpleName(), name);
            // A root that is a list reads its entries directly; any other root must be a ModelNode
            // and takes its enablement from the root tag's attributes.
            if (obj instanceof ListNodeBase<?, ?> listNode) {
                states.push(new ListReaderState<>(listNode));
            } else {
                states.push(new ObjectReaderState((ModelNode<?>) obj, attributes));
            }
        }

    }

    /**
     * Routes checked exceptions from reflection to Check.fail, since the State methods declare
     * none.
     */
    private void safeAddMissingElements(ModelNode<?> obj) {
        try {
            addMissingElements(obj);
        } catch (Exception e) {
            Check.fail(e);
        }
    }

    /**
     * Hands every persistable field that is still null after reading to factory.addField, so
     * fields whose tag was absent or empty can be filled there; fields already set are left as
     * read.
     */
    private void addMissingElements(ModelNode<?> obj) throws Exception {
        for (Field field : ReflectionUtil.getPersistableFieldListForClass(obj.getClass())) {
            if (field.get(obj) == null) {
                factory.addField(obj, field);
            }
        }
    }

    /**
     * Mandatory nodes keep their enablement. For the rest, the enabled attribute goes through
     * Boolean.parseBoolean, so a missing attribute (null) or any text other than true in any
     * letter case, such as yes, disables the node.
     */
    private void readEnablement(NodeBase<?> node, Attributes attributes)  {
        if (node.isMandatory()) {
            return;
        }
        String enabledStr = attributes.getValue("enabled");
        node.setEnabled(Boolean.parseBoolean(enabledStr));
    }

    /**
     * Reads the child elements of one model object, each named after one of its fields; as
     * IObjectReader it receives the call that results from the field's node type and pushes the
     * matching state.
     */
    private class ObjectReaderState implements State, IObjectReader {

        final ModelNode<?> obj;

        public ObjectReaderState(ModelNode<?> obj, Attributes attributes) {
            this.obj = obj;
            // Enablement comes from the attributes of the object's own start tag.
            readEnablement(obj, attributes);
        }

        /**
         * Text between child tags, such as indentation whitespace, is dropped.
         */
        @Override
        public void characters(String str) {
        }

        @Override
        public void endElement(String name) {
            // This runs on the object's own end tag, since each child element is handled by a
            // state pushed above this one. Missing fields are filled before the notification, so
            // the notification sees them set.
            safeAddMissingElements(obj);
            states.pop();
            obj.postConstructionNotification();
        }

        @Override
        public void startElement(String name, Attributes attributes) {
            try {
                // getDeclaredField matches only fields declared on the object's own class, so a
                // tag naming a field inherited from a superclass takes the unknown-field path.
                Field field = obj.getClass().getDeclaredField(name);
                // Transient fields are not read even when their tag is present; the tag and its
                // subtree are skipped.
                if (Modifier.isTransient(field.getModifiers())) {
                    unknownTag("Field is transient in domain model: " + obj.getClass().getName() + "." + field.getName());
                    return;
                }
                field.setAccessible(true);
                // handleRead gets this object as IObjectReader, whose handle methods below push
                // the state for this element; the field is made accessible first so those states
                // can set it.
                NodeTypes.getNodeType(field.getType()).handleRead(this, field, attributes);
            } catch (NoSuchFieldException e) {
                // An unknown field is logged and its subtree skipped rather than failing the read.
                unknownTag("Unknown field '" + name + "' in " + obj.getPath());
            }
            catch (Exception e) {
                // Any other failure aborts the read and names the tag and the object's path.
                throw new RuntimeException("failed reading '" + name + "' on " + obj.getPath(), e);
            }
        }

        /**
         * The pushed state takes every event up to and including this tag's end, so nested tags
         * never reach this object.
         */
        private void unknownTag(String msg) {
            context.log(msg);
            states.push(new UnknownTagState());
        }

        @Override
        public void handleString(Field field) {
            states.push(new StringReaderState(obj, field));
        }

        @Override
        public void handleBinary(Field field) {
            states.push(new BinaryReaderState(obj, field));
        }

        @Override
        public void handleInteger(Field field) {
            states.push(new IntegerReaderState(obj, field));
        }

        @Override
        public void handleBoolean(Field field) {
            states.push(new BooleanReaderState(obj, field));
        }

        @Override
        public void handleDecimal(Field field) {
            states.push(new DecimalReaderState(obj, field));
        }

        @Override
        public void handleList(Field field, Attributes attributes) {
            states.push(new ListReaderState<>(obj, field, attributes));
        }

        /**
         * The child is created and stored in the field before its state is pushed, so it is
         * attached to the parent while its own fields are read.
         */
        @Override
        public void handleObject(Field field, Attributes attributes) throws Exception {
            ModelNode<?> child = factory.createObject(obj, field);
            field.set(obj, child);
            states.push(new ObjectReaderState(child, attributes));
        }

        @Override
        public void handleEnum(Field field) {
            states.push(new EnumReaderState(obj, field));
        }

        @Override
        public void handleSelection(Field field) {
            states.push(new SelectionReaderState(obj, field));
        }

        @Override
        public void handleDate(Field field) {
            states.push(new DateReaderState(obj, field));
        }

        @Override
        public void handleDateTime(Field field) {
            states.push(new DateTimeReaderState(obj, field));
        }

        @Override
        public void handleEdecDate(Field field) {
            states.push(new EdecDateReaderState(obj, field));
        }

        @Override
        public void handleTimestamp(Field field) {
            states.push(new TimestampReaderState(obj, field));
        }

        @Override
        public void handleFile(Field field) {
            states.push(new FileReaderState(obj, field));
        }

        @Override
        public void handleEnumPrimitive(Field field) {
            states.push(new EnumPrimitiveReaderState(obj, field));
        }

        @Override
        public void handleBooleanPrimitive(Field field) {
            states.push(new BooleanPrimitiveReaderState(obj, field));
        }

        @Override
        public void handleIntegerPrimitive(Field field) {
            states.push(new IntegerPrimitiveReaderState(obj, field));
        }

        @Override
        public void handleDoublePrimitive(Field field) {
            states.push(new DoublePrimitiveReaderState(obj, field));
        }

        @Override
        public void handleTimestampPrimitive(Field field) {
            states.push(new TimestampPrimitiveReaderState(obj, field));
        }

        @Override
        public void handleStringPrimitive(Field field) {
            states.push(new StringPrimitiveReaderState(obj, field));
        }

        @Override
        public void handleLongPrimitive(Field field) {
            states.push(new LongPrimitiveReaderState(obj, field));
        }

    }

    /**
     * Text is passed on untrimmed, so surrounding whitespace becomes part of the string value; the
     * binary state is the one that trims.
     */
    private class StringReaderState extends StateBase {

        public StringReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createString(context, parent, str, field));
        }
    }

    private class BinaryReaderState extends StateBase {

        public BinaryReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        /**
         * Trimmed so whitespace around the content, such as indentation, does not reach the
         * factory.
         */
        @Override
        public void handleCharacters(String str) throws Exception {
            String trimmed = str.trim();
            field.set(parent, factory.createBinary(context, parent, trimmed, field));
        }
    }

    private class IntegerReaderState extends StateBase {

        public IntegerReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createInteger(context, parent, str, field));
        }
    }

    private class BooleanReaderState extends StateBase {

        public BooleanReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createBoolean(context, parent, str, field));
        }
    }

    private class DecimalReaderState extends StateBase {

        public DecimalReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createDecimal(context, parent, str, field));
        }
    }

    private class DateReaderState extends StateBase {

        public DateReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createDate(context, parent, str, field));
        }
    }

    private class DateTimeReaderState extends StateBase {

        public DateTimeReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createDateTime(context, parent, str, field));
        }
    }
    private class EdecDateReaderState extends StateBase {

        public EdecDateReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createEdecDate(context, parent, str, field));
        }
    }

    private class TimestampReaderState extends StateBase {

        public TimestampReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createTimestamp(context, parent, str, field));
        }
    }
    private class FileReaderState extends StateBase {

        public FileReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createFile(context, parent, str, field));
        }
    }

    private class EnumReaderState extends StateBase {

        public EnumReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createEnum(str, field, parent));
        }
    }

    private class EnumPrimitiveReaderState extends StateBase {

        public EnumPrimitiveReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createEnumPrimitive(str, field, parent));
        }
    }

    /**
     * This and the primitive states below call factory methods without the logging context; the
     * boolean, integer, double, long, timestamp and string ones also omit the parent.
     */
    private class BooleanPrimitiveReaderState extends StateBase {

        public BooleanPrimitiveReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createBooleanPrimitive(str, field));
        }
    }

    private class IntegerPrimitiveReaderState extends StateBase {

        public IntegerPrimitiveReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createIntegerPrimitive(str, field));
        }
    }

    private class DoublePrimitiveReaderState extends StateBase {

        public DoublePrimitiveReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createDoublePrimitive(str, field));
        }
    }

    private class LongPrimitiveReaderState extends StateBase {

        public LongPrimitiveReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createLongPrimitive(str, field));
        }
    }

    private class TimestampPrimitiveReaderState extends StateBase {

        public TimestampPrimitiveReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createTimestampPrimitive(str, field));
        }
    }

    private class StringPrimitiveReaderState extends StateBase {

        public StringPrimitiveReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) throws Exception {
            field.set(parent, factory.createStringPrimitive(str, field));
        }
    }

    /**
     * Collects text through StateBase like the other leaf states but sets nothing on its field.
     */
    private class SelectionReaderState extends StateBase {

        public SelectionReaderState(ModelNode<?> parent, Field field) {
            super(parent, field);
        }

        @Override
        public void handleCharacters(String str) {
            // the text of a selection is not read
        }
    }

    /**
     * Reads a list element: each child element becomes one new entry of the list's entry type,
     * read as an object; the entries' tag names are not checked.
     */
    private class ListReaderState<T extends ListEntry<T>> implements State {

        private final ListNodeBase<?, T>    list;
        private final Class<T>              type;

        /**
         * Used for a root that is itself a list, filling the instance that read already created.
         */
        public ListReaderState(ListNodeBase<?, T> list) {
            this.list = list;
            this.type = list.getType();
        }

        /**
         * Used for a list field: the factory makes the list, it is stored in the field at once,
         * and enablement comes from the list tag's attributes.
         */
        public ListReaderState(ModelNode<?> parent, Field field, Attributes attributes) {
            this.list = factory.createList(parent, field);
            this.type = list.getType();
            try {
                field.set(parent, list);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            readEnablement(list, attributes);
        }

        @Override
        public void characters(String str) {
            // ignore whitespace inside a list
        }

        @Override
        public void endElement(String name) {
            // Only the list's own end tag arrives here, since each entry's end tag is taken by
            // that entry's ObjectReaderState.
            states.pop();
        }

        @Override
        public void startElement(String name, Attributes attributes) {
            T child;
            try {
                // Created from the list's entry type alone; neither the tag name nor the parent is
                // passed in.
                child = (T) factory.createObject(type);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Added before its fields are read, so entries keep document order.
            list.add(child);
            states.push(new ObjectReaderState(child, attributes));
        }
    }

    /**
     * Skips an unknown tag and everything inside it by counting nesting depth instead of tracking
     * tag names.
     */
    public class UnknownTagState implements State {
        private int nestingLevel = 0;
        @Override
        public void characters(String str) {
        }

        @Override
        public void endElement(String name) {
            // Example: for <a><b/></a> with a unknown, this state is pushed at <a> with level 0;
            // <b> raises it to 1, </b> finds 1 and lowers it to 0, and </a> finds 0 and pops. The
            // decrement after the pop only changes the discarded state.
            if (nestingLevel == 0) {
                states.pop();
            }
            nestingLevel--;
        }

        @Override
        public void startElement(String name, Attributes attributes) {
            nestingLevel++;
        }

    }

    /**
     * Base of the leaf states: collects the text of one element and hands it to handleCharacters
     * when the element ends.
     */
    private abstract class StateBase implements State {

        protected ModelNode<?>     parent;
        protected Field             field;
        private final StringBuilder text = new StringBuilder();

        public StateBase(ModelNode<?> parent, Field field) {
            this.parent = parent;
            this.field = field;
        }

        @Override
        public final void characters(String str) {
            // Chunks are joined here because SAX may split one text run over several characters
            // calls.
            text.append(str);
        }

        protected abstract void handleCharacters(String str) throws Exception;

        @Override
        public final void endElement(String name) {
            String str = text.toString();
            // An empty element such as <name/> sets nothing and leaves the field as it was; a
            // field still null then is offered to addMissingElements when the parent object
            // closes.
            if (!str.isEmpty()) {
                try {
                    handleCharacters(str);
                } catch (Exception e) {
                    // A conversion failure goes to Check.fail; the pop below runs only if that
                    // call returns.
                    Check.fail(e);
                }
            }
            states.pop();
        }

        @Override
        public void startElement(String name, Attributes attributes) {
            // Leaf elements hold only text; a nested tag is reported through Check.illegalState.
            Check.illegalState();
        }
    }

}
