package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.runtime.IDatabaseSchemaReference;
import com.daltelin.core.runtime.IPropath;

import org.eclipse.core.runtime.IPath;

/**
 * What the code model of a project (or of the shared runtime) is read against: its propath,
 * libraries, database schemas and cache.
 */
public interface ICodeModelContext
{
    String getName();

    IPath getLocation();

    ICodeModel getCodeModel();

    IDatabaseSchemaReference[] getDatabaseSchemaReferences();

    IPropath getPropath();

    ILibraryInfo[] getLibraries(ICodeModelContext context);

    /**
     * The library holding the given file, as seen from the given context.
     */
    ILibraryInfo getLibrary(ICodeModelContext context, IPath filePath);

    /**
     * A procedure or type read straight from a file by its path, outside the PROPATH libraries.
     */
    IProcedureInfo getExternalProcedure(String filePath);

    ITypeInfo getExternalType(String filePath);

    /**
     * True while the model is still being built.
     */
    boolean isModelBuilding();

    CodeModelCacheManager getCodeModelCache();
}
