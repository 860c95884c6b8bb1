package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;

/**
 * A procedure as kept in the code model's index: its name, files, place in a procedure library and
 * parameters, and, once read in full, the procedure with all its members, to which the member lists
 * are handed over.
 */
public class CachedProcedureInfo extends ProcedureInfo
{
    /**
     * Only the member lists below are delegated; name, files and parameters always come from this
     * object.
     */
    private IProcedureInfo procedureInfo;

    /** The procedure read in full, or null while only the header is known. */
    public IProcedureInfo getProcedureInfo()
    {
        return procedureInfo;
    }

    public void setProcedureInfo(IProcedureInfo procedureInfo)
    {
        // Once set, the member getters answer from it and ignore the lists held here; setting null
        // returns them to these lists.
        this.procedureInfo = procedureInfo;
    }

    @Override
    public IVariableInfo[] getVariables()
    {
        return procedureInfo != null ? procedureInfo.getVariables() : super.getVariables();
    }

    @Override
    public ITempTableInfo[] getTempTables()
    {
        return procedureInfo != null ? procedureInfo.getTempTables() : super.getTempTables();
    }

    @Override
    public IBufferInfo[] getBuffers()
    {
        return procedureInfo != null ? procedureInfo.getBuffers() : super.getBuffers();
    }

    @Override
    public IDatasetInfo[] getDatasets()
    {
        return procedureInfo != null ? procedureInfo.getDatasets() : super.getDatasets();
    }

    @Override
    public IProcedureInfo[] getInternalProcedures()
    {
        return procedureInfo != null ? procedureInfo.getInternalProcedures() : super.getInternalProcedures();
    }

    @Override
    public IFunctionInfo[] getFunctions()
    {
        return procedureInfo != null ? procedureInfo.getFunctions() : super.getFunctions();
    }
}
