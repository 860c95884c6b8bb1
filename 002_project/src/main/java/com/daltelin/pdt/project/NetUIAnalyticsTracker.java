package com.daltelin.pdt.project;

import com.daltelin.pdt.core.analytics.AnalyticsHandler;
import com.daltelin.pdt.project.facet.OEFacetUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Counts the open projects with the web UI facet for the usage figures taken at shutdown.
 */
public final class NetUIAnalyticsTracker {
	private NetUIAnalyticsTracker() {
	}

	public static void track(AnalyticsHandler handler) {
		int count = 0;
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			// isOpen is asked first, so closed projects are never counted.
			if (project.isOpen() && OEFacetUtil.isProjectContiansFacetID(project, "openedge.webui")) { //$NON-NLS-1$
				count++;
			}
		}
		// Reported even when the count is 0.
		handler.trackFeatureValue("NetUI.Projects", count); //$NON-NLS-1$
	}
}
