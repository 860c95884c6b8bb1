package com.daltelin.pdt.project;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Images of the plug-in by their path in it (such as "icons/16/libraries.gif"), made once and
 * kept for the session; a path with no file gives the platform's "missing image".
 */
public final class LibraryImages {
	private static ImageRegistry registry;

	private LibraryImages() {
	}

	/**
	 * Synchronized because the registry is made on first use and shared by all callers.
	 */
	public static synchronized Image getImage(String path) {
		if (registry == null) {
			registry = new ImageRegistry(Display.getDefault());
		}
		Image image = registry.get(path);
		if (image == null) {
			Bundle bundle = Platform.getBundle("com.daltelin.pdt.project"); //$NON-NLS-1$
			URL url = bundle == null ? null : bundle.getEntry(path);
			// A path that is not found is stored with the missing-image descriptor, so it is
			// looked up in the bundle only once.
			registry.put(path, url == null ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url));
			image = registry.get(path);
		}
		return image;
	}
}
