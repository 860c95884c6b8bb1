package net.obrilin.varpool;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.obrilin.basetypes.CPDate;
import net.obrilin.basetypes.CPTime;
import net.obrilin.basetypes.CPTimeStamp;
import net.obrilin.basetypes.SpecializedMaps;
import net.obrilin.io.Base64;
import net.obrilin.misc.StringUtils;
import net.obrilin.xml.XMLUtils;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/**
 * This class can import an XML tree from a stream into a <i>Varpool</i>.
 * The SAX parser used does not perform validation of the XML.
 */
public final class XMLReader extends HandlerBase implements VarpoolConsts {

    // tags for being able to control state transition
    private static final int EMPTY = 0x00000000;

    /**
     * Each element tag owns one bit, so a set of allowed tags is held as a bit mask in nextTag and
     * tested with a single AND in startElement.
     */
    private static final int ELEMENT_R  = 0x00000001;
    private static final int ELEMENT_P  = 0x00000002;
    private static final int ELEMENT_V  = 0x00000004;
    private static final int ELEMENT_VA = 0x00000008;
    private static final int ELEMENT_AV = 0x00000010;
    private static final int ELEMENT_PA = 0x00000020;
    private static final int ELEMENT_AP = 0x00000040;

    /**
     * Inside the root or a pool any of these four entries may follow. This exact combined value is
     * also a TAG_MAP key, so the error message can list the choices.
     */
    private static final int ENTRIES = ELEMENT_P | ELEMENT_V | ELEMENT_PA 
            | ELEMENT_VA;


    // structures

    private static final SpecializedMaps.StringIntMap ELEMENT_MAP = 
            new SpecializedMaps.StringIntMap();

    /**
     * This map is keyed by the exact nextTag values that can be expected. A mask with no entry
     * here, such as EMPTY, prints as null in the "Expected" message.
     */
    private static final HashMap TAG_MAP;

    /**
     * These maps return 0 for an unknown key. getType relies on that, so no type code stored here
     * may be 0.
     */
    private static final SpecializedMaps.StringIntMap TYPE_MAP;


    // fields

    // Attribute Strings
    private final String NAME  = "n";
    /**
     * The attribute names used in the documents written by XMLWriter. NAME and TYPE are read
     * through getName and getType, INDEX directly in startElement.
     */
    private final String TYPE  = "t";
    private final String INDEX = "i";

    // the Pools being filled
    private final ArrayList vpStack = new ArrayList();

    /**
     * This is the pool that currently receives values, always the last entry of vpStack while
     * parsing. It starts as the pool passed in by the caller.
     */
    private Varpool top;

    // for remembering the name of the Variable to which the current Value 
    // belongs
    private final ArrayList nameStack = new ArrayList();


    /**
     * Set only between the start and end of a v or av element. characters() appends text only
     * while it is true and rejects non-blank text otherwise.
     */
    private boolean valueExpected;
    private StringBuffer valueBuffer;

    // data type of the current Variable or its elements if the Variable is an 
    // Array
    private int currentType;

    // index of the current Array element; -1 for a Scalar value and -2 if 
    // the Array element carries no index
    private int currentIndex;

    // The token that is expected.
    // Used to control the parser state.
    private int nextTag;


    // static code

    /*
     * Initializes the static variables.
     */
    static {
        // An unknown tag name maps to 0, so it fails the (thisTag & nextTag) check and is rejected
        // as an invalid tag.
        ELEMENT_MAP.put("r", ELEMENT_R);
        ELEMENT_MAP.put("p", ELEMENT_P);
        ELEMENT_MAP.put("v", ELEMENT_V);
        ELEMENT_MAP.put("va", ELEMENT_VA);
        ELEMENT_MAP.put("av", ELEMENT_AV);
        ELEMENT_MAP.put("pa", ELEMENT_PA);
        ELEMENT_MAP.put("ap", ELEMENT_AP);


        TAG_MAP = new HashMap();
        TAG_MAP.put(new Integer(ELEMENT_R), "r");
        TAG_MAP.put(new Integer(ELEMENT_AV), "av");
        TAG_MAP.put(new Integer(ELEMENT_AP), "ap");
        TAG_MAP.put(new Integer(ENTRIES), "p, v, pa, va");


        // type codes: byte block, boolean, date, timestamp, double, 
        // integer, string, time
        TYPE_MAP = new SpecializedMaps.StringIntMap();
        // The codes stored here are used as indexes into TYPENAMES and as the case labels in
        // storeValue, so the three must stay in step.
        TYPE_MAP.put("B", 2);
        TYPE_MAP.put("b", 6);
        TYPE_MAP.put("d", 11);
        TYPE_MAP.put("dt", 10);
        TYPE_MAP.put("f", 5);
        TYPE_MAP.put("i", 4);
        TYPE_MAP.put("s", 13);
        TYPE_MAP.put("t", 12);
    }


    // constructors

    /*
     * Sole constructor.
     */
    private XMLReader(final Varpool top) {
        // Starting here avoids a null top. startDocument then clears this pool and pushes it as
        // the bottom of vpStack.
        this.top = top;
    }



    // methods

    /**
     * Creates a Varpool and fills it with the ascii representation provided. 
     * The ascii is represented as XML and given by any 
     * <code>InputStream</code>.
     *
     * @param in from which the XML ascii should be taken
     * @return a Varpool that is filled with the representation read from the 
     *         stream.
     * @throws net.obrilin.varpool.VarpoolException
     *  if the input is null, parsing fails or an Exception in creating the 
     *  Varpool occurs
     */
    public static Varpool read(final InputStream in) throws VarpoolException {
        // The new pool is filled in place by the two-argument read. On a parse error the exception
        // propagates, and the partly filled pool is never returned.
        final DefaultVarpool result = new DefaultVarpool();

        read(result, in);

        return result;
    }



    /**
     * Read a Varpool from an XML stream into a Varpool.
     *
     * @param toFill the Varpool that receives the content read
     * @param in from which the XML ascii should be taken
     * @exception VarpoolException
     *  if one of the arguments is null, parsing fails or the Varpool cannot 
     *  be filled
     */
    public static void read(final Varpool toFill, final InputStream in) 
            throws VarpoolException {

        // argument checking
        if (toFill == null) {
            // A null argument is rejected before any parser is built.
            throw new VarpoolException("XMLReader.read(): Can't fill null "
                    + "Varpool.");
        }

        if (in == null) {
            throw new VarpoolException("XMLReader.read(): Can't fill "
                    + "Varpool from null input.");
        }


        try {
            final SAXParserFactory spf = SAXParserFactory.newInstance();
            // The old SAX1 Parser from getParser() reports elements by their raw qualified name,
            // which is what ELEMENT_MAP keys on.
            spf.setNamespaceAware(false);
            spf.setValidating(false);


            Parser parser = null;
            try {
                final SAXParser saxParser = spf.newSAXParser();
                // This is the SAX1 Parser, needed because this handler extends HandlerBase and
                // uses AttributeList.
                parser = saxParser.getParser();
            } catch (ParserConfigurationException pce) {
                // A ParserConfigurationException is wrapped in a SAXException so that one outer
                // catch turns every failure into a VarpoolException.
                throw new SAXException("Could not create parser: " 
                        + pce.getMessage()); 
            }

            // A fresh handler is created per call because it holds the parse state (stacks,
            // expected tag, buffer). Sharing one would mix documents.
            final XMLReader handler = new XMLReader(toFill);

            parser.setDocumentHandler(handler);
            parser.setDTDHandler(handler);
            // Registering the handler as entity resolver makes every external entity reference
            // fail through resolveEntity.
            parser.setEntityResolver(handler);
            parser.setErrorHandler(handler);


            // parse the XML tree
            try {
                // If parsing fails partway, the caller's pool keeps whatever was set before the
                // error; it was already emptied in startDocument.
                parser.parse(new InputSource(in));
            } catch (IOException ioe) {
                throw new SAXException("IOException: " + ioe.getMessage()); 
            }
        } catch (SAXException saxe) {
            // Both SAX and wrapped IO or configuration failures arrive here, so callers only ever
            // see VarpoolException.
            throw new VarpoolException("XMLReader.read():\n"
                    + XMLUtils.getMessage(saxe));
        }
    }


    /**
     * Public because of interface.
     * Varpools must never receivce external entities.
     *
     * @see org.xml.sax.HandlerBase#resolveEntity(String, String)
     * @exception org.xml.sax.SAXException 
     *  whenever an external entity is requested
     */
    public InputSource resolveEntity(final String publicId, 
            final String systemId) throws SAXException {

        // Any external entity aborts the whole parse rather than resolving to empty input.
        throw new SAXException("Varpool security violation: external " 
                + "entities are not allowed: <" + publicId + "> <" + systemId 
                + ">.");
    }

    /**
     * Public because of interface.
     * Perform initialisation work. The Varpool to be filled will first be
     * deleted if it contained anything.
     *
     * @see org.xml.sax.HandlerBase#startDocument()
     */
    public void startDocument() {
        // delete content of Varpool first because there is no way to 
        // guarantee from the outside that whatever user starts the import 
        // adresses this necessity
        top.deleteAll();
        // The stacks are cleared so that leftover state from an aborted earlier parse cannot leak
        // into this one.
        vpStack.clear();
        nameStack.clear();

        // The caller's pool is the bottom of the stack. A closing pool element pops back to it.
        vpStack.add(top);


        currentType = UNKNOWN;
        currentIndex = -1;
        valueExpected = false;

        valueBuffer = null;

        // The only valid first element is the root r.
        nextTag = ELEMENT_R;
    }


    /**
     * Public because of interface.
     * Start an XML element, check if it is valid in the current context, 
     * update state.
     *
     * @param name element name
     * @param attr list of attributes
     * @see org.xml.sax.HandlerBase#startElement(String, AttributeList)
     * @throws org.xml.sax.SAXException
     *  if the element or its attributes are invalid or a VarpoolException 
     *  occurs
     */
    public void startElement(final String name, final AttributeList attr) 
            throws SAXException {

        // An unknown name yields 0 here and is rejected by the mask test that follows.
        final int thisTag = ELEMENT_MAP.get(name);

        // check if current tag is allowed at the respective state
        if ((thisTag & nextTag) == 0) {
            throw new SAXException("Found invalid tag: <" + name 
                    + ">. Expected: " + TAG_MAP.get(new Integer(nextTag)));
        }


        // start elements that must not exist in other elements come first:
        if (nextTag == ELEMENT_R) {
            // determine valid elements to be set up next
            nextTag = ENTRIES;
            // The root carries no attributes and creates nothing; it only opens the entry level.
            return;
        }

        // from now on: state != ELEMENT_R

        switch (thisTag) {
            // p names a sub-pool in the current pool, and ap is a pool element of the pool array
            // whose name is on top of nameStack. Both push a new pool.
            case ELEMENT_P:
            case ELEMENT_AP: {
                // The pool is attached to its parent before it is filled. Later values are set
                // into the same object after it is already linked.
                final DefaultVarpool newPool = new DefaultVarpool();

                try {
                    int index;
                    switch (thisTag) {
                        case ELEMENT_P: {
                            // The key is pushed onto nameStack, so that endElement of p, which
                            // falls through into the shared branch, pops it again.
                            final String key = getName(name, attr);
                            top.setValue(key, newPool);
                            nameStack.add(key);
                            break;
                        }
                        default: {
                            // A missing i attribute gives index -2, which tells setValue to
                            // append. The writer leaves out i exactly for elements that follow
                            // without a gap.
                            final String sIndex = attr.getValue(INDEX);
                            if (sIndex == null) {
                                index = APPEND_AT_END_OF_ARRAY;
                            } else {
                                try {
                                    index = Integer.parseInt(sIndex);
                                } catch (NumberFormatException nfe) {
                                    throw new SAXException("Found invalid " 
                                            + "index " + sIndex);
                                }
                            }

                            // name of Parent Array must be on the stack
                            final String parentKey = (String) 
                                    nameStack.get(nameStack.size() - 1);
                            // Only pa allows ap, so the top of nameStack is the enclosing array's
                            // name at this point.
                            top.setValue(parentKey, index, newPool);
                        }
                    }
                } catch (VarpoolException e) {
                    // VarpoolException is wrapped because SAX handler methods may only throw
                    // SAXException.
                    throw new SAXException("VarpoolException: " 
                            + e.getMessage());
                }

                // stack new Pool and load new Pool to the memorizing stack
                vpStack.add(newPool);
                top = newPool;

                // determine valid elements to be set up next
                nextTag = ENTRIES;
                break;
            }
            // v opens a named scalar with its own type; av is one element of a value array whose
            // type was set when va opened.
            case ELEMENT_AV:
            case ELEMENT_V: {
                switch (thisTag) {
                    case ELEMENT_V: {
                        final String key = getName(name, attr);
                        // -1 marks a scalar, so storeValue sets the value without an index.
                        currentIndex = -1;
                        currentType = getType(key, attr);
                        nameStack.add(key);
                        break;
                    }
                    default: {
                        final String sIndex = attr.getValue(INDEX);
                        if (sIndex == null) {
                            // -2 means the element has no explicit index, same as for ap above.
                            currentIndex = APPEND_AT_END_OF_ARRAY;
                        } else {
                            try {
                                currentIndex = Integer.parseInt(sIndex);
                            } catch (NumberFormatException nfe) {
                                throw new SAXException("Found invalid " 
                                        + "index " + sIndex);
                            }
                        }
                    }
                }

                // From here the element's text is collected. nextTag EMPTY matches no tag, so any
                // child element inside v or av is rejected.
                valueExpected = true;
                valueBuffer = new StringBuffer();
                nextTag = EMPTY;    // no other elements expected here; wait for value
                break;
            }
            // pa and va only record the array name and, for va, its element type. Nothing is set
            // until the first element arrives.
            case ELEMENT_PA:
            case ELEMENT_VA: {
                switch (thisTag) {
                    case ELEMENT_PA: {
                        // Only ap may follow pa; only av may follow va.
                        nextTag = ELEMENT_AP;
                        break;
                    }
                    default: {
                        nextTag = ELEMENT_AV;
                    }
                }

                // The array name is pushed so that ap and av elements can find it, and endElement
                // of pa or va pops it.
                final String key = getName(name, attr);
                nameStack.add(key);

                switch (thisTag) {
                    case ELEMENT_VA: {
                        currentType = getType(key, attr);
                    }
                }
            }
        }
    }


    /**
     * Public because of interface.
     * Close an XML element, check if it is valid in the current context, 
     * update state.
     *
     * @param name element name
     * @see org.xml.sax.HandlerBase#endElement(String)
     */
    public void endElement(final String name) throws SAXException {
        // The value is stored before the tag dispatch, because closing v or av resets currentIndex
        // and, for v, currentType, both of which storeValue needs.
        if (valueExpected) {
            storeValue(name);
            valueExpected = false;
            valueBuffer = null;
        }


        // Closing tags are matched only through the state kept here, not against the opening tag
        // name, since the parser reports well-formedness errors.
        final int thisTag = ELEMENT_MAP.get(name);

        switch (thisTag) {
            // Closing p returns to the parent pool and then falls through to pop the pool's name
            // and reset the scalar state.
            case ELEMENT_P: {
                final int size = vpStack.size();

                switch (size) {
                    case 1: {
                        // remove the document Varpool (passed to topmost 
                        // Varpool by caller) from the stack
                        top = (Varpool) vpStack.remove(0);
                        break;
                    }
                    default: {
                        // The child pool is popped and the parent, now the last entry at size - 2,
                        // becomes current again.
                        vpStack.remove(size - 1);
                        top = (Varpool) vpStack.get(size - 2);
                    }
                }
                // fall through: the pool's name is removed as well
            }
            case ELEMENT_PA:
            case ELEMENT_VA:
            case ELEMENT_V: {
                currentType = UNKNOWN;
                currentIndex = -1;

                // The size check keeps closing the root or an unbalanced tag from failing on an
                // empty name stack.
                final int size = nameStack.size();
                if (size > 0) {
                    nameStack.remove(size - 1);
                }

                // determine valid elements to be set up next
                nextTag = ENTRIES;
                break;
            }
            // After one array element, only another element of the same kind may follow; the
            // closing va or pa is still handled because its name is in ELEMENT_MAP, not through
            // nextTag.
            case ELEMENT_AV: {
                currentIndex = -1;
                nextTag = ELEMENT_AV;
                break;
            }
            case ELEMENT_AP: {
                // Closing ap pops its element pool. The array's name stays on nameStack for the
                // next ap.
                final int size = vpStack.size();
                vpStack.remove(size - 1);
                top = (Varpool) vpStack.get(size - 2);

                currentIndex = -1;
                nextTag = ELEMENT_AP;
                break;
            }
        }
    }


    /**
     * Public because of interface.
     * Store the String indicated by ch
     *
     * @see org.xml.sax.HandlerBase#characters(char[], int, int)
     * @exception org.xml.sax.SAXException 
     *  if non-whitespace text occurs where no value is expected
     */
    public void characters(char ch[], int start, int length) 
            throws SAXException {

        // Whitespace between elements, such as pretty-printing indentation, is allowed; any other
        // text outside a value is an error.
        if (!valueExpected) {
            final String trimmed = StringUtils.trimChars(ch, start, length);

            // allow trimmable Strings on this Layer, but nothing else
            if (trimmed != null) {
                throw new SAXException("Found text where it is not allowed: " 
                        + trimmed);
            }
        } else {
            // SAX may deliver one text node in several chunks, so the text is collected and only
            // parsed in endElement.
            valueBuffer.append(ch, start, length);
        }
    }


    /**
     * This method is only for debugging purposes.
     * @param arg command line arguments
     */
    public static void main(final String[] arg) {
        // A missing argument throws ArrayIndexOutOfBoundsException, which is caught here and only
        // printed.
        try {
            final Varpool vp = new DefaultVarpool();

            vp.setPrettyPrinting(true);
            vp.readAscii(new FileInputStream(arg[0]));
            vp.writeAscii(new DataOutputStream(System.out));
            System.out.flush();
        } catch (Exception e) {
            System.err.println("Exception: " + e.getMessage());
        }
    }


    /**
     * Store the value in the characters read into the top of the values that 
     * is currently filled. This is parameterized by the current data type 
     * which has been stored in the attribute with the format code <i>t</i> and 
     * by the index in case the element signals an array value
     * that is parameterized by the attribute with the format code <i>i</i>.
     *
     * @param name the name of the tag of the current element that shall 
     *        get its value. It is used for exception context in case a value 
     *        problem occurs.
     * @throws org.xml.sax.SAXException 
     *  if the value for that tag is missing or invalid or cannot be stored
     */
    private void storeValue(final String name) throws SAXException {
        // An element with no text at all, e.g. <v n="a" t="i"></v>, is rejected before trimming.
        if (valueBuffer.length() == 0) {
            final String elementName = (String) 
                    nameStack.get(nameStack.size() - 1);

            throw new SAXException("Element with tag: <" + name 
                    + "> and name: " + elementName + " ends without value.");
        }

        // Surrounding whitespace from pretty printing is removed. For strings this keeps the
        // quotes, which mark the real value's ends.
        final String value = 
                StringUtils.trimChars(valueBuffer.toString());

        if (value == null) {
            throw new SAXException("Tag: <" + name + "> needs a value, "
                    + " contains only of whitespaces.");
        }

        Object source = null;

        switch (currentType) {
            // Strings are written in double quotes, so whitespace inside the quotes survives
            // trimming. For example, "\" ab \"" gives " ab ".
            case STRING: { // string
                final int limit = value.length();
                // A single character cannot hold both an opening and a closing quote. Two quotes
                // alone ("") give the empty string.
                if (limit == 0 || limit == 1) {
                    throw new SAXException("Found string that is too short: " 
                            + value);
                }

                // the value must start and end by quotation marks (")
                if (!value.startsWith("\"") || !value.endsWith("\"")) {
                    throw new SAXException("\" is missing in string: " 
                            + value);
                }

                source = value.substring(1, limit - 1);
                break;
            } 
            // Any boolean text other than 1, 0, true or false (in any letter case) leaves source
            // null and is rejected after the switch.
            case BOOLEAN: { // boolean
                if (value.equals("1") || value.toLowerCase().equals("true")) {
                    source = Boolean.TRUE;
                } else if (value.equals("0") 
                        || value.toLowerCase().equals("false")) {

                    source = Boolean.FALSE;
                }
                break;
            } 
            case INTEGER: { // integer
                try {
                    source = new Integer(value);
                } catch (NumberFormatException nfe) {
                    throw new SAXException("Found invalid integer: " + value);
                }
                break;
            } 
            case FP: { // double
                try {
                    source = new Double(value);
                } catch (NumberFormatException nfe) {
                    throw new SAXException("Found invalid double: " + value);
                }
                break;
            }
            case BLOB: { // byte block
                // The Base64 text may contain line breaks, since the writer places the encoded
                // data on its own line when not pretty printing.
                source = Base64.decode(value);
                break;
            }
            case DATE: { // date
                try {
                    source = new CPDate(value);
                } catch (IllegalArgumentException iae) {
                    throw new SAXException("Found invalid date: " 
                            + iae.getMessage());
                }
                break;
            }
            case TIME: { // time
                try {
                    source = new CPTime(value);
                } catch (IllegalArgumentException iae) {
                    throw new SAXException("Found invalid time: " 
                            + iae.getMessage());
                }
                break;
            }
            case DT: { // timestamp
                try {
                    source = new CPTimeStamp(value);
                } catch (IllegalArgumentException iae) {
                    throw new SAXException("Found invalid timestamp: " 
                            + iae.getMessage());
                }
                break;
            }
        }


        // A null source means an unrecognised boolean, or a byte block for which decode gave null.
        if (source == null) {
            throw new SAXException("Could not create value of type "
                    + TYPENAMES[currentType] + " from " + value);
        }

        try {
            // name of Parent Array must be on the stack
            final String parentKey = (String) 
                    nameStack.get(nameStack.size() - 1);

            // a Scalar value is set without index
            if (currentIndex == -1) {
                top.setValue(parentKey, source);
            } else {
                top.setValue(parentKey, currentIndex, source);
            }
        } catch (VarpoolException e) {
            throw new SAXException("VarpoolException: " + e.getMessage());
        }
    }



    /**
     * Helper method that returns the name given in the attribute <i>n</i>.
     *
     * @param tag for eliciting the tag name if an exception shall be thrown
     * @param attr the attributes from which the name value shall be gotten
     * @return the name taken from the respective attribute
     * which has the format String <i>n</i>
     * @throws org.xml.sax.SAXException 
     *  if the Name is missing
     */
    private String getName(final String tag, final AttributeList attr) 
            throws SAXException {

        // The "n" attribute is required on p, v, pa and va. An empty string is accepted as a name.
        final String name = attr.getValue(NAME);

        if (name == null) {
            throw new SAXException("Name missing at tag: <" + tag + ">.");
        }

        return name;
    }


    /**
     * Helper method that converts the coded type specification to 
     * the internal type code.
     *
     * @param tag for eliciting the tag name if an exception shall be thrown
     * @param attr the attributes from which the type value shall be gotten
     * @return the type code for the respective attribute which has the 
     * format String <i>t</i>
     * @throws org.xml.sax.SAXException 
     *  if the type is not specified or invalid
     */
    private int getType(final String tag, final AttributeList attr) 
            throws SAXException {

        final String s = attr.getValue(TYPE);

        if (s == null) {
            throw new SAXException("Type not specified in tag named: <" 
                    + tag + ">.");
        }

        // An unknown type letter maps to 0, which no entry in TYPE_MAP uses.
        final int type = TYPE_MAP.get(s);

        if (type == 0) {
            throw new SAXException("Invalid type found in tag named: <" 
                    + tag + ">."); 
        }

        return type;
    }
}
