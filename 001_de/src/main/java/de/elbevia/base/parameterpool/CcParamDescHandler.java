/*
 * Builds a CcParameterDefinition tree by SAX-parsing a UTF-8 XML stream with the Xerces parser.
 * getRootElement wires a fresh handler in as content and error handler, parses, and returns the
 * root node recorded during parsing. startElement creates a node for each of five known element
 * names, attaches it to the current node and pushes that parent on a stack; endElement pops the
 * stack when a known element closes. Any other element has its text gathered through characters
 * and stored as an attribute of the current node when it ends. DtdResolver maps a system id ending
 * in .dtd to a file of the same name in a base directory.
 */
package de.elbevia.base.parameterpool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Stack;

import net.brarara.util.GenLog;
import net.brarara.util.GenSaxHandler;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class CcParamDescHandler extends GenSaxHandler {

    /**
     * These names are compared with the SAX local name, not the qualified name, in both
     * startElement and endElement.
     */
    private final static String PARAMETER_DEF = new String("ParameterDefinition");
    private final static String PARAMETER_GROUP = new String("ParameterGroup");
    private final static String PARAMETER = new String("Parameter");
    private final static String ENUMERATION = new String("Enumeration");
    private final static String ENUM_ITEM = new String("Item");

    /**
     * Set when ParameterDefinition starts and passed into each group and parameter constructor; a
     * Parameter or group met before it receives null.
     */
    private CcParameterDefinition rootElement;
    /**
     * Node that receives attributes and children; null before the first known element and again
     * after the outermost one closes.
     */
    private CcElement aktElement = null;

    /**
     * Name and gathered text of an unknown child element; the name is null whenever no text is
     * being stored.
     */
    private String aktElemName = null;
    private StringBuffer aktChars = null;

    /**
     * Holds the parents of the open known elements; the root is never pushed because its parent is
     * null.
     */
    private Stack elements = new Stack();

    /**
     * Instances are made only inside getRootElement, so each parse gets fresh state.
     */
    private CcParamDescHandler() {
        super();
    }

    public final static CcParameterDefinition getRootElement(File baseDir,
            InputStream is)
            throws Exception {

        // The absolute base directory becomes the only place DtdResolver looks for DTD files.
        return getRootElement(new DtdResolver(baseDir.getAbsolutePath()), is);

    }

    public final static CcParameterDefinition getRootElement(
            EntityResolver resolver,
            InputStream is)
            throws Exception {

        // Fails with a SAXException if the named Xerces class cannot be loaded.
        XMLReader parser =
            XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");

        CcParamDescHandler handler = new CcParamDescHandler();

        parser.setContentHandler(handler);
        parser.setErrorHandler(handler);
        // Consulted for external entities such as the DTD named in the document.
        parser.setEntityResolver(resolver);
        // external general entities are not expanded
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);

        InputStreamReader inStrRdr = null;
        try {
            // Passing a Reader makes the parser decode UTF-8 whatever encoding the XML declaration
            // names.
            inStrRdr = new InputStreamReader(is, "UTF-8");
            parser.parse(new InputSource(inStrRdr));
        } finally {
            if (inStrRdr != null) {
                inStrRdr.close();
                inStrRdr = null;
            }
        }

        // Null if the document had no ParameterDefinition element.
        return handler.rootElement;

    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attrs) throws SAXException {

        // Cleared so that text of a previously ended unknown element is never stored again.
        aktElemName = null;
        CcElement parentElement = null;
        boolean needFillAttribs = false;

        // Each known branch keeps the old current node as parent and makes the new node current.
        if (localName.equals(PARAMETER_DEF)) {
            needFillAttribs = true;
            parentElement = aktElement;
            aktElement = new CcParameterDefinition();
            rootElement = (CcParameterDefinition)aktElement;
        } else if (localName.equals(PARAMETER_GROUP)) {
            needFillAttribs = true;
            parentElement = aktElement;

            String val =
                attrs.getValue(CcParameterGroup.ATTR_ARRAY);

            // Matches without case, e.g. "TRUE" gives a CcParameterGroupArray; a missing value or
            // "yes" gives a plain CcParameterGroup.
            if ((val != null) && (val.equalsIgnoreCase("true"))) {
                aktElement = new CcParameterGroupArray(rootElement);
            } else {
                aktElement = new CcParameterGroup(rootElement);                
            }
            
        } else if (localName.equals(PARAMETER)) {
            needFillAttribs = true;
            parentElement = aktElement;
            aktElement = new CcParameter(rootElement);
        } else if (localName.equals(ENUMERATION)) {
            needFillAttribs = true;
            parentElement = aktElement;
            aktElement = new CcEnumerationElem();
        } else if (localName.equals(ENUM_ITEM)) {
            needFillAttribs = true;
            parentElement = aktElement;
            aktElement = new CcEnumItem();
        } else {
            // For example, a child <Label>abc</Label> inside a Parameter ends up as
            // addAttribute("Label", "abc") on that parameter.
            aktElemName = localName;
            aktChars = new StringBuffer();
        }

        // Parent is null only when no known element is open, i.e. for the root.
        if (parentElement != null) {
            parentElement.addElement(aktElement);
            elements.push(parentElement);
        }

        if (needFillAttribs) {
            // Attributes are added before the trim check below, so shouldTrimValue already sees
            // them.
            for (int i = 0; i < attrs.getLength(); i++) {
                aktElement.addAttribute(attrs.getLocalName(i),
                    attrs.getValue(i));
            }
        
            // A single Parameter that does not want trimmed values switches trimming off for the
            // whole definition; nothing here switches it back on.
            if (aktElement instanceof CcParameter) { 
                if (!((CcParameter)aktElement).shouldTrimValue()) {
                    if (rootElement != null) {
                        rootElement.setTrimValueActive(false);                     
                    } else {
                        // Reached when a Parameter appears before any ParameterDefinition.
                        GenLog.dumpWarningMessage("CcParamDescHandler.startElement: rootElement == null");
                    }
                }                   
            }
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // Text directly inside a known element is dropped, since startElement left the name null
        // for it.
        if ((aktElement != null) && (aktElemName != null) && (aktChars != null)) {
            aktElement.addAttribute(aktElemName, aktChars.toString());
        }

        // Reset so that text after a closed child is not gathered.
        aktChars = null;
        aktElemName = null;

        if (localName.equals(ENUMERATION)
                || localName.equals(ENUM_ITEM)
                || localName.equals(PARAMETER)
                || localName.equals(PARAMETER_GROUP)
                || localName.equals(PARAMETER_DEF)) {

            // Popping restores the parent; an empty stack means the root just closed.
            if (!elements.empty()) {
                aktElement = (CcElement)elements.pop();
            } else {
                aktElement = null;
            }

        }

    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        // SAX may split one text run into several calls, so chunks are appended, not replaced.
        if (aktChars != null) {
            aktChars.append(ch, start, length);
        }

    }

    /**
     * Parses one file, looks up DTDs in that file's directory, and logs the dumped tree; any
     * exception is only logged.
     */
    public static void main(String[] args) {
        try {
            File f =
                new File("Q:/Quellcodes/Java/Base/ParameterPool/data/RsbParameter.xml");

            CcParameterDefinition rootElem =
                CcParamDescHandler.getRootElement(f.getParentFile(),
                    new FileInputStream(f));
            
            GenLog.dumpMessage(rootElem.dump());
        } catch (Exception e) {
            GenLog.dumpException(e);
        }

    }

    /**
     * Keeps only a directory; the directory part of the system id is ignored.
     */
    private static final class DtdResolver implements EntityResolver {
        private String path;

        public DtdResolver(String path) {
            this.path = path;
        }

        public InputSource resolveEntity(String publicId, String systemId)
                throws SAXException, IOException {

            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("DtDResolver: Public=" + publicId
                        + "   System=" + systemId);
            }

            // For example, system id "dtd/ParamDesc.dtd" with path "/data" opens
            // "/data/ParamDesc.dtd"; a missing file throws FileNotFoundException.
            if (systemId.toLowerCase().endsWith(".dtd")) {
                File f = new File(systemId);
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpDebugMessage("DtDResolver: File=" + f.getName());
                }
                return new InputSource(new FileInputStream(path + File.separator + f.getName()));
            } else {
                // Null lets the parser resolve the entity itself.
                return null;            
            }
        }
    } 

}
