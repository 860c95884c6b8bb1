package com.daltelin.core.metadata;

/**
 * A compilable unit (class, interface, enum or procedure) with its data members.
 */
public interface ICodeContainerInfo extends ICodeElementInfo {
    /**
     * CodeContainerInfo starts every one of these arrays empty, never null.
     */
    IVariableInfo[] getVariables();

    ITempTableInfo[] getTempTables();

    IBufferInfo[] getBuffers();

    IDatasetInfo[] getDatasets();

    IDataSourceInfo[] getDataSources();

    IQueryInfo[] getQueries();

    IStreamInfo[] getDataStreams();

    IHandleInfo[] getHandles();

    IBrowseInfo[] getBrowses();

    IFrameInfo[] getFrames();

    ITriggerInfo[] getTriggers();

    IWidgetInfo[] getWidgets();

    IWorkTableInfo[] getWorkTables();

    IAnnotationInfo[] getAnnotations();

    /** Every member: handles, variables, buffers, datasets, data sources, queries, temp-tables, streams. */
    IMemberInfo[] getAllMembers();

    /** The members of that name (without regard to case) and kind (-1: any kind). */
    ICodeElementInfo[] findMembers(String name, int type);

    /**
     * Same as findMembers(name, -1), which matches members of any kind.
     */
    ICodeElementInfo[] findMembers(String name);

    /** The qualified name (package and name for a class; the file's relative path for a procedure). */
    String getFullName();

    /** The file the element was read from (source or r-code). */
    String getFullPath();

    /**
     * Either path may be null. getFullPath prefers the r-code path and falls back to the source
     * path.
     */
    String getSourceFilePath();

    String getRfilePath();

    /** The path relative to the propath entry that holds the file. */
    String getRelativePath();

    /**
     * CodeContainerInfo answers false.
     */
    boolean isProcedure();

    /** Whether the element was read from a procedure library (.pl). */
    boolean isInsidePL();

    /** The position of the element in its file (in a procedure library, the member's offset). */
    long getOffset();

    /** The package or procedure folder holding the element. */
    ICodeFolderInfo getCodeFolderInfoWrapper();
}
