/*
 * Places a library in the frame of one project's code model context. Plain queries go straight to
 * the wrapped library, while its packages, procedure folders and a looked-up procedure come back
 * wrapped with the context. Packages and folders also get this wrapper as their library, so paths
 * from them lead back here and not to the bare library. The type and procedure lists are gathered
 * through those wrapped packages and folders, and equality, hash and text follow the wrapped
 * library.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * A library seen from a project: its packages, procedure folders, types and procedures come
 * wrapped for the project's code model context, with this wrapper as their library.
 */
public class LibraryInfoWrapper implements ILibraryInfo
{
    private final ILibraryInfo library;
    /**
     * Handed to every wrapper built here, so elements read through this library resolve against
     * the same project.
     */
    private final ICodeModelContext context;

    public LibraryInfoWrapper(ILibraryInfo library, ICodeModelContext context)
    {
        this.library = library;
        this.context = context;
    }

    @Override
    public String getName()
    {
        return library.getName();
    }

    @Override
    public ICodeElementInfo getParent()
    {
        // Parent and ancestors are those of the wrapped library, not anything taken from the
        // context.
        return library.getParent();
    }

    @Override
    public int getType()
    {
        return library.getType();
    }

    @Override
    public ICodeElementInfo getAncestor(int type)
    {
        return library.getAncestor(type);
    }

    @Override
    public IElementDescriptor getDescription()
    {
        return library.getDescription();
    }

    @Override
    public LibraryType getLibraryType()
    {
        return library.getLibraryType();
    }

    @Override
    public IPath getFullIPath()
    {
        return library.getFullIPath();
    }

    @Override
    public String getFullPath()
    {
        return library.getFullPath();
    }

    @Override
    public List<IPackageInfo> getPackages()
    {
        // New wrappers are made on each call, in a new list the caller may change.
        List<IPackageInfo> packages = new ArrayList<IPackageInfo>();
        for (IPackageInfo packageInfo : library.getPackages())
        {
            packages.add(new PackageInfoWrapper(packageInfo, this, context));
        }
        return packages;
    }

    @Override
    public List<IProcedureFolderInfo> getProcedureFolders()
    {
        List<IProcedureFolderInfo> folders = new ArrayList<IProcedureFolderInfo>();
        for (IProcedureFolderInfo folder : library.getProcedureFolders())
        {
            folders.add(new ProcedureFolderInfoWrapper(folder, this, context));
        }
        return folders;
    }

    @Override
    public List<ITypeInfo> getAllTypes()
    {
        // Gathered from the wrapped packages, so each type carries the project context; a library
        // with no packages gives an empty list.
        List<ITypeInfo> types = new ArrayList<ITypeInfo>();
        for (IPackageInfo packageInfo : getPackages())
        {
            types.addAll(packageInfo.getTypes());
        }
        return types;
    }

    @Override
    public List<IProcedureInfo> getAllProcedures()
    {
        // Procedures are gathered the same way, through the wrapped procedure folders.
        List<IProcedureInfo> procedures = new ArrayList<IProcedureInfo>();
        for (IProcedureFolderInfo folder : getProcedureFolders())
        {
            procedures.addAll(folder.getProcedures());
        }
        return procedures;
    }

    @Override
    public IProcedureInfo getProcedure(String relativePath, String name)
    {
        // A procedure that is not found stays null instead of being wrapped.
        IProcedureInfo procedure = library.getProcedure(relativePath, name);
        return procedure == null ? null : new ProcedureInfoWrapper(procedure, context);
    }

    /** Visits the library, then (if asked) its packages and procedure folders, until done. */
    @Override
    public void accept(IOpenEdgeElementVisitor visitor)
    {
        if (visitor.isDone() || !visitor.visit(this))
        {
            return;
        }
        // Packages are visited before procedure folders, and done is checked before each child, so
        // a visitor can stop partway through.
        for (IPackageInfo packageInfo : getPackages())
        {
            if (visitor.isDone())
            {
                return;
            }
            packageInfo.accept(visitor);
        }
        for (IProcedureFolderInfo folder : getProcedureFolders())
        {
            if (visitor.isDone())
            {
                return;
            }
            folder.accept(visitor);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        // A wrapper is compared by its wrapped library, and any other object goes to the library's
        // equals as it is. Whether a wrapper equals a bare library therefore depends on that
        // library's equals; hashCode uses the wrapped library to match.
        return library.equals(obj instanceof LibraryInfoWrapper ? ((LibraryInfoWrapper)obj).library : obj);
    }

    @Override
    public int hashCode()
    {
        return library.hashCode();
    }

    @Override
    public String toString()
    {
        return library.toString();
    }
}
