/*
 * Builds empty DOM documents and turns a DOM tree into XML text or bytes by walking it with an
 * XmlPull serializer. toXmlString starts a document, recurses from the root element through
 * writeNode and writeChildren, and ends the document. toByteStream wraps that string in a byte
 * stream. The serializer factory is looked up from the service locator on first use and then
 * cached in a static field shared by all calls.
 */
package com.jalnetor.commons.xml;

import com.jalnetor.commons.di.ServiceLocator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DomXml {
  /**
   * Resolved lazily in getSerializer and stays null until the first serialization.
   */
  private static SerializerFactory serializerFactory;

  public static ByteArrayOutputStream toByteStream(Document doc)
      throws IllegalArgumentException, IllegalStateException, IOException {
    return writeToStream(doc);
  }

  public static Document newDocument() throws FactoryConfigurationError, ParserConfigurationException {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
  }

  /**
   * A null value becomes an empty text node, so the parent still gains a child.
   */
  public static void appendText(Document doc, Element parent, String value) {
    if (value == null) {
      value = "";
    }

    Node node = doc.createTextNode(value);
    parent.appendChild(node);
  }

  /**
   * Attributes are written before any child content because an XmlSerializer only accepts
   * attribute() while the start tag is still open.
   */
  private static void writeChildren(XmlSerializer s, Element element)
      throws IllegalArgumentException, IllegalStateException, IOException {
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); ++i) {
      writeNode(s, attributes.item(i));
    }
    NodeList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); ++i) {
      Node child = children.item(i);
      writeNode(s, child);
    }
  }

  private static void writeNode(XmlSerializer s, Node node)
      throws IllegalArgumentException, IllegalStateException, IOException {
    // Codes 1, 2, 4 and 3 are the DOM node types for element, attribute, CDATA section and text.
    // Any other type, such as comments or processing instructions, produces no output.
    if (node.getNodeType() == 1) {
      s.startTag(node.getNamespaceURI(), node.getNodeName());
      writeChildren(s, (Element) node);
      s.endTag(node.getNamespaceURI(), node.getNodeName());
    } else if (node.getNodeType() == 2) {
      s.attribute(node.getNamespaceURI(), node.getNodeName(), node.getNodeValue());
    } else if (node.getNodeType() == 4) {
      s.cdsect(node.getNodeValue());
    } else if (node.getNodeType() == 3) {
      s.text(node.getNodeValue());
    }
  }

  public static String toXmlString(Document doc) throws IllegalArgumentException, IllegalStateException, IOException {
    XmlSerializer s = null;

    try {
      s = getSerializer();
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    }
    StringWriter writer = new StringWriter();
    s.setOutput(writer);

    // Writes an XML declaration with encoding UTF-8 and standalone set to yes.
    s.startDocument("UTF-8", true);
    writeNode(s, doc.getDocumentElement());
    s.endDocument();

    return writer.toString();
  }

  public static Document newNamespaceAwareDocument() throws FactoryConfigurationError, ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    DocumentBuilder builder = factory.newDocumentBuilder();
    return builder.newDocument();
  }

  private static ByteArrayOutputStream writeToStream(Document doc)
      throws IllegalArgumentException, IllegalStateException, IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    String xml = toXmlString(doc);
    out.write(xml.getBytes());
    return out;
  }

  /**
   * Resolves the factory once and caches it, but each call still asks the factory for a serializer
   * through create().
   */
  private static XmlSerializer getSerializer() throws XmlPullParserException {
    if (serializerFactory == null) {
      serializerFactory = ServiceLocator.resolve(SerializerFactory.class);
    }
    return serializerFactory.create();
  }
}
