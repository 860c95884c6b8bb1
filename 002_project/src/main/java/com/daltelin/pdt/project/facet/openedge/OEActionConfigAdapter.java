package com.daltelin.pdt.project.facet.openedge;

import java.util.Set;

import org.eclipse.core.resources.IFile;

/**
 * Lets a facet data model provider act for the facet action's config.
 */
public class OEActionConfigAdapter
{
    /** A provider that tells the files a facet action will edit, to validate them first. */
    public interface IOEActionConfig
    {
        /**
         * The files to be checked for edit before the facet action changes them.
         */
        Set<IFile> getValidateEditFiles();
    }
}
