/*
 * Supplies icons and text for PROPATH tree and table rows: entries, their build, environment,
 * platform, excluded and tooling child nodes, and contributor containers. getImage and getText
 * branch on the element's runtime type and, for entries, on their kind string. The table methods
 * map column 0 to that same image and text and column 1 to the environment name. The provider
 * creates one logo image in its constructor and frees it in dispose; the other icons come from
 * shared image holders and are not disposed here.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.IPropathContributor;
import com.daltelin.pdt.project.LibraryImages;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathExcludedEntry;
import com.daltelin.pdt.project.PropathIncludeToolingEntry;
import com.daltelin.pdt.project.PropathPlatformEntry;
import com.daltelin.pdt.project.SharedImages;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class PropathEntryLabelProvider extends LabelProvider implements
		IBaseLabelProvider, ITableLabelProvider {

	/**
	 * Owned by this provider, unlike the shared icons, so dispose must release it.
	 */
	private Image openedgeLogo;

	public PropathEntryLabelProvider() {
		openedgeLogo = SharedImages.getImageDescriptor(
				"icons/16/oelogo16.gif").createImage();
	}

	public void dispose() {
		// The guards make a second dispose call harmless.
		if (openedgeLogo != null && !openedgeLogo.isDisposed()) {
			openedgeLogo.dispose();
			openedgeLogo = null;
		}
	}

	public Image getImage(Object element) {
		if (element instanceof PropathEntry) {
			PropathEntry entry = (PropathEntry)element;
			// Each kind is compared with the literal first, so a null kind falls through to the
			// default image instead of throwing.
			if ("con".equals(entry.getKind())) {
				return LibraryImages.getImage("icons/16/libraries.gif");
			} else if ("lib".equals(entry.getKind())) {
				return LibraryImages.getImage("icons/16/pl_lib.gif");
			} else if ("src".equals(entry.getKind())) {
				return SharedImages.IMAGE_SOURCE_FOLDER;
			} else if ("output".equals(entry.getKind()) || "dir".equals(entry.getKind())) {
				return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
			} else if ("proj".equals(entry.getKind())) {
				return openedgeLogo;
			} else if ("file".equals(entry.getKind())) {
				return LibraryImages.getImage("icons/16/pl_lib.gif");
			} else if ("folder".equals(entry.getKind())) {
				return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
			} else if ("ini".equals(entry.getKind())) {
				return LibraryImages.getImage("icons/16/ini_lib.gif");
			}
		} else if (element instanceof PropathBuildEntry) {
			return SharedImages.IMAGE_BUILD_FOLDER;
		} else if (element instanceof PropathEnvironmentEntry) {
			return SharedImages.IMAGE_PROPATH_ENVIRONMENT;
		} else if (element instanceof IPropathContributor) {
			return LibraryImages.getImage("icons/16/libraries.gif");
		} else if (element instanceof PropathExcludedEntry) {
			return SharedImages.IMAGE_PROPATH_EXCLUDED;
		} else if (element instanceof PropathPlatformEntry) {
			PropathPlatformEntry platformEntry = (PropathPlatformEntry)element;
			if ("All".equals(platformEntry.getPlatform())){
				return SharedImages.IMAGE_PROPATH_PLATFORM_ALL;
			} else if ("Linux".equals(platformEntry.getPlatform())){
				return SharedImages.IMAGE_PROPATH_PLATFORM_LINUX;
			} else if ("Windows".equals(platformEntry.getPlatform())){
				return SharedImages.IMAGE_PROPATH_PLATFORM_WINDOWS;
			}
		} else if (element instanceof PropathIncludeToolingEntry) {
			if(((PropathIncludeToolingEntry)element).isIncludeTooling())
				return LibraryImages.getImage("icons/16/unchecked_enabled.gif");
			else
				return LibraryImages.getImage("icons/16/checked_enabled.gif");
		}else {
			return super.getImage(element);
		}
		return super.getImage(element);
	}

	public String getText(Object element) {
		
		if (element instanceof PropathEntry) {
			PropathEntry entry = (PropathEntry)element;
			// A non-empty name wins for every kind, so the container lookup below runs only for
			// unnamed entries.
			String name = entry.getName();
            if (name != null && name.length()>0) {
				return name;
			}
			if ("con".equals(entry.getKind())) {
				if (entry.getName() != null && entry.getName().length() > 0) {
					return entry.getName();
				}
				// Looks up the container by the id kept in the path; if the container is gone, the
				// raw path is shown instead.
				IPropathContributor container = 
						OEProjectPlugin.getDefault().getPropathContainerStorage().getContainerbyId(entry.getPath());

				if (container != null) {
					return container.getName();
				} else {
					// toOSString uses the host's separators, so "a/b" shows as "a\b" on Windows.
					return (new Path(entry.getPath())).toOSString();
				}
			} else if ("var".equals(entry.getKind())) {
				 return (new Path(entry.getPath())).toOSString();
			} else {
				return (new Path(entry.getPath())).toOSString();
			}	
		} else if (element instanceof PropathEnvironmentEntry){
			// The environment is shown upper-cased, so "tty" becomes "Environment (TTY)".
			return new StringBuilder("Environment (").append(((PropathEnvironmentEntry)element).getEnvironment().toUpperCase()).append(")").toString();
		} else if (element instanceof PropathPlatformEntry){
			return new StringBuilder("Platform (").append(((PropathPlatformEntry)element).getPlatform().toUpperCase()).append(")").toString();
		} else if (element instanceof PropathBuildEntry) {
			String destination = ((PropathBuildEntry)element).getPath();
			// A null or empty destination shows as "Build Destination (Default Location)".
			if (destination == null || destination.length()<1){
				destination = "Default Location";
			}
			return new StringBuilder("Build Destination (").append(destination).append(")").toString();
		} else  if (element instanceof IPropathContributor) {
			IPropathContributor container = (IPropathContributor) element;
			return container.getName();
		} else  if (element instanceof PropathExcludedEntry){
			String excludedEntry = ((PropathExcludedEntry) element).getExcludedEntryString();
			// Each ¦ separator between excluded patterns becomes a comma for display, so "a¦b"
			// shows as "Excluded : a,b".
			excludedEntry =	excludedEntry.replaceAll("[\\¦]", ",");//escaping the special char ¦;
			if (excludedEntry == null || excludedEntry.length()<1){
				return "Excluded : (NONE)";
			}else{
				return new StringBuilder("Excluded : ").append(excludedEntry).toString();
			}
		} else if (element instanceof PropathIncludeToolingEntry) {
			return "Exclude from OpenEdge tooling ";
		} else {
			return super.getText(element);
		}
	}

	public Image getColumnImage(Object element, int columnIndex) {
		// Only the first column carries an icon.
		if (columnIndex == 0) {
			return getImage(element);
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		if (columnIndex == 0) {
			return getText(element);
		} else if (columnIndex == 1) {
			// Containers report their environment directly, while entries go through their
			// environment child.
			if (element instanceof IPropathContributor) {
				IPropathContributor container = (IPropathContributor) element;
				return container.getEnvironment();
			} else if (element instanceof PropathEntry) {
				PropathEntry entry = (PropathEntry) element;
				return entry.getEnvironment().getEnvironment();
			}
		}
		// Any other column or element type shows an empty cell rather than null.
		return "";
	}

}
