/*
 * Adapts a library of the object type model to the code model's library interface, with the code
 * model given at construction as its parent. Each call to getPackages or getAllTypes builds new
 * wrappers around the model's packages and types, and hands each of them the same code model.
 * Procedure folders and procedures are always empty, and getProcedure always returns null.
 * Visiting walks the library and then its packages until the visitor is done, and equality and
 * hash follow the wrapped library.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.ElementDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Wraps a library of the object type model (a PROPATH folder or procedure library the object
 * browser holds) as a code model library: its packages and types, and no procedures.
 */
public class LibraryInfoOTMWrapper implements ILibraryInfo
{
    private static final long serialVersionUID = 1L;

    private final com.daltelin.core.ooabl.model.ILibraryInfo libraryInfo;

    /**
     * Being transient, the code model is not written when the wrapper is serialized, so it can be
     * null afterwards; getAncestor checks for that.
     */
    private final transient ICodeModel codeModel;

    public LibraryInfoOTMWrapper(com.daltelin.core.ooabl.model.ILibraryInfo libraryInfo, ICodeModel codeModel)
    {
        this.libraryInfo = libraryInfo;
        this.codeModel = codeModel;
    }

    @Override
    public String getName()
    {
        return libraryInfo.getName();
    }

    @Override
    public ICodeElementInfo getParent()
    {
        return codeModel;
    }

    @Override
    public int getType()
    {
        return 2;
    }

    @Override
    public ICodeElementInfo getAncestor(int type)
    {
        // Only the code model stands above a library here, so asking for any other type gives
        // null.
        return codeModel != null && codeModel.getType() == type ? codeModel : null;
    }

    @Override
    public IElementDescriptor getDescription()
    {
        // A new descriptor is built on each call from the name and the full path name.
        return new ElementDescriptor(getName(), getFullPath());
    }

    @Override
    public LibraryType getLibraryType()
    {
        // The library is a procedure library if the model says so, and a PROPATH entry otherwise.
        return libraryInfo.isProcedureLibrary() ? LibraryType.ProcedureLibrary : LibraryType.PathEntry;
    }

    @Override
    public IPath getFullIPath()
    {
        return new Path(getFullPath());
    }

    @Override
    public String getFullPath()
    {
        return libraryInfo.getFullPathName();
    }

    @Override
    public List<IPackageInfo> getPackages()
    {
        List<IPackageInfo> packages = new ArrayList<IPackageInfo>();
        for (com.daltelin.core.ooabl.model.IPackageInfo packageInfo : libraryInfo.getPackages())
            packages.add(new PackageInfoOTMWrapper(packageInfo, codeModel));
        return packages;
    }

    @Override
    public List<IProcedureFolderInfo> getProcedureFolders()
    {
        return Collections.emptyList();
    }

    @Override
    public List<ITypeInfo> getAllTypes()
    {
        List<ITypeInfo> types = new ArrayList<ITypeInfo>();
        // Types come straight from the library, not gathered from its packages. The wrappers are
        // new on each call and compare equal by full type name.
        for (com.daltelin.core.ooabl.model.ITypeInfo typeInfo : libraryInfo.getTypes())
            types.add(new TypeInfoOTMWrapper(typeInfo, codeModel));
        return types;
    }

    @Override
    public List<IProcedureInfo> getAllProcedures()
    {
        return Collections.emptyList();
    }

    @Override
    public IProcedureInfo getProcedure(String relativePath, String name)
    {
        return null;
    }

    @Override
    public void accept(IOpenEdgeElementVisitor visitor)
    {
        // Stops before anything else if the visitor is done or declines the library. Otherwise it
        // visits only the packages and checks for done before each one.
        if (visitor.isDone() || !visitor.visit(this))
            return;
        for (IPackageInfo packageInfo : getPackages())
        {
            if (visitor.isDone())
                return;
            packageInfo.accept(visitor);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two wrappers are equal when they wrap equal libraries, and hashCode follows the same
        // library to match.
        return obj instanceof LibraryInfoOTMWrapper && ((LibraryInfoOTMWrapper) obj).libraryInfo.equals(libraryInfo);
    }

    @Override
    public int hashCode()
    {
        return libraryInfo.hashCode();
    }
}
