/*
 * Wraps a procedure folder so that each of its procedures is returned as a ProcedureInfoWrapper
 * whose parent is this folder wrapper. A visitor walk covers the folder, then its procedures,
 * stopping once the visitor reports done.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.IProcedureInfo;

import java.util.ArrayList;
import java.util.List;

public class ProcedureFolderInfoWrapper extends CodeFolderInfoWrapper implements IProcedureFolderInfo
{ 

    private static final long serialVersionUID = 1L;

    private IProcedureFolderInfo procedureFolder;

    public ProcedureFolderInfoWrapper(IProcedureFolderInfo procedureFolder, ICodeElementInfo parent, ICodeModelContext context)
    {
        super(procedureFolder, parent, context);
        this.procedureFolder = procedureFolder;
    }

    @Override
    public List<IProcedureInfo> getProcedures()
    {
        List<IProcedureInfo> procedures = procedureFolder.getProcedures();
        // The list is presized to the number of source procedures.
        List<IProcedureInfo> returnedProcedures = new ArrayList<IProcedureInfo>(procedures.size());
        for (IProcedureInfo info : procedures)
        {
            // Passing this wrapper as the explicit parent means ProcedureInfoWrapper.getParent
            // returns it, instead of building a new folder wrapper.
            returnedProcedures.add(new ProcedureInfoWrapper(info, this, getContext()));
        }
        return returnedProcedures;
    }

    @Override
    public void accept(IOpenEdgeElementVisitor visitor)
    {
        if (visitor.isDone()) return;
        boolean visitChildren = visitor.visit(this);
        // The children are skipped when visit returns false or the visitor has already finished.
        if (!visitChildren || visitor.isDone()) return;
        List<IProcedureInfo> proceduresList = getProcedures();
        for (IProcedureInfo info : proceduresList)
        {
            if (visitor.isDone()) return;
            info.accept(visitor);
        }
    }

    @Override
    public boolean isClassPackage()
    {
        // Returning false marks this as a procedure folder rather than a class package.
        return false;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Equality follows the wrapped folder's equals.
        return procedureFolder.equals(obj);
    }
}
