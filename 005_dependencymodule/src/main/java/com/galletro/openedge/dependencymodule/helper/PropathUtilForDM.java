package com.galletro.openedge.dependencymodule.helper;

import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.PropathKind;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a project's .propath file: an XML file whose propathentry elements give, in order, a kind
 * (src, dir, lib; any other kind is kept as OTHERS), a path and an optional output folder, e.g.
 * {@code <propathentry kind="src" path="src" output="build"/>}. A path may start with ${DLC},
 * ${WORKSPACE} or ${PROJECT}; a relative path is relative to the project.
 */
public class PropathUtilForDM {
	private PropathUtilForDM() {
	}

	public static List<PropathDetails> getPropathDetails(String dlcHome, String projectLocation,
			String workspaceLocation, String propathFileLocation) throws IOException {
		List<PropathDetails> details = new ArrayList<>();
		NodeList entries;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Any .propath file that contains a DOCTYPE declaration fails to parse and ends in the
			// IOException below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			entries = factory.newDocumentBuilder().parse(new File(propathFileLocation))
					.getElementsByTagName("propathentry");
		} catch (Exception e) {
			throw new IOException("Unable to read propath file " + propathFileLocation, e);
		}
		for (int i = 0; i < entries.getLength(); i++) {
			Element entry = (Element) entries.item(i);
			// A missing path attribute reads as "", which resolves to the project folder itself.
			String path = resolve(entry.getAttribute("path"), dlcHome, projectLocation, workspaceLocation);
			// Without an output attribute the output is null rather than a resolved folder.
			String output = entry.hasAttribute("output")
					? resolve(entry.getAttribute("output"), dlcHome, projectLocation, workspaceLocation)
					: null;
			// A missing kind reads as "" and becomes OTHERS.
			details.add(new PropathDetails(path, kind(entry.getAttribute("kind")), output));
		}
		return details;
	}

	private static PropathKind kind(String kind) {
		switch (kind.toLowerCase(Locale.ROOT)) {
		case "src":
			return PropathKind.SRC;
		case "dir":
			return PropathKind.DIR;
		case "lib":
			return PropathKind.LIB;
		default:
			return PropathKind.OTHERS;
		}
	}

	private static String resolve(String path, String dlcHome, String projectLocation, String workspaceLocation) {
		// Plain text replacement of every occurrence. When no workspace is given, ${WORKSPACE}
		// stays in the path unchanged. E.g. "${PROJECT}/extra" with project /p becomes /p/extra.
		String resolved = path.replace("${DLC}", dlcHome).replace("${PROJECT}", projectLocation);
		if (workspaceLocation != null) {
			resolved = resolved.replace("${WORKSPACE}", workspaceLocation);
		}
		File file = new File(resolved);
		// A relative result is joined to the project folder. E.g. "src" with project /p gives
		// /p/src.
		return (file.isAbsolute() ? file : Paths.get(projectLocation, resolved).toFile()).getAbsolutePath();
	}
}
