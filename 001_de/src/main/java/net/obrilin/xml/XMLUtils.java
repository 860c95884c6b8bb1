/*
 * Parses XML into DOM trees (JAXP DocumentBuilder) or streams it through SAX1 handlers, writes DOM
 * trees back out as text, and reports on them. Every read path wraps IOException and
 * ParserConfigurationException into SAXException, so callers catch one exception type, which
 * createErrorMessage, dumpException or displayException can then render. Output goes either to a
 * PrintStream (printDOM, printDOMstats) or to a file through CPBufferedWriter (writeXMLFile); both
 * recurse from a document into its root element. main ties reading and statistics together as a
 * command-line check of XML files. The class keeps no state; each call builds its own factory,
 * parser or counter.
 */
package net.obrilin.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import net.obrilin.io.CPBufferedWriter;
import net.obrilin.io.DebugUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.AttributeList;
import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.HandlerBase;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A collection of utility routines for reading, writing and inspecting XML
 * documents.
 */

public final class XMLUtils {

    /**
     * Collects the attributes of a DOM element into a hash map.
     */
    public static HashMap getHashMap(final Element element) {
        // Keys are attribute names as reported by the DOM and values are their string values; the
        // map is sized to the attribute count.
        final NamedNodeMap attributes = element.getAttributes();
        final int length = attributes.getLength();
        final HashMap hm = new HashMap(length);
        for (int i = 0; i < length; i++) {
            final Attr attr = (Attr) attributes.item(i);
            hm.put(attr.getName(), attr.getValue());
        }
        return hm;
    }

    public static HashMap getHashMap(final AttributeList attributes) {
        if (attributes == null) return null;
        final int length = attributes.getLength();
        // Capacity is chosen so all attributes fit under HashMap's default 0.75 load factor
        // without rehashing, e.g. 6 attributes give (int)(6 / 0.75) + 1 = 9.
        final HashMap hm = new HashMap((int) (length / 0.75) + 1);

        for (int i = 0; i < length; i++) {
            hm.put(attributes.getName(i), attributes.getValue(i));
        }
        return hm;
    }

    public static String createErrorMessage(final SAXException se) {
        String message;
        // Parse exceptions carry a location, so they get a three-line message with system id, line
        // and text; other SAXExceptions give only their own message.
        if (se instanceof SAXParseException) {
            final SAXParseException pe = (SAXParseException) se;
            message = "File: " + pe.getSystemId() + "\n" + "Line: "
                    + pe.getLineNumber() + "\n" + "Mesg: " + pe.getMessage();
        }
        else message = se.getMessage();
        return message;
    }

    public static String getMessage(final SAXException ex) {
        return createErrorMessage(ex);
    }

    public static void main(final String args[]) {
        if (args.length == 0) {
            System.err.println("Usage: XMLUtils file.xml [file.xml]");
            // With no arguments the usage line is printed and the JVM exits with status 0.
            System.exit(0);
        }

        for (int i = 0; i < args.length; i++) {
            // repeat stays true only while parsing keeps failing, so a file is read again after
            // each failed attempt until it parses or the user skips it.
            boolean repeat = true;
            while (repeat) {
                try {
                    final Document d = readXMLFile(args[i]);
                    repeat = false;
                    System.out.println("Stats for " + args[i]);
                    XMLUtils.printDOMstats(d, System.out);
                }
                catch (final SAXException se) {
                    // A failed parse leaves repeat true, which leads to the prompt below.
                    parseError(se, System.out);
                }
                if (repeat) {
                    System.out
                            .println("Press s [return] to skip and parse the next file. "
                                    + "Any other input will reread " + args[i]);
                    // Input starting with "s" leaves the inner loop and moves to the next
                    // argument; anything else loops back and rereads the same file.
                    final String command = DebugUtils.readLine();
                    if (command.startsWith("s")) break;
                }
            }
        }
    }

    public static String normalizeString(final String str) {
        final int strLen = str.length();
        // Replaces the four characters that would break markup or a double-quoted attribute value
        // with entity references, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;; all other
        // characters, apostrophes included, are copied unchanged.
        final StringBuffer nStr = new StringBuffer(strLen);
        for (int i = 0; i < strLen; i++) {
            final char ch = str.charAt(i);
            switch (ch) {
            case '<':
                nStr.append("&lt;");
                break;
            case '>':
                nStr.append("&gt;");
                break;
            case '&':
                nStr.append("&amp;");
                break;
            case '"':
                nStr.append("&quot;");
                break;
            default:
                nStr.append(ch);
            }
        }
        return nStr.toString();
    }

    /**
     * Shows the exception in an error dialog.
     */
    public static void displayException(final SAXException se) {
        // The dialog has no parent component, so it is centred on the screen rather than over an
        // application window.
        JOptionPane.showMessageDialog(null, getMessage(se),
                "Error during parsing: ", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows the exception in an error dialog, see displayException().
     */
    public static void parseError(final SAXException se) {
        displayException(se);
    }

    public static void dumpException(final SAXException se, final PrintStream out) {
        // Same content as createErrorMessage, but written line by line to the given stream.
        if (se instanceof SAXParseException) {
            final SAXParseException pe = (SAXParseException) se;
            out.println("File: " + pe.getSystemId());
            out.println("Line: " + pe.getLineNumber());
            out.println("Mesg: " + pe.getMessage());
        }
        else out.println("Mesg: " + se.getMessage());
    }

    public static void parseError(final SAXException se, final PrintStream out) {
        dumpException(se, out);
    }

    public static void printDOM(final Node node, final PrintStream pout) {
        // Prints the subtree recursively; node types not listed below, such as comments, produce
        // no output.
        final short type = node.getNodeType();
        String value;
        switch (type) {
        case Node.DOCUMENT_NODE:
            // Only the document element is visited after the declaration, so nodes that sit
            // outside the root element are not printed.
            pout.println("<?xml version=\"1.0\" ?>");
            printDOM(((Document) node).getDocumentElement(), pout);
            break;

        case Node.ELEMENT_NODE:
            pout.print("<");
            pout.print(node.getNodeName());

            final NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                final Node attr = attrs.item(i);
                pout.print(" " + attr.getNodeName() + "=\""
                        + normalizeString(attr.getNodeValue()) + "\"");
            }
            // Attribute values are escaped with normalizeString, but text node values further down
            // are printed as they are.
            pout.println(">");

            final NodeList children = node.getChildNodes();
            if (children != null) {
                for (int i = 0, len = children.getLength(); i < len; i++) {
                    printDOM(children.item(i), pout);
                }
            }
            break;

        case Node.ENTITY_REFERENCE_NODE:
            pout.print("&");
            pout.print(node.getNodeName());
            pout.print(";");
            break;

        case Node.CDATA_SECTION_NODE:
            pout.print("<![CDATA[");
            pout.print(node.getNodeValue());
            pout.print("]]>");
            break;

        case Node.TEXT_NODE:
            pout.print(node.getNodeValue());
            break;

        case Node.PROCESSING_INSTRUCTION_NODE:
            pout.print("<?");
            pout.print(node.getNodeName());
            value = node.getNodeValue();
            pout.print(" ");
            pout.print(value);
            pout.print("?>");
            break;
        default:
            break;
        }

        // The end tag is written after the switch, once all children have been printed, preceded
        // by a line break.
        if (type == Node.ELEMENT_NODE) {
            pout.println();
            pout.print("</");
            pout.print(node.getNodeName());
            pout.print('>');
        }
    }

    /**
     * Counts the nodes of each type in the DOM tree and prints the statistics.<br>
     * The counted types are:
     * <ol>
     * <li>Document
     * <li>Element
     * <li>Entity Reference
     * <li>CDATA Section
     * <li>Text Node
     * <li>Processing Instruction
     * </ol>
     */
    public static void printDOMstats(final Node node, final PrintStream pout) {
        // A fresh DOMContext per call keeps counts from different documents apart.
        final DOMContext context = new DOMContext();
        context.scanDOM(node);
        pout.println();
        pout.println("Document Statistics:");
        pout.println("====================================");
        pout.println("Document Nodes:           " + context.counts[0]);
        pout.println("Element Nodes:            " + context.counts[1]);
        pout.println("Entity Reference Nodes:   " + context.counts[2]);
        pout.println("CDATA Sections:           " + context.counts[3]);
        pout.println("Text Nodes:               " + context.counts[4]);
        pout.println("Processing Instructions:  " + context.counts[5]);
        pout.println("                          " + "----------");
        int total = 0;
        // The total is the sum of the six counters, so node types that are not counted, such as
        // comments, are left out of it as well.
        for (int i = 0; i < context.counts.length; i++)
            total += context.counts[i];
        pout.println("Total:                    " + total + " Nodes");
    }

    private static final class DOMContext {
        /**
         * Index order is document, element, entity reference, CDATA, text, processing instruction,
         * matching the labels printDOMstats prints.
         */
        int counts[] = { 0, 0, 0, 0, 0, 0 };

        /**
         * Recurses through the tree, incrementing the one counts array shared by all recursive
         * calls; the returned array is that same field, not a copy.
         */
        public int[] scanDOM(final Node node) {
            switch (node.getNodeType()) {
            case Node.DOCUMENT_NODE:
                counts[0]++;
                final Document d = (Document) node;
                // As in printDOM, a document contributes one count and then only its root element
                // is scanned.
                scanDOM(d.getDocumentElement());
                break;
            case Node.ELEMENT_NODE:
                counts[1]++;
                final NodeList children = node.getChildNodes();
                // Only elements are descended into; every other counted type is a leaf here.
                if (children != null) for (int i = 0, len = children
                        .getLength(); i < len; i++)
                    scanDOM(children.item(i));

                break;

            case Node.ENTITY_REFERENCE_NODE:
                counts[2]++;
                break;

            case Node.CDATA_SECTION_NODE:
                counts[3]++;
                break;

            case Node.TEXT_NODE:
                counts[4]++;
                break;

            case Node.PROCESSING_INSTRUCTION_NODE:
                counts[5]++;
                break;
            }
            return counts;
        }
    }

    public static void processXMLFile(final String f, final DocumentHandler handler) throws SAXException {
        // Validation is on by default.
        processXMLFile(f, handler, true);
    }

    public static void processXMLFile(final String f, final DocumentHandler handler, final boolean validating)
            throws SAXException {
        // A single HandlerBase fills the DTD, entity and error roles; its error and warning
        // callbacks do nothing and fatalError throws, so by default only fatal errors stop the
        // parse.
        final HandlerBase b = new HandlerBase();
        processXMLFile(f, handler, b, b, b, validating);
    }

    public static void processXMLFile(final String f, final DocumentHandler dh, final DTDHandler dtdh,
            final EntityResolver er, final ErrorHandler eh, final boolean validating)
            throws SAXException {
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(false);
        // Namespace processing is off, so element and attribute names are reported with any prefix
        // intact.
        factory.setValidating(validating);

        Parser parser = null;
        try {
            // The SAX1 Parser is taken from the SAXParser because the handlers passed in are SAX1
            // interfaces.
            parser = factory.newSAXParser().getParser();
        }
        catch (final ParserConfigurationException pce) {
            throw new SAXException("Could not create parser: " + pce.getMessage());
        }

        // All handlers must be set before parse is called, as the parser uses them during the
        // parse.
        parser.setDocumentHandler(dh);
        parser.setDTDHandler(dtdh);
        parser.setErrorHandler(eh);
        parser.setEntityResolver(er);
        try {
            // The file name is turned into a file: URL from its absolute path so the parser gets a
            // system id and can resolve relative references against it.
            parser.parse("file:///" + (new File(f)).getAbsolutePath());
        }
        catch (final IOException ioe) {
            throw new SAXException("IOException: " + ioe.getMessage());
        }
    }

    /**
     * Read XML document from file with validation turned on
     */
    public static Document readXMLFile(final String fname) throws SAXException {
        // Validation is on by default, as with processXMLFile.
        return readXMLFile(fname, /* validating = */true);
    }

    public static Document readXMLFile(final String fname, final boolean validating)
            throws SAXException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
        // Settings mirror the SAX path: no namespace awareness, validation as requested.
        factory.setNamespaceAware(false);
        factory.setValidating(validating);
        DocumentBuilder builder = null;

        try {
            builder = factory.newDocumentBuilder();
        }
        catch (final ParserConfigurationException pce) {
            throw new SAXException("Could not create builder: " + pce.getMessage());
        }

        try {
            // Parsing from a File lets the builder use the file's location as the system id.
            return builder.parse(new File(fname));
        }
        catch (final IOException ioe) {
            throw new SAXException("IOException: " + ioe.getMessage());
        }
    }

    /**
     * Read XML document from a stream, validating if requested
     */
    public static Document readXMLStream(final InputStream istream, final boolean validating)
            throws SAXException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(validating);
        DocumentBuilder builder = null;

        try {
            builder = factory.newDocumentBuilder();
        }
        catch (final ParserConfigurationException pce) {
            throw new SAXException("Could not create builder: " + pce.getMessage());
        }

        try {
            // The stream gives the builder no location, unlike the file-based readXMLFile.
            return builder.parse(istream);
        }
        catch (final IOException ioe) {
            throw new SAXException("IOException: " + ioe.getMessage());
        }
    }

    /**
     * Write XML node to named file using UTF-8 encoding.
     */
    public static void writeXMLFile(final Node node, final String filename)
            throws IOException {
        // A null header means nothing is written before the tree.
        writeXMLFile(node, filename, null);
    }

    /**
     * Write XML node to named file using UTF-8 encoding.
     * 
     * @param header
     *            in head of xml document i.e. doctype, comment
     */
    public static void writeXMLFile(final Node node, final String filename,
            final String header) throws IOException {
        CPBufferedWriter cbw = null;
        try {
            // The writer is opened with the encoding name UTF-8; no XML declaration is added
            // unless the caller supplies one in header.
            cbw = new CPBufferedWriter(filename, "UTF-8");

            // The header goes out first, on its own line, so it sits before the root element.
            if (header != null) cbw.writeLine(header);

            writeXMLFile(node, cbw);
            cbw.flush();
            // Flushing before close ensures buffered output reaches the file on the success path.
            cbw.close();
        }
        catch (final IOException ioe) {
            // On failure the writer is closed if it was opened; an error from that close is
            // dropped so the original IOException is the one rethrown.
            if (cbw != null) try {
                cbw.close();
            }
            catch (final IOException ioe2) {
            }
            throw ioe;
        }
    }

    private static void writeXMLFile(final Node node, final CPBufferedWriter cbw)
            throws IOException {
        // Recursive writer for one node; types without a case, such as comments, produce no
        // output.
        switch (node.getNodeType()) {
        case Node.DOCUMENT_NODE:
            // Only the root element is written, so content outside it in the document is not
            // written.
            writeXMLFile(((Document) node).getDocumentElement(), cbw);
            break;

        case Node.ELEMENT_NODE:
            cbw.write("<" + node.getNodeName());
            final NamedNodeMap attrs = node.getAttributes();
            // Attribute values are escaped and wrapped in double quotes, which normalizeString
            // makes safe by escaping quotes.
            for (int i = 0; i < attrs.getLength(); i++) {
                final Node attr = attrs.item(i);
                cbw.write(" " + attr.getNodeName() + "=\""
                        + normalizeString(attr.getNodeValue()) + "\"");
            }

            // An element with no children is written as a self-closing tag, e.g. <br />, rather
            // than a start and end tag pair.
            final NodeList children = node.getChildNodes();
            // a line break follows the start tag unless the first child is text,
            // and precedes the end tag unless the last child is text
            if (children.item(0) != null) {
                if (children.item(0).getNodeType() != Node.TEXT_NODE)
                    cbw.writeLine(">");
                else cbw.write(">");

                for (int i = 0, len = children.getLength(); i < len; i++)
                    writeXMLFile(children.item(i), cbw);

                if (children.item(children.getLength() - 1).getNodeType() != Node.TEXT_NODE)
                    cbw.newLine();
                // The end tag is always followed by a line break, whatever follows the element.
                cbw.writeLine("</" + node.getNodeName() + ">");
            }
            else cbw.writeLine(" />");

            break;

        case Node.ENTITY_REFERENCE_NODE:
            // Entity references are written by name, not expanded.
            cbw.writeLine("&" + node.getNodeName() + ";");
            break;

        case Node.CDATA_SECTION_NODE:
            // CDATA content is written raw because the section itself protects markup characters.
            cbw.writeLine("<![CDATA[" + node.getNodeValue() + "]]>");
            break;

        case Node.TEXT_NODE:
            // Text is escaped here, unlike in printDOM, so the file can be parsed again.
            cbw.write(normalizeString(node.getNodeValue()));
            break;

        case Node.PROCESSING_INSTRUCTION_NODE:
            // The processing instruction's target and data are joined by one space, with the data
            // written unescaped.
            cbw.write("<?"
                    + node.getNodeName());
            final String value = node.getNodeValue();
            cbw.writeLine(" " + value + "?>");
            break;
        }
    }
}
