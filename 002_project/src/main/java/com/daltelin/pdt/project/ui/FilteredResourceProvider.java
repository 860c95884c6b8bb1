/*
 * Supplies tree content of workspace resources to a JFace viewer, showing only the members that
 * the given filter accepts. The top level is the filtered members of the starting container,
 * whatever input the viewer was given. Each container's children are its own filtered members. A
 * container whose members cannot be read is shown as having none.
 */
package com.daltelin.pdt.project.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class FilteredResourceProvider implements ITreeContentProvider {
	
	IResourceFilter filter;
	IContainer startingContainer;
	
	public FilteredResourceProvider(IResourceFilter filter, IContainer startingContainer) {
		super();
		this.filter = filter;
		this.startingContainer = startingContainer;
	}

    /**
     * Non-container elements such as files, and containers that fail to list their members, both
     * yield an empty array.
     */
    public Object[] getChildren(Object parentElement) {
        List<IResource> children = new ArrayList<>();
        if(parentElement instanceof IContainer) {
            IContainer container = (IContainer)parentElement;
            try {
                IResource[] members = container.members();
                for(int i=0;i<members.length;i++) {
                    if(filter.include(members[i]))
                        children.add(members[i]);
                }
            } catch (CoreException e) {
                // unreadable containers are shown without children
            }
        }
        return children.toArray();
    }

	/**
	 * Returns null for the workspace root and for non-resource elements, which ends the viewer's
	 * walk upward.
	 */
	public Object getParent(Object element) {
        if(element instanceof IResource)
			return ((IResource)element).getParent();
        
        return null;
	}

	/**
	 * Answers from the raw member count and does not call the filter.
	 */
	public boolean hasChildren(Object element) {
        if(element instanceof IContainer) {
            try {
                IResource[] members = ((IContainer)element).members();
                if(members.length > 0)
                    return true;
            } catch (CoreException e) {
                // unreadable containers are shown without children
            }
        }

        return false;
	}

	/**
	 * An inaccessible starting container, such as a closed project, gives an empty top level.
	 */
	public Object[] getElements(Object inputElement) {
		List<IResource> openProjects = new ArrayList<>();
		if(startingContainer.isAccessible()) {
		    try {
                IResource[] resources = startingContainer.members();
                for(int i=0;i<resources.length;i++) {
                    if(filter.include(resources[i]))
                        openProjects.add(resources[i]);
                }
            } catch (CoreException e) {
                // unreadable containers are shown without children
            }
		}
		return openProjects.toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
