/*
 * Holds the settings and outcome of compiling one source file. It keeps the build target and build
 * state it was created with, a flag-based compile type, output options and file names, and a
 * compile result once one is set. isCompilationRequired combines the FORCE bit with the build
 * state's change check. The message and status getters read through to the compile result, with
 * defaults when none is set. Callers set the compile type and options before handing the unit to a
 * compile job, and read buildOK and the result afterwards.
 */
package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.IOpenEdgeProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CompileUnit
{
    /**
     * BUILD_SOURCE (2) and CHECK_SYNTAX (1) are compile modes; BACKGROUND (32) and FORCE (64) are
     * bits combined with them.
     */
    public static final int BUILD_SOURCE = 2;

    public static final int CHECK_SYNTAX = 1;

    public static final int BACKGROUND = 1 << 5;

    public static final int FORCE = 1 << 6;
    
    /**
     * Compile flag that requests the file to be compiled regardless of whether the source code has changed since the last
     * compile time. 
     */
    public static final int BUILD_FORCE_COMPILE = BUILD_SOURCE | FORCE;

    // This can and probably should be an enumeration
    public static final int UNDEFINED = 0;
    
    /**
     * Starts as UNDEFINED (0), which has no FORCE bit, so an unconfigured unit compiles only when
     * its build state reports a change.
     */
    private int compileType = UNDEFINED;
    /**
     * Set by the editor syntax check to the temporary copy of the editor text.
     */
    private IPath tempFileName;
    private String xcodeKey;
    /**
     * flag to save R-code
     */
    private boolean saveRCode = false;
    /**
     * flag to save cross reference
     */
    private boolean saveXRef = false;
    /**
     * flag to save listing
     */
    private boolean saveListing = false;
    /**
     * flag to save debugListing
     */
    private boolean saveDebugListing = false;
    /**
     * indicate if the compile was ok
     */
    private boolean buildOk = false;
    /**
     * instance of CompilerResult
     */
    private ICompileResult compileResult;
    /**
     * name of xref file
     */
    private String xrefFile = ""; //$NON-NLS-1$
    /**
     * name of debug list file
     */
    private String debugListFile = ""; //$NON-NLS-1$
    /**
     * name of listing file
     */
    private String listingFile = ""; //$NON-NLS-1$
    /**
     * Location where compiler listing, debug list and xref files are saved.
     */
    private IPath SaveIntoDir;
    /**
     * indicate if file should be preprocessed after compile.
     */
    private boolean preprocessFlag = false;
    /**
     * name of file to use when preprocessing.
     */
    private String preprocessFile = ""; //$NON-NLS-1$
    /**
     * compile timeout, -1 if not set
     */
    private int timeout = -1; 
    
    
    /**
     * Fixed at construction; the project is read from the target once and cached in oeProject.
     */
    private final ResourceBuildTarget buildTarget;
    private final BuildState buildState;
    private final IOpenEdgeProject oeProject;


    public CompileUnit(IFile file)
    {
        // Chains through the target constructor, which creates a new BuildState for the target's
        // project.
        this (new ResourceBuildTarget(file));
    }
    
    public CompileUnit(ResourceBuildTarget buildTarget)
    {
        this (buildTarget, new BuildState(buildTarget.getOpenEdgeProject()));
    }
    
    protected CompileUnit(ResourceBuildTarget buildTarget, BuildState buildState)
    {
        // Both checks run before any field is set, so no unit exists with a null target or state.
        if (buildTarget == null)
        {
            throw new IllegalArgumentException("Build target must not be null.");
        }
        
        if (buildState == null)
        {
            throw new IllegalArgumentException("Build state must not be null");
        }
        
        this.buildTarget = buildTarget;
        this.buildState = buildState;
        this.oeProject = buildTarget.getOpenEdgeProject();
    }
    
    protected CompileUnit(IFile file, BuildState buildState){
        this(new ResourceBuildTarget(file), buildState);
    }

    public BuildState getBuildState()
    {
        return buildState;
    }

    public ResourceBuildTarget getBuildTarget()
    {
        return buildTarget;
    }
    
    public int getCompileType()
    {
        return compileType;
    }

    public void setCompileType(int compileType)
    {
        this.compileType = compileType;
    }

    public IOpenEdgeProject getOpenEdgeProject() 
    {
        return oeProject;
    }

    public IFile getFile()
    {
        // Delegates to the build target rather than keeping its own copy of the file.
        return buildTarget.getFile();
    }
    
    public boolean isSaveDebugListing()
    {
        return saveDebugListing;
    }

    public void setSaveDebugListing(boolean saveDebugListing)
    {
        this.saveDebugListing = saveDebugListing;
    }

    public IPath getSaveIntoDir()
    {
        return SaveIntoDir;
    }

    public void setSaveIntoDir(IPath saveIntoDir)
    {
        SaveIntoDir = saveIntoDir;
    }

    public boolean isSaveListing()
    {
        return saveListing;
    }

    public void setSaveListing(boolean saveListing)
    {
        this.saveListing = saveListing;
    }

    public boolean isSaveRCode()
    {
        return saveRCode;
    }

    public void setSaveRCode(boolean saveRCode)
    {
        this.saveRCode = saveRCode;
    }

    public boolean isSaveXRef()
    {
        return saveXRef;
    }

    public void setSaveXRef(boolean saveXRef)
    {
        this.saveXRef = saveXRef;
    }

    public IPath getTempFileName()
    {
        return tempFileName;
    }

    public void setTempFileName(IPath tempFileName)
    {
        this.tempFileName = tempFileName;
    }

    public String getXcodeKey()
    {
        return xcodeKey;
    }

    public void setXcodeKey(String xcodeKey)
    {
        this.xcodeKey = xcodeKey;
    }

    public void setBuildOK(boolean buildOk) 
    {
        this.buildOk = buildOk;
    }

    public void setCompileResult(ICompileResult compileResult) {
        this.compileResult = compileResult;
    }
    
    public ICompileResult getCompilerResult() {
        return this.compileResult;
    }

    public boolean getBuildOK() {
        return this.buildOk;
    }

    public String getDebugListFile() {
        return this.debugListFile;
    }

    public void setDebugListFile(String debugListFile) {
        this.debugListFile = debugListFile;
    }

    public String getListingFile() {
        return this.listingFile;
    }

    public void setListingFile(String listingFile) {
        this.listingFile = listingFile;
    }

    public String getXrefFile() {
        return this.xrefFile;
    }

    public void setXrefFile(String xrefFile) {
        this.xrefFile = xrefFile;
    }

    /*****************************************************************
     * 
     *   Delegating to ICompileResult 
     * 
     *****************************************************************/
    public ICompilerMessage[] getCompileMessages()
    {
        // Returns an empty array, not null, before a result is set.
        if (compileResult != null) {
            return compileResult.getCompilerMessages();
        }
        //return empty array
        return new ICompilerMessage[]{};
    }
    
    public boolean isAllWarnings()
    {
        // Unlike getCompileMessages, this reads compileResult directly, so a result must be set
        // first. With no messages the loop does not run and the answer is true.
        ICompilerMessage[] messages = this.compileResult.getCompilerMessages();
        for (ICompilerMessage message : messages)
        {
            // An ERROR, PREPROCESSOR, UNKNOWN or null message type makes the answer false.
            if (message.getMessageType() != CompilerMessage.MessageType.WARNING)
            {
                return false;
            }
        }
        return true;
    }
    
    public IStatus getStatus() 
    {
        if (compileResult != null) {
            return compileResult.getStatus();
        }
        // With no result yet, the status counts as OK.
        return Status.OK_STATUS;
    }

    public String getPreprocessFile() {
        return this.preprocessFile;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPreprocessFile(String preprocessFile) {
        this.preprocessFile = preprocessFile;
    }

    public boolean isPreprocessFlag() {
        return preprocessFlag;
    }

    public void setPreprocessFlag(boolean preprocessFlag) {
        this.preprocessFlag = preprocessFlag;
    }

    
    public boolean isCompilationRequired()
    {
        // Tests only the FORCE bit, so BUILD_FORCE_COMPILE (66) and FORCE with CHECK_SYNTAX (65)
        // both force a compile, while BUILD_SOURCE (2) alone does not.
        boolean needsCompile = ((getCompileType() & FORCE) != 0);
        //if not forced compile, check if build state has changed i.e. file is dirty
        if (!needsCompile)
        {
            // Without FORCE, the build state decides from the target whether the file changed
            // since its last compile.
            needsCompile = getBuildState().hasChangedSinceCompile(this.getBuildTarget());
        }
        return needsCompile;
    }
}
