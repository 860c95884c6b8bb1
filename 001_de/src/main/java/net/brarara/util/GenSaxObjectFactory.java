/*
 * Turns XML into objects according to GenSaxDescriptors, and writes such objects back as XML. Each
 * parse overload ends in the private parse(InputSource). That method runs a SAX Handler, which
 * keeps a stack with one Frame per open element. startElement sets each Frame up in one of three
 * ways: as a new object, as a text target for a String setter, or as an ignored element.
 * characters fills the text of text frames. endElement calls the setter, or finishes the object:
 * it calls the init hook, hands the object to its parent and collects root objects. toXml walks
 * the objects back out through writeObject, which calls itself for each child object.
 */
package net.brarara.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Baut Objekte aus XML nach ihren GenSaxDescriptoren und schreibt sie wieder als XML.
 * <p>
 * Jedes Element mit dem Namen des Wurzel-Deskriptors wird ein Objekt der Ergebnisliste; Elemente
 * ausserhalb (etwa eine umschliessende Wurzel) werden uebergangen. Innerhalb eines Objekts wird
 * ein Kind-Element mit String-Setter mit seinem Text gesetzt; ein Kind-Element mit eigenem
 * Deskriptor wird ein Objekt, das seinen Eltern im Konstruktor erhaelt und, wenn ein Setter
 * angegeben ist, danach an ihn uebergeben wird. Am Ende jedes Objekts wird genSaxIsinitialized()
 * aufgerufen, sofern vorhanden.
 */
public class GenSaxObjectFactory {
	/**
	 * Descriptor of the template. Its element name decides which elements become result objects,
	 * and it is compared by identity in endElement.
	 */
	private final GenSaxDescriptor rootDescriptor;

	/**
	 * Only the template's descriptor is kept; the template itself is not used afterwards.
	 */
	public GenSaxObjectFactory(GenSaxEnabled template) throws SecurityException, NoSuchMethodException {
		this.rootDescriptor = template.getGenSaxDescriptor();
	}

	/** @param xml der XML-Text */
	public List parse(String xml) throws SAXException, IOException {
		return parse(new InputSource(new StringReader(xml)));
	}

	public List parse(File file) throws SAXException, IOException {
		InputStream in = new FileInputStream(file);
		// The stream is closed even when parsing throws.
		try {
			return parse(in);
		} finally {
			in.close();
		}
	}

	public List parse(InputStream in) throws SAXException, IOException {
		return parse(new InputSource(in));
	}

	/**
	 * Every call makes a new parser and Handler, so calls do not share state. Namespace awareness
	 * is off, so qName is the tag exactly as written, prefix included. External entities are not
	 * loaded.
	 */
	private List parse(InputSource source) throws SAXException, IOException {
		Handler handler = new Handler();
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(false);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.newSAXParser().parse(source, handler);
		} catch (ParserConfigurationException e) {
			// A parser configuration failure reaches the caller as a SAXException, as the public
			// methods declare.
			throw new SAXException(e);
		}
		// Holds only finished root objects, in the order of their end tags.
		return handler.result;
	}

	/** Ein offenes Element: ein Objekt, ein Text fuer einen Setter, oder nichts (uebergangen). */
	private static class Frame {
		/**
		 * An object frame sets descriptor and object. A text frame sets target, textSetter and
		 * text. An ignored frame leaves every field null.
		 */
		GenSaxDescriptor descriptor;
		Object object;
		Method parentMethod;
		/**
		 * The enclosing object. It is null for a top-level root object, which is what endElement
		 * uses to add it to the result.
		 */
		Object target;
		Method textSetter;
		StringBuffer text;
	}

	private class Handler extends DefaultHandler {
		final List result = new ArrayList();
		private final List<Frame> stack = new ArrayList<Frame>();

		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			// The stack is empty only at the document element.
			Frame top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			Frame f = new Frame();
			try {
				// Without an enclosing object, a root object can only start at top level or under
				// an ignored frame. Elements nested inside a text element get an ignored frame.
				if (top == null || top.object == null) {
					if (top == null || top.textSetter == null) {
						if (qName.equals(rootDescriptor.getElementName())) {
							f.descriptor = rootDescriptor;
							f.object = rootDescriptor.createInstance(null, atts);
						}
					}
				} else {
					// The parent's descriptor maps the tag either to a String setter Method or to
					// a ChildDescriptor. Anything else leaves the frame empty, so the element and
					// everything below it is skipped unless a root-named element appears inside
					// it.
					Object element = top.descriptor.getElement(qName);
					if (element instanceof Method) {
						f.target = top.object;
						f.textSetter = (Method) element;
						f.text = new StringBuffer();
					} else if (element instanceof GenSaxDescriptor.ChildDescriptor) {
						GenSaxDescriptor.ChildDescriptor cd = (GenSaxDescriptor.ChildDescriptor) element;
						f.descriptor = cd.getGenSaxDescriptor();
						f.parentMethod = cd.getParentMethod();
						f.target = top.object;
						// The child is built with its parent object and the element's attributes.
						f.object = f.descriptor.createInstance((GenSaxEnabled) top.object, atts);
					}
				}
			} catch (Exception e) {
				// The message starts with the tag, e.g. "<item>: ...", and the cause is the
				// exception from the called code.
				throw new SAXException("<" + qName + ">: " + cause(e), cause(e));
			}
			// Every element is pushed, including ignored ones, so that each endElement removes the
			// frame of its own element.
			stack.add(f);
		}

		public void characters(char[] ch, int start, int length) {
			Frame top = stack.get(stack.size() - 1);
			// Only text frames collect text. SAX may split one text into several calls, so the
			// pieces are appended.
			if (top.text != null) {
				top.text.append(ch, start, length);
			}
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			Frame f = stack.remove(stack.size() - 1);
			try {
				if (f.textSetter != null) {
					// The setter receives the collected text untrimmed; an empty element gives "".
					f.textSetter.invoke(f.target, new Object[] { f.text.toString() });
				} else if (f.object != null) {
					if (f.descriptor.hasMethodSaxIsinitialized()) {
						// The init hook runs before the object is passed to its parent, so the
						// parent receives an initialized object.
						f.descriptor.getMGenSaxIsinitialized().invoke(f.object, new Object[0]);
					}
					if (f.parentMethod != null) {
						f.parentMethod.invoke(f.target, new Object[] { f.object });
					}
					// A child built with rootDescriptor has a non-null target, so nested objects
					// of the root type are not added to the result.
					if (f.descriptor == rootDescriptor && f.target == null) {
						result.add(f.object);
					}
				}
			} catch (Exception e) {
				throw new SAXException("</" + qName + ">: " + cause(e), cause(e));
			}
		}
	}

	/** Bei einer InvocationTargetException die Exception der aufgerufenen Methode. */
	private static Exception cause(Exception e) {
		// Unwraps reflection calls so the error shows the exception from the invoked method. If
		// that is not an Exception, e.g. an Error, the wrapper is returned instead.
		Throwable t = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
		return t instanceof Exception ? (Exception) t : e;
	}

	/**
	 * Schreibt obj in die Datei, umschlossen von rootTag mit den Attributen.
	 *
	 * @param encoding  Zeichenkodierung, null fuer UTF-8
	 * @param xmlHeader true: mit Kopfzeile &lt;?xml ...?&gt;
	 */
	public void toXml(File file, String encoding, Object obj, String rootTag, XMLUtil.Attribut[] attributes,
			boolean xmlHeader) throws UnsupportedEncodingException, FileNotFoundException, IllegalArgumentException,
			SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// The same encoding name goes into both the writer and the header, so the file matches its
		// declaration.
		String enc = encoding != null ? encoding : "UTF-8";
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), enc));
		try {
			if (xmlHeader) {
				out.println("<?xml version=\"1.0\" encoding=\"" + enc + "\"?>");
			}
			out.print("<" + rootTag);
			writeAttributes(out, attributes);
			out.println(">");
			// obj must be GenSaxEnabled. It is written two spaces in, inside the root tag.
			writeObject(out, (GenSaxEnabled) obj, "  ");
			out.println("</" + rootTag + ">");
		} finally {
			out.close();
		}
	}

	/**
	 * A null array, null entries and null values are skipped. Only values are escaped.
	 */
	private static void writeAttributes(PrintWriter out, XMLUtil.Attribut[] attributes) {
		if (attributes != null) {
			for (int i = 0; i < attributes.length; i++) {
				if (attributes[i] != null && attributes[i].getValue() != null) {
					out.print(" " + attributes[i].getName() + "=\"" + StringUtil.translateForXml(attributes[i].getValue()) + "\"");
				}
			}
		}
	}

	private void writeObject(PrintWriter out, GenSaxEnabled obj, String indent) throws SecurityException,
			NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// Uses the object's own descriptor, not rootDescriptor, so child objects are written with
		// their own element names.
		GenSaxDescriptor d = obj.getGenSaxDescriptor();
		String[] names = d.getConstructorAttributeNames();
		Method[] getters = d.getConstructorAttributeGetters();
		List<XMLUtil.Attribut> atts = new ArrayList<XMLUtil.Attribut>();
		// Names and getters are paired by index, up to the shorter array. Attributes whose getter
		// returns null are left out.
		for (int i = 0; getters != null && i < getters.length && i < names.length; i++) {
			Object value = getters[i].invoke(obj, new Object[0]);
			if (value != null) {
				atts.add(new XMLUtil.Attribut(names[i], value.toString()));
			}
		}
		out.print(indent + "<" + d.getElementName());
		writeAttributes(out, atts.toArray(new XMLUtil.Attribut[atts.size()]));
		List listGetters = d.getChildListGetter();
		// Without child lists the element closes itself, e.g. <item a="1"/>.
		if (listGetters.isEmpty()) {
			out.println("/>");
			return;
		}
		out.println(">");
		List listNames = d.getChildListNames();
		// listGetters and listNames are index-aligned. A name is either a descriptor for nested
		// objects or a tag string for text children.
		for (int i = 0; i < listGetters.size(); i++) {
			Object value = ((Method) listGetters.get(i)).invoke(obj, new Object[0]);
			// Whatever the getter returns is turned into a collection. A Collection is used as is
			// and an array is wrapped as a list. A single value becomes one entry, and null
			// becomes no entries.
			Collection values = value instanceof Collection ? (Collection) value : null;
			if (value instanceof Object[]) {
				values = java.util.Arrays.asList((Object[]) value);
			}
			if (values == null) {
				values = new ArrayList();
				if (value != null) {
					values.add(value);
				}
			}
			for (Object v : values) {
				Object name = listNames.get(i);
				if (name instanceof GenSaxDescriptor) {
					// Nested objects are indented two more spaces per level.
					writeObject(out, (GenSaxEnabled) v, indent + "  ");
				} else {
					out.println(indent + "  <" + name + ">" + StringUtil.translateForXml(v.toString()) + "</" + name + ">");
				}
			}
		}
		out.println(indent + "</" + d.getElementName() + ">");
	}
}
