/*
 * Decides for a Swing JFileChooser which files show, by extension. It builds the filter's
 * description from the extensions unless one has been set.
 */
package net.brarara.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Dateifilter fuer JFileChooser nach Endungen (ohne Punkt, Gross-/Kleinschreibung egal);
 * Verzeichnisse werden immer gezeigt, ohne Endungen alle Dateien.
 */
public class GenFileFilter extends FileFilter {
	private List<String> extensions = new ArrayList<String>();
	private String description = null;

	public GenFileFilter() {
		super();
	}

	public void addExtension(String extension) {
		// ".JPG" is stored as "jpg".
		if (extension.startsWith(".")) {
			extension = extension.substring(1);
		}
		extensions.add(extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		if (description != null) {
			return description;
		}
		// Without a set description, this gives, for example, "*.jpg, *.png" for the extensions
		// jpg and png.
		StringBuffer sb = new StringBuffer();
		for (String ext : extensions) {
			sb.append(sb.length() > 0 ? ", *." : "*.").append(ext);
		}
		return sb.toString();
	}

	public boolean accept(File f) {
		if (f.isDirectory() || extensions.isEmpty()) {
			return true;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// Only the text after the last dot counts: "photo.JPG" matches "jpg", "archive.tar.gz"
		// matches only "gz", and a name without a dot never matches.
		return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
	}
}
