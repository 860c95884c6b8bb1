package net.brarara.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Die Properties des Parameter-Pools.
 * <ul>
 * <li>setPropertyEncoding: Lesen und Schreiben als Text in dieser Zeichenkodierung (sonst ISO-8859-1
 * mit \\u-Escapes wie Properties)</li>
 * <li>Werte werden beim Laden getrimmt, ausser nach setTrimValueActive(false)</li>
 * <li>setTemplateKeys: store schreibt nur diese Schluessel (null: alle)</li>
 * <li>store schreibt die Schluessel sortiert, die mit addNameToGroupArray gemerkten Schluessel der
 * Gruppen-Arrays zuletzt in der gemerkten Reihenfolge (danach ist die Liste wieder leer), jeden mit
 * seiner Beschreibung aus addDescription als Kommentar darueber</li>
 * </ul>
 */
public class GenParameterProperties extends GenProperties {
	/**
	 * store writes the text itself instead of calling Properties.store on the whole map, so that
	 * it controls key order, per-key comments and the template filter.
	 */
	private static final long serialVersionUID = 1L;

	private String propertyEncoding = null;
	private boolean trimValueActive = true;
	private Set<Object> templateKeys = null;
	private final Set<String> groupArrayNames = new LinkedHashSet<String>();
	private final Map<String, String> descriptions = new HashMap<String, String>();

	public GenParameterProperties() {
		super();
	}

	public GenParameterProperties(Properties defaults) {
		super(defaults);
	}

	public void setPropertyEncoding(String propertyEncoding) {
		this.propertyEncoding = propertyEncoding;
	}

	public void setTrimValueActive(boolean trimValueActive) {
		this.trimValueActive = trimValueActive;
	}

	public void setTemplateKeys(Set<Object> templateKeys) {
		this.templateKeys = templateKeys;
	}

	/** Beschreibung, die store als Kommentar ueber den Schluessel schreibt. */
	public void addDescription(String key, String description) {
		descriptions.put(key, description);
	}

	/** Merkt einen Schluessel eines Gruppen-Arrays fuer die Reihenfolge beim Speichern. */
	public void addNameToGroupArray(String name) {
		groupArrayNames.add(name);
	}

	public synchronized void load(InputStream in) throws IOException {
		if (propertyEncoding != null) {
			super.load(new InputStreamReader(in, propertyEncoding));
		} else {
			super.load(in);
		}
		if (trimValueActive) {
			// This trims every entry in the map, including values that were loaded or put before
			// this call. Values from the defaults are not in entrySet and stay as they are.
			for (Map.Entry<Object, Object> e : entrySet()) {
				if (e.getValue() instanceof String) {
					e.setValue(((String) e.getValue()).trim());
				}
			}
		}
	}

	public void store(OutputStream out, String comments) throws IOException {
		List<String> keys = new ArrayList<String>();
		// Only the key list is taken under the lock. The text is built after the lock is released.
		synchronized (this) {
			Set<String> sorted = new TreeSet<String>();
			for (Object key : keySet()) {
				sorted.add(String.valueOf(key));
			}
			// Group-array keys are removed from the sorted part so that each one is written once,
			// after all other keys.
			sorted.removeAll(groupArrayNames);
			keys.addAll(sorted);
			for (String key : groupArrayNames) {
				// A remembered name that has no value is skipped.
				if (containsKey(key)) {
					keys.add(key);
				}
			}
			// The remembered order applies to a single store only. The names must be added again
			// before the next store.
			groupArrayNames.clear();
		}
		StringBuffer sb = new StringBuffer();
		// Properties.store adds a date comment line after the comments, so the header keeps one
		// date line at the top of the file.
		String header = toText(new Properties(), comments);
		sb.append(header);
		for (String key : keys) {
			// The template filter runs after ordering, so the kept keys stay in their sorted or
			// group-array position.
			if (templateKeys != null && !templateKeys.contains(key)) {
				continue;
			}
			String description = descriptions.get(key);
			if (description != null) {
				String comment = toText(new Properties(), description);
				// Cutting at the last '#' drops the date line that store wrote after the
				// description. Only the description's comment lines remain.
				sb.append(comment, 0, comment.lastIndexOf('#'));
			}
			Properties single = new Properties();
			single.put(key, get(key));
			String line = toText(single, null);
			// single has no comments, so its first line is the date line. Skipping past the first
			// newline leaves just the escaped key=value line.
			sb.append(line.substring(line.indexOf('\n') + 1));
		}
		out.write(sb.toString().getBytes(propertyEncoding != null ? propertyEncoding : "ISO-8859-1"));
		out.flush();
	}

	/** Text wie Properties.store ihn schreibt (mit Datumszeile), in der Kodierung der Datei. */
	private String toText(Properties p, String comments) throws IOException {
		if (propertyEncoding != null) {
			StringWriter w = new StringWriter();
			p.store(w, comments);
			return w.toString();
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		p.store(bout, comments);
		return new String(bout.toByteArray(), "ISO-8859-1");
	}
}
