package net.obrilin.varpool;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;

import net.obrilin.basetypes.CPDate;
import net.obrilin.basetypes.CPTime;
import net.obrilin.basetypes.CPTimeStamp;
import net.obrilin.io.Base64;

/**
 * Emits a Varpool (meaning the contents) to a XML-conformal octet stream. The 
 * target octet stream may
 * represent any subset of the UTF-8 encoded Unicode characters codes from 
 * Universal Character Set (UCS).
 */
final class XMLWriter implements VarpoolConsts {

    // constants

    /**
     * The number of spaces of indentation done per level of the pretty 
     * printing. ("Two Spaces per Tab")
     */
    private static final int CHARS_PER_LEVEL = 2;


    // fields

    private final DataOutput out;

    /**
     * With pretty printing, newlines and indentation are emitted between tags. Without it, the
     * output is one line except for byte blocks.
     */
    private boolean prettyPrinting;



    // constructors

    /**
     * Sole non-inheritable constructor. Constructs a XMLWriter.
     *
     * @param out the <i>DataOutput</i> to where the XML ascii should 
     *        be directed.
     * @param prettyPrinting denotes if we should pretty print (true) or just 
     *        emit everything in one line (false).
     */
    private XMLWriter(final DataOutput out, final boolean prettyPrinting) {
        this.out = out;
        this.prettyPrinting = prettyPrinting;
    }


    // methods

    /**
     * Emits the given Varpool in XML format to the given <i>DataOutput<i>.
     *
     * @param vp the Varpool to be emitted.
     * @param out the <i>DataOutput</i> to where the XML ascii should 
     *        be directed.
     * @param prettyPrinting denotes if we should pretty print (true) or just 
     *        emit everything in one line (false).
     * @throws java.io.IOException when an I/O error occurred.
     * @throws net.obrilin.varpool.VarpoolException
     *  when the XML format was violated.
     */
    public static void write(final Varpool vp, final DataOutput out, 
            final boolean prettyPrinting) 
            throws IOException, VarpoolException {

        // One writer per call; it holds only the output and the printing mode.
        new XMLWriter(out, prettyPrinting).emit(vp);
    }


    /**
     * Emits the contents of the given Varpool in XML format to the given 
     * <i>DataOutput<i>.
     *
     * @param vp the Varpool to be emitted.
     * @param out the <i>DataOutput</i> to where the XML ascii should 
     *        be directed.
     * @param prettyPrinting denotes if we should pretty print (true) or just 
     *        emit everything in one line (false).
     * @throws java.io.IOException when an I/O error occurred.
     * @throws net.obrilin.varpool.VarpoolException
     *  when the XML format was violated.
     */
    public static void writeWithoutHeader(final Varpool vp, 
            final DataOutput out, final boolean prettyPrinting) 
            throws IOException, VarpoolException {

        // The contents are written without the XML declaration or the r root, for embedding in an
        // outer document. Indentation still starts one level deep.
        new XMLWriter(out, prettyPrinting).emitContents(vp, CHARS_PER_LEVEL);
    }


    /**
     * Emits the given Varpool as XML to the <i>DataOutput</i> definen in the 
     * constructor of this <i>XMLWriter</i>.
     *
     * @throws java.io.IOException if IO had problems.
     * @throws net.obrilin.varpool.VarpoolException
     *  if there were inconsistencies in the internal Varpool representation.
     */
    private void emit(final Varpool vp) throws IOException, VarpoolException {
        // writeBytes keeps only the low byte of each char, which is right for this ASCII markup.
        // Non-ASCII text goes through emitString instead.
        out.writeBytes("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        newline();
        out.writeBytes("<r>");
        newline();

        // emit contents ...
        emitContents(vp, CHARS_PER_LEVEL);

        out.writeBytes("</r>");
    }


    /**
     * Emits the nested Varpool included in the parameter as XML leaf to the 
     * <i>DataOutput</i> definen in the constructor of this <i>XMLWriter</i>.
     *
     * @param name 
     *  the name of the Pool in its parent Varpool.
     * @param subVarpool 
     *  the Varpool that makes up the substance of this Pool.
     * @param offset 
     *  the number of spaces before emitting the start of the Varpool which is 
     *  nicely reflected when opening a text file with the resulting XML tree 
     *  in an editor.
     * @throws java.io.IOException if IO had problems.
     * @throws net.obrilin.varpool.VarpoolException
     *  if there were inconsistencies in the internal Varpool representation.
     */
    private void emitPool(final String name, final Varpool subVarpool, 
            final int offset) throws IOException, VarpoolException {

        final String offsetString = genOffset(offset);
        final int newOffset = offset + CHARS_PER_LEVEL;

        // The name is written without escaping, so it must not contain a quote, & or <.
        out.writeBytes(offsetString + "<p n=\"" + name + "\">");
        newline();

        // emit contents ...
        emitContents(subVarpool, newOffset);

        out.writeBytes(offsetString + "</p>");
        newline();
    }


    /**
     * Emits an element value representing a Varpool of an Array. This element 
     * can carry an index in case the parent <i>Array</i> is not in append mode.
     *
     * @param index 
     *  of the Varpool to be emitted if the parent <i>Array</i> is not 
     *  in append mode. -1 for appending this element value.
     * @param subVarpool 
     *  the Varpool that makes up the substance of this Pool.
     * @param offset
     *  the number of spaces before emitting the start of the Varpool which 
     *  is nicely reflected when opening a text file with the resulting XML
     *  tree in an editor.
     * @throws java.io.IOException if IO had problems.
     * @throws net.obrilin.varpool.VarpoolException
     *  if there were inconsistencies in the internal Varpool representation.
     */
    private void emitPool(final int index, final Varpool subVarpool, 
            final int offset) throws IOException, VarpoolException {

        final String offsetString = genOffset(offset);
        final int newOffset = offset + CHARS_PER_LEVEL;

        out.writeBytes(offsetString + "<ap");

        // The index is written only when the element does not follow its predecessor without a
        // gap. The reader appends elements that have no i.
        if (index != -1) {
            out.writeBytes(" i=\"" + index + "\">");
        } else {
            out.writeBytes(">");
        }
        newline();

        // emit contents ...
        emitContents(subVarpool, newOffset);

        out.writeBytes(offsetString + "</ap>");
        newline();
    }


    /**
     * Emits the Variables of the given Varpool as XML to the 
     * <i>DataOutput</i> definen in the constructor of this <i>XMLWriter</i>.
     *
     * @param vp 
     *  the Varpool that makes up the substance of this Pool.
     * @param offset
     *  the number of spaces before emitting the start of the Varpool which 
     *  is nicely reflected when opening a text file with the resulting 
     *  XML tree in an editor.
     * @throws java.io.IOException if IO had problems.
     * @throws net.obrilin.varpool.VarpoolException
     *  if there were inconsistencies in the internal Varpool representation.
     */
    private void emitContents(final Varpool vp, final int offset) 
            throws IOException, VarpoolException {

        final String offsetString = genOffset(offset);

        final Enumeration e = vp.getVarEnumeration();

        while (e.hasMoreElements()) {
            final Variable var = (Variable) e.nextElement();

            if (var instanceof Scalar) {
                // get next Scalar
                final Object value = var.getValue();
                final String name = var.getName();

                // Pools are written as p elements, empty scalars are skipped, and all other types
                // are written as v elements with their type code.
                final int type = AbstractVarpool.type(value);
    
                switch (type) {
                    case UNKNOWN: { // no value
                        break;
                    }
                    case VARPOOL: { // pool
                        emitPool(name, (Varpool) value, offset);
                        break;
                    }
                    default: { // simple types: store contents
                        // TYPENAMES must give back the same letter that the reader's TYPE_MAP maps
                        // to this type code.
                        emitVar(name, TYPENAMES[type], value, offset);
                    }
                }
            } else if (var instanceof Array) {
                final int newOffset = offset + CHARS_PER_LEVEL;

                final Array array = (Array) var;
                final String name = array.getName();
                final int type = array.type();

                switch (type) {
                    // An array with no element type is written as a pool array. If it is not
                    // empty, each element is cast to Varpool.
                    case UNKNOWN: // no value
                    case VARPOOL: { // pool
                        out.writeBytes(offsetString + "<pa n=\"" + name 
                                + "\">");
                        newline();

                        // iterate over array elements
                        final int size = array.size();
                        // append is the index that the reader will assign next. For example,
                        // elements at 0, 1 and 4 are written with no index, no index, and i="4".
                        int append = 0;
                        for (int i = 0; i < size; i++) {
                            // get next
                            final Varpool value = (Varpool) array.getValue(i);

                            // an index is only emitted after a gap
                            if (value != null) {
                                if (i == append) {
                                    emitPool(-1, value, newOffset);
                                    append++;
                                } else {
                                    emitPool(i, value, newOffset);
                                    append = i + 1;
                                }
                            }
                        }
                        out.writeBytes(offsetString + "</pa>");
                        newline();
                        break;
                    }
        
                    default: {
                        // emit Array opening tag
                        out.writeBytes(offsetString + "<va n=\"" + name);
                        out.writeBytes("\" t=\"" + TYPENAMES[type]);
                        out.writeBytes("\">");
                        newline();

                        // iterate over array elements
                        final int size = array.size();
                        int append = 0;
                        for (int i = 0; i < size; i++) {
                            // get next
                            final Object value = array.getValue(i);

                            // an index is only emitted after a gap
                            if (value != null) {
                                if (i == append) {
                                    emitVar(-1, value, newOffset);
                                    append++;
                                } else {
                                    emitVar(i, value, newOffset);
                                    append = i + 1;
                                }
                            }
                        }
                        out.writeBytes(offsetString + "</va>");
                        newline();
                    }
                }
            }
        }
    }


    /**
     * Emit a XML leaf.
     *
     * @param value the value that should be emitted
     * @param name the <b>name</b> that the parent Variable has in the Varpool
     * @param type the <b>type</b> that the parent Variable has in the Varpool
     * @param offset the number of spaces before emitting this substance XML
     * @throws java.io.IOException if IO had problems
     * @throws net.obrilin.varpool.VarpoolException 
     *  if there were inconsistencies in the internal Varpool representation
     */
    private void emitVar(final String name, final String type, 
            final Object value, final int offset) 
            throws IOException, VarpoolException {

        final String offsetString = genOffset(offset);
        final int newOffset = offset + CHARS_PER_LEVEL;

        out.writeBytes(offsetString + "<v n=\"" + name);
        out.writeBytes("\" t=\"" + type + "\">");
        newline();

        emitValue(value, newOffset);
        newline();

        out.writeBytes(offsetString + "</v>");
        newline();
    }


    /**
     * Emit an element value of an Array.
     *
     * @param index the index of the array value, -1 for appending it
     * @param value the value that should be emitted
     * @param offset the number of spaces before emitting this substance XML
     * @throws java.io.IOException if IO had problems
     * @throws net.obrilin.varpool.VarpoolException 
     *  if there were inconsistencies in the internal Varpool representation.
     */
    private void emitVar(final int index, final Object value, 
            final int offset) throws IOException, VarpoolException {

        final String offsetString = genOffset(offset);
        final int newOffset = offset + CHARS_PER_LEVEL;

        out.writeBytes(offsetString + "<av");

        if (index != -1) {
            out.writeBytes(" i=\"" + index + "\">");
        } else {
            out.writeBytes(">");
        }
        newline();

        emitValue(value, newOffset);
        newline();

        out.writeBytes(offsetString + "</av>");
        newline();
    }


    /**
     * Emits the content of a Scalar value or an array value without the
     * tags valid for the various types of entry. A <i>v</i> or <i>av</i>
     * tag should already have been emitted by the caller.
     *
     * @param value the value that should be emitted
     * @param offset the number of spaces before emitting this substance XML
     * @throws java.io.IOException if IO had problems
     * @throws net.obrilin.varpool.VarpoolException 
     *  if there were inconsistencies in the internal Varpool representation
     */
    private void emitValue(final Object value, final int offset) 
            throws IOException, VarpoolException {

        // A byte block is written without indentation, because leading spaces would become part of
        // the Base64 text.
        if (value instanceof byte[]) {
            byte[] data = (byte[]) value;

            // without pretty printing the encoded data starts on a new line
            if (!prettyPrinting) {
                out.writeBytes("\n");
            }

            // encode the content of the byte[] and append it
            final String v = Base64.encode(data);
            out.writeBytes(v);
        } else {
            // Indentation goes before the value; the reader trims it off again.
            final String head = genOffset(offset);
            out.writeBytes(head);

            if (value instanceof Boolean) {
                if (((Boolean) value).booleanValue()) {
                    out.writeBytes("1");
                } else {
                    out.writeBytes("0");
                } 
            } else if (value instanceof CPDate) {
                CPDate d = (CPDate) value;
                out.writeBytes(d.toString());
            } else if (value instanceof CPTime) {
                CPTime t = (CPTime) value;
                out.writeBytes(t.toString());
            } else if (value instanceof CPTimeStamp) {
                CPTimeStamp dt = (CPTimeStamp) value;
                out.writeBytes(dt.toString());
            } else if (value instanceof Double) {
                Double d = (Double) value;
                out.writeBytes(d.toString());
            } else if (value instanceof Integer) {
                Integer i = (Integer) value;
                out.writeBytes(i.toString());
            } else if (value instanceof String) {
                final String v = (String) value;
                // Strings are quoted so that the reader can keep leading or trailing whitespace
                // that it would otherwise trim.
                emitString(v);
            }
        }
    }
    

    private void emitString(String v) 
            throws IOException {

        // This is only an initial capacity for the buffer; escaped characters can make the result
        // longer.
        final StringBuffer b = new StringBuffer(CHARS_PER_LEVEL * v.length());

        for (int i = 0 ; i < v.length(); i++) {
            final char c = v.charAt(i);

            // The XML special characters are escaped, and the reader's parser turns them back into
            // plain text.
            switch (c) {
                case '&': {
                    b.append("&amp;");
                    break;
                }
                case '<': {
                    b.append("&lt;");
                    break;
                }
                case '>': {
                    b.append("&gt;");
                    break;
                }
                case '"': {
                    b.append("&quot;");
                    break;
                }
                default: {
                    b.append(c);
                }
            }
        }

        // emit the string value
        out.writeBytes("\"");

        // The text is written as UTF-8, matching the encoding in the header. writeBytes would drop
        // the high byte of non-ASCII characters.
        byte[] sBytes = (new String(b)).getBytes("UTF-8");
        out.write(sBytes);

        out.writeBytes("\"");
    }


    /**
     * Instantiate a new <i>String</i> that specifies as many spaces as
     * necessary to flush the emitted value that follows this Line Break
     * to the according XML hierarchy level.
     *
     * @param offset number of spaces that should be generated.
     */
    private String genOffset(final int offset) {
        String offsetString = "";

        // No indentation is produced without pretty printing or for a zero or negative offset.
        if (prettyPrinting && offset > 0) {
            char[] spaces = new char[offset];

            Arrays.fill(spaces, ' ');

            offsetString = new String(spaces);
        }

        return offsetString;
    }


    /**
     * Emits a Line Break if pretty printing is intended. It is emitted for 
     * giving the start of a new substance XML ("tag") a new line.
     */
    private void newline() throws IOException {
        if (prettyPrinting) {
            out.writeBytes("\n");
        }
    }
}
