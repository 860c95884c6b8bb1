package com.daltelin.pdt.project.util;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Assert;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * UTIL Class for manipulating XML elements
 */
public class XMLUtil
{
	/**
	 * This is only the starting capacity; the stream grows as needed.
	 */
	private static final int OUTPUT_STREAM_LENGTH = 2048;

	/**
	 * Return the Element from the parent node that has the specified attribute
	 * name with the value specified.
	 * 
	 * @param parent
	 *            - {@link Element} - Parent Element
	 * @param attributeName
	 *            - {@link String} - Attribute name for the Element to be located
	 * @param id
	 *            - {@link String} - Attribute value for the Element to be located
	 * 
	 * @return {@link Element} - Return the Element located or null if not found.
	 */
	public static Element getElementByAttribute(Element parent, String attributeName, String id)
	{
		if (parent != null && attributeName != null)
		{
			// "*" returns every descendant in document order, not only direct children, so the
			// first match in pre-order wins.
			NodeList children = parent.getElementsByTagName("*");
			for (int i = 0; i < children.getLength(); i++)
			{
				Element child = (Element) children.item(i);
				// id must not be null. getAttribute returns "" for a missing attribute, so an
				// empty id matches the first descendant that lacks it.
				if (id.equals(child.getAttribute(attributeName)))
					return child;
			}
		}
		return null;
	}

	/**
	 * Return the Element from the parent node that has the specified name and having the
	 * the specified attribute with the value specified.
	 * 
	 * @param parent
	 *            - {@link Element} - Parent Element
	 * @param attributeName
	 *            - {@link String} - Attribute name for the Element to be located
	 * @param attributeValue
	 *            - {@link String} - Attribute value for the Element to be located
	 * @param childElementName
	 *            - {@link String} - Child Element name to be searched. 
	 * 
	 * @return {@link Element} - Return the Element located or null if not found.
	 */
	public static Element getElementByAttribute(Element parent, String attributeName, String attributeValue,
			String childElementName)
	{
		if (parent != null && attributeName != null && childElementName != null)
		{
			NodeList children = parent.getElementsByTagName("*");
			for (int i = 0; i < children.getLength(); i++)
			{
				Element child = (Element) children.item(i);
				// attributeValue must not be null. A missing attribute reads as "", just as in the
				// method above.
				if (attributeValue.equals(child.getAttribute(attributeName)) && childElementName.equals(child.getNodeName()))
					return child;
			}
		}
		return null;
	}

	/**
	 * Return the Element from the parent node that has the specified value specified.
	 * 
	 * @param parent
	 *            - {@link Element} - Parent Element
	 * @param value
	 *            - {@link String} - Value for the Element to be located
	 * @return {@link Element} - Return the Element located or null if not found.
	 */
	public static Element getElementByValue(Element parent, String value)
	{
		if (parent != null && CorePdtUtil.isNotEmptyOrNull(value))
		{
			NodeList children = parent.getElementsByTagName("*");
			for (int i = 0; i < children.getLength(); i++)
			{
				Element child = (Element) children.item(i);
				// getTextContent joins the text of all descendants. An ancestor whose combined
				// text equals the value therefore matches before its children.
				if (child.getTextContent().equalsIgnoreCase(value)) {
					return child;
				} else {
					if (child.getChildNodes().getLength() > 0) {
						Element elementByValue = getElementByValue(child, value);
						if(null != elementByValue)
							return elementByValue;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Return the child node from the parent node that has the specified name specified.
	 * 
	 * @param parent
	 *            - {@link Element} - Parent Element
	 * @param elementName
	 *            - {@link String} - Name for the Element to be located
	 * @return {@link Element} - Return the Element located or null if not found.
	 */
	public static Element getChildElement(Element parent, String elementName)
	{
		if (parent != null && CorePdtUtil.isNotEmptyOrNull(elementName))
		{
			NodeList children = parent.getElementsByTagName("*");
			for (int i = 0; i < children.getLength(); i++)
			{
				Element child = (Element) children.item(i);
				// getNodeName includes any namespace prefix, e.g. "ns:item" does not match "item".
				if (child.getNodeName().equals(elementName))
					return child;
			}
		}
		return null;
	}

	/**
	 * Return the child Element from the parent node that has the specified name if exists.
	 * Otherwise creates a new Element based on the name and append it to the parent
	 * 
	 * @param parent
	 *            - {@link Element} - Parent Element
	 * @param elementName
	 *            - {@link String} - Name for the Element
	 * @return {@link Element} - The child Element (located or created)
	 */
	public static Element getChildElement(Element parent, String elementName, boolean createifNotExits)
	{
		// parent is required. A blank elementName skips the lookup and reaches createElement,
		// which rejects names that are not valid.
		Assert.isNotNull(parent);
		Element element = getChildElement(parent, elementName);
		if (element == null)
		{
			Document document = getDocument(parent);
			// The document is found by walking parent links. A parent not attached to a document
			// gets nothing created, and null is returned.
			if (document != null)
			{
				element = document.createElement(elementName);
				parent.appendChild(element);
			}
		}
		return element;
	}

	/**
	 * Find the Document object from the node specified.
	 * 
	 * @param element
	 *            - {@link Node} - The node used as the initial point to search
	 * @return {@link Document} - Document found or null (if not found)
	 */
	public static Document getDocument(Node element)
	{
		if (element != null)
		{
			// Only parent links are followed, so a detached subtree yields null even though it has
			// an owner document.
			if (element.getNodeType() == Node.DOCUMENT_NODE)
				return (Document) element;
			return getDocument(element.getParentNode());
		}
		return null;
	}

	/**
	 * Gets the Element for the Extension Point to contain the elements created by it.
	 * 
	 * @param docRoot
	 *            - {@link Element} - The Document Root Element
	 * @param extensionPointID
	 *            - {@link String} - Extension Point ID to which the children elements will be
	 *            added
	 * @param elementID
	 *            - {@link String} - Extension Point Element ID to be created
	 * @param attributeID
	 *            - {@link String} - Attribute ID used for the providerID
	 * @return {@link Element}
	 */
	public static Element getExtensionPointElement(Element docRoot, String extensionPointID, String elementID,
			String attributeID)
	{
		// The search covers all descendants, but a new element is always appended directly under
		// docRoot.
		Element extensionPoint = getElementByAttribute(docRoot, attributeID, extensionPointID);
		if (extensionPoint == null)
		{
			Document doc = docRoot.getOwnerDocument();
			extensionPoint = doc.createElement(elementID);
			extensionPoint.setAttribute(attributeID, extensionPointID);
			docRoot.appendChild(extensionPoint);
		}
		return extensionPoint;
	}

	/**
	 * Returns a boolean indicating whether the child Node is a node within the parent
	 * Node.
	 * 
	 * @param parent
	 *            - {@link Node} - The Element Node in which the child Element should be found
	 * @param child
	 *            - {@link Node} - The Child Element Node to search
	 * @return boolean
	 */
	public static boolean contains(Node parent, Node child)
	{
		if (parent != null && child != null && parent.hasChildNodes())
		{
			NodeList childs = parent.getChildNodes();
			for (int i = 0; i < childs.getLength(); i++)
			{
				Node node = childs.item(i);
				// Only direct children are checked, unlike the descendant searches above.
				if (node.equals(child))
					return true;
			}
		}
		return false;
	}

	/**
	 * Loads an XML file
	 * 
	 * @param path
	 *            - {@link String} - Path for the file to be loaded
	 * @return {@link Document} - The loaded XML Document
	 */
	public static Document getDocument(String path)
	{
		if (CorePdtUtil.isNotEmptyOrNull(path))
		{
			File file = new File(path);
			if (file.exists())
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = null;
				Document doc = null;
				try
				{
					// Empty strings allow no protocol, so the parser loads no external DTD or
					// schema.
					factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
					factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
					factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
					builder = factory.newDocumentBuilder();
					doc = builder.parse(file);
				}
				catch (ParserConfigurationException | SAXException | IOException e)
				{
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				}
				// A file that fails to parse gives an empty document. Null is returned only for a
				// blank path or a file that does not exist.
				if (doc == null)
					doc = builder.newDocument();
				return doc;
			}
		}
		return null;
	}

	/**
	 * Writes the xml document and returns a sequence of bytes that represents this document.
	 * 
	 * @param doc
	 *            - {@link Document} the XML document
	 * @return byte[] - Represents sequence of bytes that represents this document
	 */
	@SuppressWarnings("resource")
	public static byte[] writeXmlByteArray(Document doc)
	{
		ByteArrayOutputStream out = null;
		byte[] xmlBytes = null;
		try
		{
			if (doc != null)
			{
				Source source = new DOMSource(doc);
				out = new ByteArrayOutputStream(OUTPUT_STREAM_LENGTH);
				Result result = new StreamResult(out);
				// This changes the caller's document: adjacent text nodes are merged and empty
				// ones are removed.
				doc.normalize();
				TransformerFactory factory = TransformerFactory.newInstance();
				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				// Empty strings block any external DTD or stylesheet access during the transform.
				factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
				Transformer xformer = factory.newTransformer();
				// No indent or encoding is set, so the XML output defaults apply, including UTF-8.
				xformer.setOutputProperty(OutputKeys.METHOD, "xml");
				xformer.transform(source, result);
				xmlBytes = out.toByteArray();
			}
		}
		catch (TransformerException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
		finally
		{
			try
			{
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
		}
		// Null when doc is null or the transform fails.
		return xmlBytes;
	}
	
	/**
	 * Write a XML Document into a file
	 * @param document - XML document to be saved
	 * @param filePath - {@link String} the file to be save
	 * @throws IOException
	 */
	public static void writeToFile(Document document,String filePath) throws IOException
	{
		FileOutputStream out = null;
		try
		{
			File file = new File(filePath);
			if(!file.canWrite())
			{
				// The file is made writable before the document check, so this happens even when
				// nothing is written.
				file.setWritable(true);
			}
			if (document != null && CorePdtUtil.isNotEmptyOrNull(filePath))
			{
				// The document is serialized before the stream is opened, as opening it truncates the file.
				byte[] docBytes = XMLUtil.writeXmlByteArray(document);
				if (docBytes == null)
					throw new IOException("Unable to serialize the XML document");
				out = new FileOutputStream(filePath);
				out.write(docBytes);
				out.flush();
			}
		}
		finally
		{
			if(out!=null)
			{
				out.close();
			}
		}
	}

	/**
	 * Append the Element into the parent Element
	 * 
	 * @param parent
	 *            - {@link Element} - The parent Element
	 * @param importedNode
	 *            - {@link Element} - The new Element to be added
	 * @return {@link Node} - The node added to the parent.
	 */
	public static Node importNode(Element parent, Element importedNode)
	{
		if (parent != null && importedNode != null)
		{
			Document document = getDocument(parent);
			if (document != null)
			{
				// This is a deep copy into the parent's document. The given node stays unchanged,
				// and the copy is returned.
				Node convertedNode = document.importNode(importedNode, true);
				parent.appendChild(convertedNode);
				return convertedNode;
			}
		}
		return null;
	}

	/**
	 * Set the Text Node for the parent node using the name specified
	 * 
	 * @param parentElement
	 *            - {@link Element} - The Parent Element for the Text Node
	 * @param childTextNodeName
	 *            - {@link String} - The name of the Text Node
	 * @param newTextValue
	 *            - {@link String} - The value for the Text Node
	 */
	public static void setTextNodeValue(Element parentElement, String childTextNodeName, String newTextValue)
	{
		if (parentElement != null)
		{
			// An existing element with this name at any depth is reused; otherwise one is appended
			// directly under parentElement.
			Element textNodeElement = getChildElement(parentElement, childTextNodeName, true);
			Assert.isNotNull(textNodeElement);
			// setTextContent replaces all existing children of the element with a single text
			// node.
			textNodeElement.setTextContent(newTextValue);
		}
	}

}
