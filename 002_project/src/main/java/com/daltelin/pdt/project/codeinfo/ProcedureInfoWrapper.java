/*
 * Adapts a procedure by forwarding most queries to the wrapped IProcedureInfo. Before returning
 * temp tables, buffers or datasets, it runs inherited update steps on entries not yet marked as
 * updated, so callers get updated objects. getBuffers and getDatasets call getTempTables first, so
 * temp tables are updated before the buffers and datasets are processed. The parent is either the
 * one given to the constructor or is rebuilt from the wrapped procedure.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.impl.BufferInfo;
import com.daltelin.core.metadata.impl.DatasetInfo;
import com.daltelin.core.metadata.impl.TempTableInfo;

import java.util.ArrayList;
import java.util.List;

public class ProcedureInfoWrapper extends CodeContainerInfoWrapper implements IProcedureInfo
{
    private static final long serialVersionUID = 1L;

    private IProcedureInfo procedure;
    /**
     * The explicit parent; it is null when the two-argument constructor is used, and getParent
     * then derives one.
     */
    private ICodeElementInfo parent;
    
    public ProcedureInfoWrapper(IProcedureInfo procedure, ICodeElementInfo parent, ICodeModelContext context)
    {
        super(procedure, context);
        this.procedure = procedure;
        this.parent = parent;
    }

    public ProcedureInfoWrapper(IProcedureInfo procedure, ICodeModelContext context) 
    {
        this(procedure, null, context);
    }

    @Override
    public IFunctionInfo[] getFunctions()
    {
        return procedure.getFunctions();
    }

    @Override
    public IProcedureInfo[] getInternalProcedures()
    {
        return procedure.getInternalProcedures();
    }

    @Override
    public IParameterInfo[] getParameters()
    {
        return procedure.getParameters();
    }

    @Override
    public boolean isInternal()
    {
        return procedure.isInternal();
    }

    @Override
    public ICodeElementInfo[] findMembers(String name)
    {
        return procedure.findMembers(name);
    }
    
    @Override
    public ICodeElementInfo[] findMembers(String name, int type) {
        return procedure.findMembers(name, type);
    }
    
    @Override
    public ICodeFolderInfo getCodeFolderInfoWrapper()
    {
        // The cast holds only when the parent is a code folder; a parent of any other kind raises
        // ClassCastException.
        return (ICodeFolderInfo) getParent();
    }

    
    @Override
    public ICodeElementInfo getParent()
    {
        if(parent != null){
            return parent;
        }
        // Without an explicit parent, the procedure's own parent must be an IProcedureFolderInfo
        // or null; new folder and library wrappers are built on each call.
        IProcedureFolderInfo folderInfo = (IProcedureFolderInfo) procedure.getParent();
        if (folderInfo!=null)
        {
            return new ProcedureFolderInfoWrapper(folderInfo, new LibraryInfoWrapper(folderInfo.getLibrary(), context), context);
        }
        return null;
    }
    
    @Override
    public IVariableInfo[] getVariables()
    {
        // The superclass supplies the array, and updateAllVariables runs on that same array before
        // it is returned.
        IVariableInfo[] variables = super.getVariables();
        updateAllVariables(variables);
        return variables;
    }

    @Override
    public ITempTableInfo[] getTempTables()
    {
        List<ITempTableInfo> updateTempTableList = new ArrayList<ITempTableInfo>();
        for (ITempTableInfo tempTableInfo : procedure.getTempTables())
        {
            // Only TempTableInfo instances are considered; one is picked when either its
            // LIKE-table update or its index update is still pending. For example, LIKE done but
            // index pending means it is picked, while both done means it is skipped.
            if ((tempTableInfo instanceof TempTableInfo) && (!((TempTableInfo) tempTableInfo).isLikeTableUpdate() || !((TempTableInfo) tempTableInfo).isIndexUpdated()))
            {
                updateTempTableList.add(tempTableInfo);
            }
        }
        if(!updateTempTableList.isEmpty())
        {
            // The update runs once for the whole batch, and only when at least one temp table
            // needs it.
            upDateAllTempTables(updateTempTableList.toArray(new ITempTableInfo[updateTempTableList.size()]));
        }
        // The procedure's array is fetched again, so the in-place updates above show in the
        // result.
        return procedure.getTempTables();
    }

    @Override
    public IBufferInfo[] getBuffers()
    {
        // The result is discarded; the call only ensures temp tables are updated before buffers
        // that may refer to them.
        getTempTables();

        List<IBufferInfo> updateBuffersList = new ArrayList<IBufferInfo>();
        for (IBufferInfo bufferInfo : procedure.getBuffers())
        {
            // Only BufferInfo instances whose table is not yet updated are collected for
            // updateBuffer.
            if ((bufferInfo instanceof BufferInfo) && !((BufferInfo) bufferInfo).isTableUpdated())
            {
                updateBuffersList.add(bufferInfo);
            }
        }
        if (!updateBuffersList.isEmpty())
        {
            for (IBufferInfo bufferInfo: updateBuffersList)
            {
                updateBuffer(bufferInfo);
            }
        }
        return procedure.getBuffers();
    }
    
    @Override
    public IDatasetInfo[] getDatasets()
    {
        // As in getBuffers, temp tables are updated first, before dataset buffers are resolved.
        getTempTables();

        List<IDatasetInfo> updateDatasetsList = new ArrayList<IDatasetInfo>();
        for (IDatasetInfo datasetInfo : procedure.getDatasets())
        {
            // Only DatasetInfo instances whose buffers are not yet updated are collected for
            // updateDataset.
            if ((datasetInfo instanceof DatasetInfo) && !((DatasetInfo) datasetInfo).isBuffersUpdated())
            {
                updateDatasetsList.add(datasetInfo);
            }
        }
        if (!updateDatasetsList.isEmpty())
        {
            for (IDatasetInfo datasetInfo: updateDatasetsList)
            {
                updateDataset(datasetInfo);
            }
        }
        return procedure.getDatasets();
    }

    @Override
    public String getRfilePath()
    {
        return procedure.getRfilePath();
    }
    
    @Override
    public boolean equals(Object obj)
    {
        return procedure.equals(obj);
    }

    @Override
    public int hashCode()
    {
        // Both equals and hashCode delegate to the wrapped procedure, so they stay consistent with
        // each other.
        return procedure.hashCode();
    }

    @Override
    public boolean isInsidePL()
    {
        return procedure.isInsidePL();
    }

    @Override
    public long getOffset()
    {
        return procedure.getOffset();
    }

    @Override
    public String getRelativePath()
    {
        return procedure.getRelativePath();
    }
}
