/*
 * Turns a model tree into indented UTF-8 XML. serialize builds a DOM by letting the root print
 * itself through the callbacks below, which append to the document held in dom, and then
 * transforms that DOM into bytes. Both write methods serialize into a memory buffer first and copy
 * it out only after serialization has finished, so an exception during serialization leaves the
 * target untouched. Writing to a file can first copy the existing file aside as a backup, but only
 * when that file is non-empty, well-formed XML.
 */
package ch.bellevo.expovit.model.infra;

import ch.bellevo.expovit.model.infra.node.INode;
import ch.bellevo.expovit.model.infra.node.IRootNode;
import ch.bellevo.expovit.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class XMLWriter implements IXMLWriter {

    private static final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    /**
     * The document being built; serialize sets it and every callback uses it, so callbacks work
     * only during a serialize call, and one instance serializes one tree at a time.
     */
    private Document                            dom;

    public void write(File path, IRootNode<?> obj, boolean createBackup) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        serialize(buffer, obj);
        // An empty result leaves the existing file and any backup as they are.
        if (buffer.size() == 0) {
            return;
        }
        if (createBackup) {
            // The backup is made after serialization succeeded and before the file is overwritten.
            createBackupBestEffort(path);
        }
        ByteArrayInputStream input = new ByteArrayInputStream(buffer.toByteArray());
        FileOutputStream output = new FileOutputStream(path);
        FileUtil.copy(input, output);
    }

    private void createBackupBestEffort(File path) {
        // A missing, empty or malformed file is not copied, so such a file does not overwrite an
        // earlier backup.
        if (!path.exists() || path.length() == 0 || !fileIsValid(path)) {
            return;
        }
        // The backup path comes from FileUtil.addExtension with backup; copy errors are ignored,
        // so a failed backup does not stop the write.
        File backupFile = FileUtil.addExtension(path, "backup");
        try {
            if (path.exists()) {
                FileUtil.copyFile(path, backupFile);
            }
        } catch (IOException e) {
            // IGNORE
        }
    }

    private boolean fileIsValid(File path) {
        try {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // no external entities or DTDs are resolved while checking
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = parserFactory.newSAXParser();
            // The empty handler ignores content, so only well-formedness is checked; any parse or
            // IO exception counts as invalid.
            parser.parse(path, new DefaultHandler());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void write(OutputStream output, IRootNode<?> obj) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        serialize(buffer, obj);
        FileUtil.copy(new ByteArrayInputStream(buffer.toByteArray()), output);
    }

    private void serialize(OutputStream output, IRootNode<?> obj) throws Exception, TransformerFactoryConfigurationError {
        DocumentBuilder db = dbf.newDocumentBuilder();
        dom = db.newDocument();
        // The root element is named after the root's simple class name, which the reader checks
        // when the root opens.
        obj.printField(dom, this, obj.getClass().getSimpleName());
        ((Element) dom.getFirstChild()).setAttribute("schemaVersion", Integer.toString(obj.getSchemaVersion()));
        Transformer tr = TransformerFactory.newInstance().newTransformer();
        tr.setOutputProperty(OutputKeys.INDENT, "yes");
        tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        tr.setOutputProperty(OutputKeys.METHOD, "xml");
        tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        tr.transform(new DOMSource(dom), new StreamResult(output));
    }

    @Override
    public void setEnabled(Element element, INode<?> node) {
        // Mirrors the reader: only non-mandatory nodes carry an enabled attribute, written as true
        // or false.
        if (!node.isMandatory()) {
            element.setAttribute("enabled", Boolean.valueOf(node.isEnabled()).toString());
        }
    }

    @Override
    public Element createElement(Node parent, String name) {
        Element element = dom.createElement(name);
        parent.appendChild(element);
        return element;
    }

    @Override
    public void createCDATAChild(Node parent, String value) {
        parent.appendChild(dom.createCDATASection(value));
    }

    @Override
    public void appendTextNode(Node parent, String tagName, String value) {
        Element node = createElement(parent, tagName);
        node.setTextContent(value);
    }

    @Override
    public void printNonNodeField(Node parent, Object obj, String tagName) {
        // A null value writes no element, so the reader finds no tag for that field.
        if (obj == null) return;
        Element node = createElement(parent, tagName);
        // Dates are written as milliseconds since the epoch, so a Date of 1500 ms becomes 1500;
        // other values use toString.
        if (obj instanceof Date date) {
            node.setTextContent(Long.toString(date.getTime()));
        } else {
            node.setTextContent(obj.toString());
        }
    }

    @Override
    public void printPrimitive(Node parent, boolean value, String tagName) {
        Element node = createElement(parent, tagName);
        node.setTextContent(Boolean.toString(value));
    }

    @Override
    public void printPrimitive(Node parent, byte value, String tagName) {
        Element node = createElement(parent, tagName);
        node.setTextContent(Byte.toString(value));
    }

    @Override
    public void printPrimitive(Node parent, char value, String tagName) {
        Element node = createElement(parent, tagName);
        node.setTextContent(Character.toString(value));
    }

    @Override
    public void printPrimitive(Node parent, int value, String tagName) {
        Element node = createElement(parent, tagName);
        node.setTextContent(Integer.toString(value));
    }

    @Override
    public void printPrimitive(Node parent, long value, String tagName) {
        Element node = createElement(parent, tagName);
        node.setTextContent(Long.toString(value));
    }

    @Override
    public void printPrimitive(Node parent, float value, String tagName) {
        Element node = createElement(parent, tagName);
        node.setTextContent(Float.toString(value));
    }

    @Override
    public void printPrimitive(Node parent, double value, String tagName) {
        Element node = createElement(parent, tagName);
        node.setTextContent(Double.toString(value));
    }

    /**
     * Enums are written with name(), so an overridden toString does not change the file.
     */
    @Override
    public void printPrimitive(Node parent, Enum<?> value, String tagName) {
        Element node = createElement(parent, tagName);
        node.setTextContent(value.name());
    }

}
