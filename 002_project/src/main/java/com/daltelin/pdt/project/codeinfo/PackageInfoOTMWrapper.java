/*
 * Adapts a package object from the ooabl model to the metadata IPackageInfo interface, forwarding
 * name queries to the wrapped object. Each request for the library or the types builds new
 * wrappers that share the code model passed to the constructor. The parent chain runs from the
 * package to its library wrapper, and getAncestor walks up that chain. The visitor walk visits the
 * package, then each wrapped type, and stops as soon as the visitor reports it is done.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.ElementDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a com.daltelin.core.ooabl.model.IPackageInfo impl from the OTM space so we can pass it to
 * Classic layers which use com.daltelin.core.metadata.* rather than OTMs com.daltelin.core.ooabl.model
 * package.
 */
public class PackageInfoOTMWrapper implements IPackageInfo
{

    private static final long serialVersionUID = 1L;

    /**
     * The wrapped ooabl package, which answers every name, library and type request.
     */
    private com.daltelin.core.ooabl.model.IPackageInfo packageInfo;
    /**
     * getDescription builds this on first use and caches it; it is transient, so it is not
     * serialized and is rebuilt from the name when next requested.
     */
    private transient IElementDescriptor elementDescriptor;
    /**
     * Handed to each library and type wrapper created here; it is transient, so it is not written
     * out with the object.
     */
    private final transient ICodeModel codeModel;

    public PackageInfoOTMWrapper(com.daltelin.core.ooabl.model.IPackageInfo packageInfo,
            ICodeModel codeModel)
    {
        this.packageInfo = packageInfo;
        this.codeModel = codeModel;
    }

    @Override
    public String getFullName()
    {
        return packageInfo.getFullName();
    }

    /**
     * @see com.daltelin.core.metadata.IPackageInfo#getLibrary()
     */
    @Override
    public ILibraryInfo getLibrary()
    {

        // A new wrapper is made on every call, so two calls give distinct objects; getParent, and
        // through it getAncestor, rely on this.
        return new LibraryInfoOTMWrapper(packageInfo.getLibraryInfo(), codeModel);
    }

    @Override
    public String getName()
    {
        return this.packageInfo.getName();
    }

    @Override
    public String toString()
    {
        return "package wrapper for OTM IPackageInfo : " + getName();
    }

    @Override
    public boolean isClassPackage()
    {
        return true;
    }

    @Override
    public List<ITypeInfo> getTypes()
    {

        // The ooabl types come back as an array; each one is wrapped in source order into a new
        // list, so changing the returned list leaves the package untouched.
        com.daltelin.core.ooabl.model.ITypeInfo[] typeInfos = packageInfo.getTypes();
        List<ITypeInfo> typeInfosList = new ArrayList<ITypeInfo>();
        for (com.daltelin.core.ooabl.model.ITypeInfo info : typeInfos)
        {
            typeInfosList.add(new TypeInfoOTMWrapper(info, codeModel));
        }
        return typeInfosList;
    }

    /**
     * @see com.daltelin.core.metadata.ICodeElementInfo#accept(com.daltelin.core.metadata.IOpenEdgeElementVisitor)
     */
    @Override
    public void accept(IOpenEdgeElementVisitor visitor)
    {
        // Done is checked before the visit, right after it and before each child, so a visitor can
        // stop mid-walk; a false result from visit skips all the types.
        if (visitor.isDone()) return;
        boolean visitChildren = visitor.visit(this);
        if (visitor.isDone() || !visitChildren) return;
        List<ITypeInfo> typeList = getTypes();
        for (ITypeInfo info : typeList)
        {
            if (visitor.isDone()) return;
            info.accept(visitor);
        }
    }

    /**
     * @see com.daltelin.core.metadata.ICodeElementInfo#getType()
     */
    @Override
    public int getType()
    {
        // element type code for a package
        return 3;
    }

    /**
     * @see com.daltelin.core.metadata.ICodeElementInfo#getDescription()
     */
    @Override
    public IElementDescriptor getDescription()
    {
        // The first call builds the descriptor from the simple name, and later calls return that
        // same instance.
        if (this.elementDescriptor == null)
        {
            String label = getName();
            this.elementDescriptor = new ElementDescriptor(label);
        }

        return this.elementDescriptor;
    }

    @Override
    public ICodeElementInfo getAncestor(int type)
    {
        // This recurses upward: if the library wrapper's type code matches, it is returned,
        // otherwise the search continues from the library; with no parent the result is null.
        ICodeElementInfo parent = getParent();
        if (parent == null) return null;
        if (parent.getType() == type) return parent;
        return parent.getAncestor(type);
    }

    public ICodeContainerInfo getCodeContainer()
    {

        return null;
    }

    public ICodeFolderInfo getCodeFolderInfoWrapper()
    {
        return null;
    }

    public ICodeModel getCodeModel()
    {

        return null;
    }

    @Override
    public ICodeElementInfo getParent()
    {

        // The parent is always a fresh library wrapper around the wrapped package's library.
        return getLibrary();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Any IPackageInfo implementation can match, and only simple names are compared, so two
        // packages with the same name in different libraries compare equal.
        if (obj == this) return true;
        if (obj == null) return false;
        if (!(obj instanceof IPackageInfo)) return false;
        IPackageInfo otherPackage = (IPackageInfo) obj;

        return getName().equals(otherPackage.getName());
    }
}
