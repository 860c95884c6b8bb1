/*
 * Holds a compilable unit's file locations and its data members, with each kind in its own array
 * set from outside. Every array starts as a shared empty constant, so getters return an empty
 * array rather than null until a setter replaces it; setters keep the caller's array itself.
 * getAllMembers merges eight of these arrays into a fresh list, and both findMembers overloads
 * search that merged list by name and kind. getFullPath chooses among the explicit path, the
 * r-code path and the source path.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.IBrowseInfo;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IFrameInfo;
import com.daltelin.core.metadata.IHandleInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.IStreamInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.ITriggerInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.IWidgetInfo;
import com.daltelin.core.metadata.IWorkTableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A compilable unit with its source file and data members.
 */
public class CodeContainerInfo extends CodeElementInfo implements ICodeContainerInfo {
    @Expose
    private String sourceFilePath;
    private IVariableInfo[] variableInfos = CodeInfoUtil.EMPTY_VARIABALEINFOS;
    private ITempTableInfo[] tempTableInfos = CodeInfoUtil.EMPTY_TEMPTABLEINFOS;
    private IDatasetInfo[] datasetInfos = CodeInfoUtil.EMPTY_DATASETINFOS;
    private IBufferInfo[] bufferInfos = CodeInfoUtil.EMPTY_BUFFERINFOS;
    private IDataSourceInfo[] dataSourceInfos = CodeInfoUtil.EMPTY_DATASOURCEINFOS;
    private IQueryInfo[] queryInfos = CodeInfoUtil.EMPTY_QUERYINFOS;
    private IStreamInfo[] streamInfos = CodeInfoUtil.EMPTY_STREAMINFOS;

    /**
     * Created without a parent; setParentCodeElementInfo attaches one later.
     */
    public CodeContainerInfo() {
        super(null);
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public void setSourceFilePath(String sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    @Override
    public IVariableInfo[] getVariables() {
        return variableInfos;
    }

    /**
     * Pass an empty array rather than null: getAllMembers adds each array with Collections.addAll,
     * which throws NullPointerException for a null array.
     */
    public void setVariableInfos(IVariableInfo[] variableInfos) {
        this.variableInfos = variableInfos;
    }

    @Override
    public ITempTableInfo[] getTempTables() {
        return tempTableInfos;
    }

    public void setTempTableInfos(ITempTableInfo[] tempTableInfos) {
        this.tempTableInfos = tempTableInfos;
    }

    public IDatasetInfo[] getDatasets() {
        return datasetInfos;
    }

    public void setDatasetInfos(IDatasetInfo[] datasetInfos) {
        this.datasetInfos = datasetInfos;
    }

    @Override
    public IBufferInfo[] getBuffers() {
        return bufferInfos;
    }

    public void setBufferInfos(IBufferInfo[] bufferInfos) {
        this.bufferInfos = bufferInfos;
    }

    public void setDataSourceInfos(IDataSourceInfo[] dataSourceInfos) {
        this.dataSourceInfos = dataSourceInfos;
    }

    public void setQueryInfos(IQueryInfo[] queryInfos) {
        this.queryInfos = queryInfos;
    }

    public void setStreamInfos(IStreamInfo[] streamInfos) {
        this.streamInfos = streamInfos;
    }

    private IHandleInfo[] handleInfos = CodeInfoUtil.EMPTY_HANDLEINFOS;
    private IBrowseInfo[] browseInfos = CodeInfoUtil.EMPTY_BROWSEINFOS;
    private IFrameInfo[] frameInfos = CodeInfoUtil.EMPTY_FRAMEINFOS;
    private ITriggerInfo[] triggerInfos = CodeInfoUtil.EMPTY_TRIGGERINFOS;
    private IWidgetInfo[] widgetInfos = CodeInfoUtil.EMPTY_WIDGETINFOS;
    private IWorkTableInfo[] workTableInfos = CodeInfoUtil.EMPTY_WORKTABLEINFOS;
    /**
     * When set, fullPath takes precedence over the path getFullPath would otherwise derive from
     * rfilePath or sourceFilePath.
     */
    private String fullPath;
    private String rfilePath;
    @Expose
    private String relativePath;
    private boolean insidePL;
    private long offset;
    /**
     * transient keeps the folder link out of Java serialization, and Gson skips transient fields
     * by default.
     */
    private transient ICodeFolderInfo codeFolder;

    @Override
    public IDataSourceInfo[] getDataSources() {
        return dataSourceInfos;
    }

    @Override
    public IQueryInfo[] getQueries() {
        return queryInfos;
    }

    @Override
    public IStreamInfo[] getDataStreams() {
        return streamInfos;
    }

    @Override
    public IHandleInfo[] getHandles() {
        return handleInfos;
    }

    public void setHandleInfos(IHandleInfo[] handleInfos) {
        this.handleInfos = handleInfos;
    }

    @Override
    public IBrowseInfo[] getBrowses() {
        return browseInfos;
    }

    @Override
    public IFrameInfo[] getFrames() {
        return frameInfos;
    }

    @Override
    public ITriggerInfo[] getTriggers() {
        return triggerInfos;
    }

    @Override
    public IWidgetInfo[] getWidgets() {
        return widgetInfos;
    }

    @Override
    public IWorkTableInfo[] getWorkTables() {
        return workTableInfos;
    }

    /**
     * Built anew on every call, so changing the returned array does not touch the container;
     * browses, frames, triggers, widgets and work tables are left out because they are not member
     * types.
     */
    @Override
    public IMemberInfo[] getAllMembers() {
        List<IMemberInfo> members = new ArrayList<>();
        Collections.addAll(members, getHandles());
        Collections.addAll(members, getVariables());
        Collections.addAll(members, getBuffers());
        Collections.addAll(members, getDatasets());
        Collections.addAll(members, getDataSources());
        Collections.addAll(members, getQueries());
        Collections.addAll(members, getTempTables());
        Collections.addAll(members, getDataStreams());
        return members.toArray(new IMemberInfo[0]);
    }

    @Override
    public ICodeElementInfo[] findMembers(String name, int type) {
        List<ICodeElementInfo> found = new ArrayList<>();
        // Each call rebuilds the full member list, so a search takes time in proportion to the
        // total member count.
        for (IMemberInfo member : getAllMembers()) {
            // Members with a null name never match, and a null search name matches nothing because
            // equalsIgnoreCase(null) is false; searching for "CUSTBUF" finds a member named
            // custBuf.
            if ((type == -1 || member.getType() == type) && member.getName() != null
                    && member.getName().equalsIgnoreCase(name)) {
                found.add(member);
            }
        }
        return found.toArray(new ICodeElementInfo[0]);
    }

    @Override
    public ICodeElementInfo[] findMembers(String name) {
        // -1 stands for any kind, so every member with that name is returned.
        return findMembers(name, -1);
    }

    @Override
    public String getFullName() {
        // Here the full name is simply the element's name.
        return getName();
    }

    /** The file read: the one set, else the r-code file, else the source file. */
    @Override
    public String getFullPath() {
        // Example: with no full path set, rfilePath "a.r" and sourceFilePath "a.cls" give "a.r";
        // with neither file path set, the result is null.
        if (fullPath != null) {
            return fullPath;
        }
        return rfilePath != null ? rfilePath : sourceFilePath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    @Override
    public String getRfilePath() {
        return rfilePath;
    }

    public void setRfilePath(String rfilePath) {
        this.rfilePath = rfilePath;
    }

    @Override
    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    @Override
    public boolean isProcedure() {
        // A plain container reports that it is not a procedure.
        return false;
    }

    @Override
    public boolean isInsidePL() {
        return insidePL;
    }

    public void setInsidePL(boolean insidePL) {
        this.insidePL = insidePL;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public ICodeFolderInfo getCodeFolderInfoWrapper() {
        return codeFolder;
    }

    public void setParentCodeElementInfo(ICodeElementInfo parent) {
        // Only delegates to the inherited setParent, so callers can attach the parent after using
        // the parentless constructor.
        setParent(parent);
    }

    public void setCodeFolderInfoWrapper(ICodeFolderInfo codeFolder) {
        this.codeFolder = codeFolder;
    }
}
