/*
 * Orders resources for a build: first by resource type value, then by PROPATH priority, then by
 * string form. The constructors keep only PROPATH entries under the project location.
 * getPropathPriority maps a resource location to the index of its deepest matching entry, so
 * resources under earlier-listed entries sort first.
 */
package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class BuildResourceComparator implements Comparator<IResource> {
	
	private final List<IPath> projectPropathList = new ArrayList<IPath>();

	public BuildResourceComparator(IOpenEdgeProject openEdgeProject) {
		setPropathProjectFolders(openEdgeProject);
	}

	public BuildResourceComparator(IProject project) {
        IOpenEdgeProject openEdgeProject = OEProjectPlugin.getDefault().getProjectManager().getOpenEdgeModel()
                .getOpenEdgeProject(project);
        
		setPropathProjectFolders(openEdgeProject);
	}
	
	private void setPropathProjectFolders(IOpenEdgeProject openEdgeProject) {
		if (openEdgeProject != null) {
			IPath projectPath = openEdgeProject.getProject().getLocation();
			IPath[] propathEntries = openEdgeProject.getPropath().getPropathEntries();
			if (propathEntries != null) {
				for (IPath path: propathEntries) {
					if (projectPath.isPrefixOf(path)) {
						projectPropathList.add(path);
					}
				}
			}
		}
	}
	
	@Override
	public int compare(IResource o1, IResource o2) {
		// In first compare resources by type
		int type1 = o1.getType();
		int type2 = o2.getType();

		if (type1 != type2) {
			if (type1 < type2) {
				return -1;
			}

			return 1;
		} else {
			// we have same resource type. Check the priority according to propath
			int propathPriority1 = getPropathPriority(o1.getLocation());
			int propathPriority2 = getPropathPriority(o2.getLocation());

			if (propathPriority1 != propathPriority2) {
				// Both priorities are list indexes, so the difference ranks the earlier PROPATH
				// entry first.
				return propathPriority1 - propathPriority2;
			} else {
				return o1.toString().compareTo(o2.toString());
			}
		}
	}
	
	private int getPropathPriority(IPath path) {
		// A location under no entry also gets 0, tying with the first entry.
		int priority = 0;
		int maxMatchedSegments = 0;
		int size = projectPropathList.size();
		// With one or no project entries, every resource gets priority 0, which leaves the tie to
		// the string comparison.
		if (size > 1) {
			for (int i = 0; i < size; i++) {
				IPath projectPropath = projectPropathList.get(i);
				if (projectPropath.isPrefixOf(path)) {
					int currentMatchedSegments = path.matchingFirstSegments(projectPropath);
					// The >= lets a later, equally deep entry win. For example, entries [/p/src,
					// /p/src/lib] and /p/src/lib/a.p match 2 and then 3 segments, giving priority
					// 1.
					if (currentMatchedSegments >= maxMatchedSegments) {
						priority = i;
						maxMatchedSegments = currentMatchedSegments;
					}
				}
			}
		}

		return priority;
	}

}
