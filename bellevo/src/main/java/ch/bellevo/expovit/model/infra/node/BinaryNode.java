/*
 * Model leaf that holds raw bytes, with null meaning uninitialized, and exchanges them as UTF-8
 * text. Setters go through setValue(byte[], boolean), which returns on an unchanged value and
 * otherwise stores the array and fires a change event; parseValue stores directly without any
 * event. Reading as text decodes UTF-8 and asserts that the bytes survive a round trip, and XML
 * output writes that text as a CDATA child element.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.IXMLWriter;
import ch.bellevo.expovit.model.infra.LoggingContext;
import ch.bellevo.expovit.util.Check;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class BinaryNode extends PrimitiveBase<BinaryNode> {

    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
    /**
     * Held by reference: the byte[] constructor, getCopy and getByteArray share this array rather
     * than copying it, so writes into it bypass change events.
     */
    private byte[] value;

    public BinaryNode() {
    }

    public BinaryNode(final String value) {
        this.value = value.getBytes(DEFAULT_CHARSET);
    }

    public BinaryNode(final byte[] value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        // An uninitialized node reads as the empty string. The assertion below fails for bytes
        // that are not valid UTF-8, since decoding substitutes replacement characters and
        // re-encoding then differs; its message shows at most the first 20 bytes.
        if (!isInitialized()) return "";
        String result = new String(value, DEFAULT_CHARSET);
        Check.assertTrue(Arrays.equals(value, result.getBytes(DEFAULT_CHARSET)), "Binary conversion error: " + Arrays.toString(Arrays.copyOf(value, Math.min(value.length, 20))));
        return result;
    }

    public void setStringValue(final String value) {
        setValue(value.getBytes(DEFAULT_CHARSET));
    }

    @Override
    public void parseValue(final LoggingContext context, final String value) {
        Check.assertNotNull(value);
        this.value = value.getBytes(DEFAULT_CHARSET);
    }

    public void setValue(final byte[] value) {
        setValue(value, true);
    }

    public void setValue(final byte[] value, boolean dirty) {
        if (isSameValue(this.value, value)) return;
        this.value = value;
        fireEvent(dirty);
    }

    @Override
    public boolean isInitialized() {
        return value != null;
    }

    @Override
    protected void printInitializedField(final Node parent, final IXMLWriter writer, final String name) {
        Element e = writer.createElement(parent, name);
        writer.createCDATAChild(e, getStringValue());
    }

    @Override
    String getXmlValueString() {
        return "";
    }

    @Override
    public String getValue() {
        return getStringValue();
    }

    @Override
    public String toString() {
        return getStringValue();
    }

    @Override
    public void setValue(Object value, boolean dirty) {
        // Only a byte array or null is accepted; a String or any other type fails this cast.
        setValue((byte[]) value, dirty);
    }

    @Override
    public BinaryNode getCopy(ModelNode<?> parent) {
        BinaryNode result = new BinaryNode(value);
        super.completeCopy(result, parent);
        return result;
    }

    @Override
    public boolean isEqual(BinaryNode other) {
        return isSameValue(value, other.value);
    }

    @Override
    public void traverse(ITraversal traversal) {
        traversal.visit(this);
    }

    @Override
    public void clear() {
        // The null literal binds to the byte[] overload, not the Object one.
        setValue(null, true);
    }

    @Override
    public void cumulate(BinaryNode other) {
        // does not make sense
    }

    public InputStream asInputStream() {
        Check.assertTrue(isInitialized());
        return new ByteArrayInputStream(value);
    }

    public byte[] getByteArray() {
        return value;
    }

    public interface Listener {
    	void changed(BinaryNode node);
    }
}
