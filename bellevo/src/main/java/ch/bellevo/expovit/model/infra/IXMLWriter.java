/*
 * Contract for writing model nodes into a W3C DOM tree. It creates elements under a parent node,
 * adds CDATA and text children, records a node's enabled state on an element and writes fields
 * that are not nodes. printPrimitive is overloaded for seven Java primitive types plus Enum, and
 * each overload takes the parent, the value and the field name.
 */
package ch.bellevo.expovit.model.infra;

import ch.bellevo.expovit.model.infra.node.INode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface IXMLWriter {

    public void setEnabled(Element e, INode<?> o);

    public Element createElement(Node parent, String tagname);

    public void createCDATAChild(Node parent, String value);

    public void appendTextNode(Node parent, String nodeName, String value);

    public void printNonNodeField(Node parent, Object value, String fieldName);

    public void printPrimitive(Node parent, boolean value, String fieldName);

    public void printPrimitive(Node parent, byte value, String fieldName);

    public void printPrimitive(Node parent, char value, String fieldName);

    public void printPrimitive(Node parent, int value, String fieldName);

    public void printPrimitive(Node parent, long value, String fieldName);

    public void printPrimitive(Node parent, float value, String fieldName);

    public void printPrimitive(Node parent, double value, String fieldName);

    public void printPrimitive(Node parent, Enum<?> value, String fieldName);

}
