package com.daltelin.pdt.project.builder;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

/**
 * Build Policy
 * <p>
 * Encapsulates responsibility for policy choices determining build actions and
 * behaviors. For these purposes, containment (how projects are nested) is not considered part
 * of build policy.
 */
public interface IBuildPolicy
{
    /**
     * Return the maximum number of build failures allowed before the build loop terminates.
     * 
     * @return int
     */
    int getMaxBuildFailures();

    /**
     * Returns whether r-code timestamps should be checked
     * 
     * @return boolean
     */
    boolean isCheckRCodeTimestamp();

    /**
     * Returns whether or not a given resource is buildable
     * 
     * @param file IFile
     * @return boolean
     */
    boolean isBuildable(IFile file);

    /**
     * Returns the static file filter.
     * 
     * @return String
     */
    String getStaticFileFilter();

    /**
     * Returns whether or not a given resource extension is filtered
     * 
     * @param file IFile
     * @return boolean
     */
    boolean isFiltered(IFile file);
    
    /**
     * Returns whether or not a file should be included 
     * because it matches the inclusion patterns
     * 
     * @param file IFile
     * @return boolean
     */
    boolean isInclude(IFile file);

    /**
     * Returns the path used for static files, alongside getStaticFileFilter.
     */
    IPath getStaticFilePath();

    /**
     * Tests whether or not the given file is a compiled r-code file.
     * @param file
     * @return true if file is an rcode (.r) file.
     */
    boolean isRCode(IFile file);
    
    /**
     * Tests whether or not the given file is a  compiled OO4GL class
     * @param file
     * @return true if file is a classfile
     */
    boolean isClass(IFile file);
    

}
