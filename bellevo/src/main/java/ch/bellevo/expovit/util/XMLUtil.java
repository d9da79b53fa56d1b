package ch.bellevo.expovit.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtil {

	/**
	 * Parses namespace-aware, so Node.getLocalName() is set on every element. The stream is closed.
	 */
	public static Document read(InputStream in) {
		// The stream is closed when parse returns or throws.
		try (in) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw Check.fail(e, "XML could not be read");
		}
	}

	/**
	 * The string value of the XPath expression; "" when it selects nothing.
	 */
	public static String getString(Node node, String xpath) {
		return (String) evaluate(node, xpath, XPathConstants.STRING);
	}

	public static NodeList findNodes(Node node, String xpath) {
		return (NodeList) evaluate(node, xpath, XPathConstants.NODESET);
	}

	private static Object evaluate(Node node, String xpath, javax.xml.namespace.QName type) {
		try {
			// A fresh XPath per call, since XPath objects are not thread safe. With no
			// NamespaceContext, a name step matches only elements in no namespace.
			return XPathFactory.newInstance().newXPath().evaluate(xpath, node, type);
		} catch (Exception e) {
			throw Check.fail(e, "XPath", xpath, "failed");
		}
	}
}
