/*
 * Decides which workspace resources a resource tree shows.
 */
package com.daltelin.pdt.project.ui;

import org.eclipse.core.resources.IResource;

public interface IResourceFilter {
    public boolean include(IResource res);
}
