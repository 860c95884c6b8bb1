package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.ITypeInfo;

/**
 * Wraps a type of the object type model (com.daltelin.core.ooabl.model) as a code model type. The
 * object type model tells names only, so the type has no members of its own.
 */
public class TypeInfoOTMWrapper extends EmptyTypeInfo
{
    private final com.daltelin.core.ooabl.model.ITypeInfo typeInfo;

    private final ICodeModel codeModel;

    public TypeInfoOTMWrapper(com.daltelin.core.ooabl.model.ITypeInfo typeInfo, ICodeModel codeModel)
    {
        this.typeInfo = typeInfo;
        this.codeModel = codeModel;
    }

    @Override
    public String getName()
    {
        return typeInfo.getShortName();
    }

    @Override
    public String getPackageName()
    {
        return typeInfo.getPackageName();
    }

    @Override
    public String getFullName()
    {
        return typeInfo.getFullName();
    }

    @Override
    public ITypeInfo getSuperClass()
    {
        // The object type model gives no base class, so none is reported.
        return null;
    }

    @Override
    public ICodeElementInfo getParent()
    {
        // A new package wrapper on each call, so repeated calls do not return the same object.
        return new PackageInfoOTMWrapper(typeInfo.getPackageInfo(), codeModel);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equal by full name only; two wrappers of "acme.Order" from different libraries are
        // equal.
        return obj instanceof TypeInfoOTMWrapper
                && ((TypeInfoOTMWrapper) obj).getFullName().equals(getFullName());
    }

    @Override
    public int hashCode()
    {
        return getFullName().hashCode();
    }
}
