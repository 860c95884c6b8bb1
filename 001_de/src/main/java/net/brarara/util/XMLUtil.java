/*
 * Builds XML text for elements, attributes and object fields and writes it to a Writer. The
 * overloads of generateEmptyXMLTag, generateXML and generateXMLTag wrap single attributes into
 * arrays and pass down to two workers. The generateXML worker chooses between an empty tag,
 * escaped text and an object's own toXML, and the generateXMLTag worker writes an opening or
 * closing tag through makeXMLString. generateXml and fieldToXml walk parallel arrays of reflected
 * fields and values, writing one child element per non-static field and recursing into arrays.
 * Names, attribute values and text pass through StringUtil.translateForXml.
 */
package net.brarara.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;

public class XMLUtil {

  private static DecimalFormat decimalFormat = null;

  // ---------------------------------------------------------

	public static final void generateEmptyXMLTag(
		Writer writer,
		String element)
			throws IllegalArgumentException, IOException {
		// No attributes and a null value send this to the empty-element branch, which writes
		// <element/>.
		generateXML(writer, element, new Attribut[0], null);
	}
  // ---------------------------------------------------------
	
	public static final void generateEmptyXMLTag(
		Writer writer,
		String element,
		Attribut attribut)
			throws IllegalArgumentException, IOException {
		// A null attribut is allowed here, because the worker skips null array slots.
		generateXML(
			writer,
			element,
			new Attribut[] { attribut },
			null);
	}
  // ---------------------------------------------------------
	
	public static final void generateEmptyXMLTag(
		Writer writer,
		String element,
		Attribut[] attribut)
			throws IllegalArgumentException, IOException {
		generateXML(writer, element, attribut, null);
	}
	// ---------------------------------------------------------
	
  public static final void generateXMLLine(
    Writer writer,
    String element,
    Object value)
      throws IllegalArgumentException, IOException {
    // A null value still gives an empty tag; the newline follows in every case.
    generateXML(writer, element, value);
    writer.write("\n");
  }
  // ---------------------------------------------------------
	
	public static final void generateXML(
		Writer writer,
		String element,
		Object value)
			throws IllegalArgumentException, IOException {
		generateXML(writer, element, new Attribut[0], value);
	}
  // ---------------------------------------------------------
	
	public static final void generateXML(
		Writer writer,
		String element,
		boolean b)
			throws IllegalArgumentException, IOException {
		// Booleans become the strings true or false, so they take the text branch, e.g.
		// <flag>true</flag>.
		generateXML(writer, element, new Attribut[0], b ? "true" : "false");
	}
  // ---------------------------------------------------------
	
	public static final void generateXML(
		Writer writer,
		String element,
		Attribut attribut,
		Object value)
			throws IllegalArgumentException, IOException {
		generateXML(writer, element, new Attribut[] { attribut }, value);
  }
  // ---------------------------------------------------------
	
	public static final void generateXML(
		Writer writer,
		String element,
		Attribut[] attribut,
		Object value)
		throws IllegalArgumentException, IOException {
		StringBuffer str = new StringBuffer(128);

		// check input for null
		if (writer == null)
			throw new IllegalArgumentException("writer == null");

		// A null value yields a self-closing tag such as <item a="1"/>; only in this branch is a
		// null element rejected before anything is written.
		if (value == null) {
			if (element != null) {
				// create a single tag
				str.append('<');
				str.append(StringUtil.translateForXml(element));

				for (int i = 0; i < attribut.length; ++i) {
					if (attribut[i] != null) {
						//create attributes
						str.append(' ');
						str.append(StringUtil.translateForXml(attribut[i].getName()));
						str.append('=');
						str.append('"');
						str.append(StringUtil.translateForXml(attribut[i].getValue()));
						str.append('"');
					}
				}

				str.append('/');
				str.append('>');
				writer.write(str.toString());
			} else {
				throw new IllegalArgumentException("element == null");
			}
		}  else if(value instanceof String) {
			if(element != null) {
				// A null close flag makes makeXMLString emit the start tag with its attributes,
				// the translated text and the end tag in one string.
				writer.write(makeXMLString(element, (String)value, attribut, null));
			} else {
				throw new IllegalArgumentException(
				"elementName == null");
			}
		} else {
			// Any other value is first tried as XMLEnabled; a failed cast or any exception from
			// toXML falls back to writing value.toString() as text. The attributes are not passed
			// to toXML, so they appear only in that fallback.
			try {
				((XMLEnabled)value).toXML(writer, element);
			} catch (Exception e) {
				writer.write(makeXMLString(element, value.toString(), attribut, null));
			}
		}
	}
// ---------------------------------------------------------
	
	public static final void generateXMLTagLine(
    Writer writer,
    String element,
    boolean close)
      throws IllegalArgumentException, IOException {
    generateXMLTag(writer, element, close);
    writer.write("\n");
  }
  // ---------------------------------------------------------
	
	public static final void generateXMLTag(
		Writer writer,
		String element,
		boolean close)
			throws IllegalArgumentException, IOException {
		// With null data, close true writes only the opening tag and close false writes only the
		// closing tag.
		generateXMLTag(writer, element, new Attribut[0], null, close);
  }
  // ---------------------------------------------------------
	
	public static final void generateXMLTag(
		Writer writer,
		String element,
		Attribut attribut,
		boolean close)
			throws IllegalArgumentException, IOException {
		// The single attribute is wrapped into an array; when close is false the attributes are
		// not written.
		generateXMLTag(
			writer,
			element,
			new Attribut[] { attribut },
			null,
			close);
	}
  // ---------------------------------------------------------
	
	public static final void generateXMLTag(
		Writer writer,
		String element,
		Attribut[] attribut,
		boolean close)
			throws IllegalArgumentException, IOException {
		generateXMLTag(writer, element, attribut, null, close);
	}
  // ---------------------------------------------------------
	
	public static final void generateXMLTag(
    Writer writer,
    String element,
    Attribut attribut,
    String data,
    boolean close)
      throws IllegalArgumentException, IOException {
    generateXMLTag(
      writer,
      element,
      new Attribut[] { attribut },
      data,
      close);
  }
  // ---------------------------------------------------------
	
	public static final void generateXMLTag(
    Writer writer,
    String element,
    Attribut[] attribut,
    String data,
    boolean close)
      throws IllegalArgumentException, IOException {
    StringBuffer str = new StringBuffer(128);

    // check input for null
    if (writer == null)
      throw new IllegalArgumentException("writer == null");
    // Unlike generateXML, this worker rejects a null element or attribute array before writing
    // anything.
    if (element == null)
    	throw new IllegalArgumentException("elementName == null");
    if (attribut == null)
    	throw new IllegalArgumentException("attribut == null");

    // Boxing close makes the flag non-null, so makeXMLString writes one side only: start tag plus
    // data for true, data plus end tag for false.
    writer.write(makeXMLString(element, data, attribut, new Boolean(close)));
  }

	public static void generateXml(
		PrintWriter out,
		String root,
		Attribut[] attribs,
		Field[] fields,
		Object[] vals)
		throws IOException {
		String elementTag = root;
 
		// The root is opened and closed with separate calls, each followed by its own line break,
		// with the children written in between.
		generateXMLTag(out, elementTag, attribs, true);
		out.println("");
			
		// generate sub tags
		for (int i = 0;
			i < fields.length && i < vals.length;
			++i) {
			// Fields and values are paired by index and the loop stops at the shorter array; a
			// static field is skipped but its value slot is still used, so vals must line up with
			// fields position by position.
			if (!Modifier.isStatic(fields[i].getModifiers())) {
				fieldToXml(
					out,
					fields[i].getName(),
					vals[i],
					"  ");
			}
		}
 
		generateXMLTag(out, elementTag, false);
		out.println("");	
	}

  // ---------------------------------------------------------
	
	private static void fieldToXml(
		PrintWriter out,
		String fieldName,
		Object val,
		String lead) {
		// s stays empty for a null value, so a null field prints as an empty element such as
		// <name></name>.
		String s = "";
		String tag = fieldName;
 
		if (val != null) {
			if (val.getClass().isArray()) {
				// Array values get a plural wrapper tag, e.g. field item holding an array gives
				// <items> around one <item> per element.
				tag = fieldName + "s";
			}
 
			// GenDate values are written through GenDate's date format 0 rather than through
			// toString.
			if (val instanceof GenDate) {
	
				s =
					GenDate
						.getDateFormat(0)
						.format(
							((GenDate) val).getTime());

			} else if (val.getClass().isArray()) {
				out.print(lead);
				out.print("<");
				out.print(tag);
				out.println(">");
 			
				// The array must hold objects; a primitive array such as int[] passes isArray, but
				// this cast then throws ClassCastException.
				Object[] innerVal = (Object[])val;
 
				// Each nesting level adds one space to the indent of the elements inside the
				// wrapper.
				String sublead = lead + " ";
 			
				for (int i = 0;
					i < innerVal.length;
					++i) {
					// Elements reuse the singular field name; a nested array recurses and gets its
					// own plural wrapper.
					fieldToXml(
						out,
						fieldName,
						innerVal[i],
						sublead);
				}
 
				out.print(lead);
				out.print("</");
				out.print(tag);
				out.println(">");
 			
				// Returning here keeps the single-element output below from also being written
				// after the wrapper.
				return;
			} else {
				s = val.toString();
			}
		}
 
		out.print(lead);
 
		out.print("<");
		out.print(fieldName);
		out.print(">");
		// Only the text is translated; the field name goes out as it is.
		out.print(StringUtil.translateForXml(s));
		out.print("</");
		out.print(fieldName);
		out.println(">");
	}

  /**
   * A null close gives a full element, true gives the start tag and text only, and false gives the
   * text and end tag only.
   */
  private static final String makeXMLString(
    String element,
    String s,
    Attribut[] attribs,
    Boolean close) {

    StringBuffer str = new StringBuffer(128);

    // The element name is translated once and used for both the start tag and the end tag.
    element = StringUtil.translateForXml(element);

    if (close == null || close.booleanValue()) {
      // create starting tag
      str.append('<');
      str.append(element);
      for (int i = 0; i < attribs.length; ++i) {
        if (attribs[i] != null) {
          str.append(' ');
          str.append(
            StringUtil.translateForXml(attribs[i].getName()));
          str.append('=');
          str.append('"');
          str.append(
            StringUtil.translateForXml(attribs[i].getValue()));
          str.append('"');
        }
      }
      str.append('>');
    }

    // Null text adds nothing, so a null close with null text produces <e></e>.
    if (s != null) {
    	str.append(StringUtil.translateForXml(s));
    }

    if (close == null || !close.booleanValue()) {
      // create closing tag
      str.append('<');
      str.append('/');
      str.append(element);
      str.append('>');
    }

    return str.toString();
  }

  public static String formatDoubleToString(double mydouble) {
  	return StringUtil.formatDoubleToStringUSFormat(mydouble);
  }

	/**
	 * Name and value pair fixed at construction; a null part reads back as the string null, so the
	 * output shows name="null".
	 */
	public static final class Attribut {
		private String attributName;
		private String attributValue;
 
		public Attribut(String attributName, String attributValue) {
			this.attributName = attributName;
			this.attributValue = attributValue;
		}
 
		public String getName() {
			return attributName == null ?
				"null" : attributName;
		}
 
		public String getValue() {
			return attributValue == null ?
				"null" : attributValue;
		}
	}

}
