package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.IStreamInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.IVariableInfo;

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
}
