/*
 * Wraps a folder from a library so that it answers as part of a project's tree. Name, type,
 * description, full name, hash code and text come from the wrapped folder, while parent and
 * ancestors come from the given parent. The library also comes from the parent when that parent is
 * a library. The context field is transient, so after Java deserialization it is null; subclasses
 * reach it through getContext.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.ILibraryInfo;

import java.io.Serializable;

/**
 * A package or procedure folder seen from a project: the folder read into a library, with the
 * wrapper that holds it as parent and the project's code model context.
 */
public abstract class CodeFolderInfoWrapper implements ICodeFolderInfo, Serializable
{
    private static final long serialVersionUID = 1L;

    private final ICodeFolderInfo folder;
    private final ICodeElementInfo parent;
    private final transient ICodeModelContext context;

    protected CodeFolderInfoWrapper(ICodeFolderInfo folder, ICodeElementInfo parent, ICodeModelContext context)
    {
        this.folder = folder;
        this.parent = parent;
        this.context = context;
    }

    protected ICodeModelContext getContext()
    {
        return context;
    }

    @Override
    public String getName()
    {
        return folder.getName();
    }

    @Override
    public ICodeElementInfo getParent()
    {
        return parent;
    }

    @Override
    public int getType()
    {
        return folder.getType();
    }

    /**
     * Walks up from the parent, not from this folder: it returns the nearest ancestor of the
     * matching type, or null once the top is passed.
     */
    @Override
    public ICodeElementInfo getAncestor(int type)
    {
        if (parent == null)
        {
            return null;
        }
        return parent.getType() == type ? parent : parent.getAncestor(type);
    }

    @Override
    public IElementDescriptor getDescription()
    {
        return folder.getDescription();
    }

    @Override
    public String getFullName()
    {
        return folder.getFullName();
    }

    /**
     * A library parent takes precedence over the folder's own library, so a folder placed directly
     * under a project library reports that library.
     */
    @Override
    public ILibraryInfo getLibrary()
    {
        return parent instanceof ILibraryInfo ? (ILibraryInfo)parent : folder.getLibrary();
    }

    @Override
    public int hashCode()
    {
        return folder.hashCode();
    }

    @Override
    public String toString()
    {
        return folder.toString();
    }
}
