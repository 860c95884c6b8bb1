package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathResolver;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content for the PROPATH editor: each entry's children are its attribute nodes, followed by
 * resolved entries for container, project and INI kinds.
 */
public class PropathContentProvider implements ITreeContentProvider {
	
	private List<PropathEntry> propathEntries;

	public PropathContentProvider() {
		super();
	}

	// return an array of entries
	public Object[] getChildren(Object parentElement) {
		List<Object> children = new ArrayList<Object>();

		if (parentElement instanceof PropathEntry) {
			PropathEntry entry = (PropathEntry)parentElement;
			// Environment, platform and include-tooling nodes are always added, even when null;
			// build and excluded nodes are added only when present.
			children.add(entry.getEnvironment());
			children.add(entry.getPlatformEntry());
			children.add(entry.getIncludeToolingEntry());
			if (entry.getBuild()!=null){
				children.add(entry.getBuild());
			}
			if (entry.getExcludedEntry()!=null){
				children.add(entry.getExcludedEntry());
			}
			if ("con".equals(entry.getKind())){
				// if the entry is a PROPATH container then read through the container and add its children
				addContainerChildren(children, entry);
			} else if ("proj".equals(entry.getKind())) {
				addProjectReferenceChildren(children, entry);
			} else if ("ini".equals(entry.getKind())) {
				addIniChildren(children, entry);
			}
		}
		return children.toArray();
	}

	/**
	 * Reads through a Container and adds its entries to children.
	 * 
	 * @param children  - list of children to be added to.
	 * @param entry  - PROPATH container entry to be read
	 */
	protected void addContainerChildren(List<Object> children, PropathEntry entry) {
		// Adds no children if no stored container matches the entry's path.
		if (OEProjectPlugin.getDefault().getPropathContainerStorage()
				.getContainerbyId(entry.getPath()) == null) {
			return;
		}
		PropathEntry[] containerEntries = OEProjectPlugin.getDefault()
				.getPropathContainerStorage().getContainerbyId(entry.getPath())
				.getEntries();

		for (int i = 0; i < containerEntries.length; i++) {
			children.add(containerEntries[i]);
		}
	}

	/**
	 * Reads through a referenced project and resolve children.
	 * 
	 * @param children  - list of children to be added to.
	 * @param entry  - Project entry to be read
	 */
	protected void addProjectReferenceChildren(List<Object> children, PropathEntry entry) {
		IOpenEdgeProject oeProject = OEProjectPlugin.getDefault()
				.getOpenEdgeModel().getOpenEdgeProject(entry.getPath());

		// A referenced project missing from the OpenEdge model adds no children rather than
		// failing.
		if (oeProject != null) {
			OEProject oep = (OEProject) oeProject;
			IPath[] propathEntries = oep.getPropath().getPropathEntries();

			for (IPath path : propathEntries) {
				PropathEntry projectEntry = null;

				// Only a ".pl" extension counts as a library; every other path, including one with
				// no extension, becomes a directory.
				if ("pl".equals(path.getFileExtension())) {
					projectEntry = new PropathEntry("lib");
				} else {
					projectEntry = new PropathEntry("dir");
				}

				projectEntry.setPath(path.toOSString());
				// Resolved children are read-only and marked as container children, so hasChildren
				// reports them as leaves.
				projectEntry.setModifiable(false);
				projectEntry.setContainerChild(true);
				children.add(projectEntry);
			}
		}
	}

	/**
	 * Reads through the propath entries in an INI file and adds to children.
	 * 
	 * @param children  - list of children to be added to.
	 * @param entry  - Propath ini entry to be read
	 */
	protected void addIniChildren(List<Object> children, PropathEntry entry) {
		Proversion proversion = getProversion();
		IPath workPath = proversion.getWorkpath();
		// INI entries are always resolved against the "tty" environment and the default version's
		// work path, whatever the entry's own environment is.
		PropathEnvironmentEntry environment = new PropathEnvironmentEntry("tty");
		PropathResolver propathResolver = new PropathResolver(proversion, workPath, environment);

		List<IPath> resolvedEntries = propathResolver.resolvePropathEntry(entry);

		for (IPath path : resolvedEntries) {
			PropathEntry iniEntry = null;

			if ("pl".equals(path.getFileExtension())) {
				iniEntry = new PropathEntry("lib");
			} else {
				iniEntry = new PropathEntry("dir");
			}

			iniEntry.setPath(path.toOSString());
			iniEntry.setModifiable(false);
			iniEntry.setContainerChild(true);
			children.add(iniEntry);
		}
	}

	/**
	 * @return Returns the Proversion
	 */
	protected Proversion getProversion() {
		String version = getVersion();
		return PlatformPlugin.getDefault().getPlatformSupport().getProversion(version);
	}

	/**
	 * @return Returns the version
	 */
	protected String getVersion() {
		return CorePdtUtil.getDefaultProgressVersion();
	}

	/**
	 * Returns the parent element of the specified element, or null if the
	 * element's parent cannot be computed.
	 * 
	 * @param element
	 *            the element
	 * @return the parent of the element, or null
	 */
	public Object getParent(Object element) {
		return null;
	}

	/**
	 * Order matters: "proj" entries expand even when marked as container children, and the
	 * container-child check must come before the modifiable check.
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof PropathEntry) {
			PropathEntry entry = (PropathEntry)element;
			if ("proj".equals(entry.getKind())) {
				return true;
			}
			if (entry.isContainerChild())
				return false;
			if (entry.isModifiable())
				return true;
		}
		return false;
	}

	public Object[] getElements(Object inputElement) {
		// The input must be a List of PropathEntry; it is cast unchecked, and any other type
		// throws ClassCastException.
		propathEntries = (List<PropathEntry>) inputElement;
		return propathEntries.toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
