/*
 * Presents an array of an element type as a type of its own. Its name is the element's name with a
 * bracket suffix whose commas count the extra dimensions. Package and parent come from the
 * element, and it reports no base class.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ITypeInfo;

/**
 * An array of a type ("Type[]", "Type[,]"): named after its element type, with the rank given.
 */
public class ArrayTypeInfoWrapper extends EmptyTypeInfo
{
    private final ITypeInfo elementType;

    private final int arrayRank;

    public ArrayTypeInfoWrapper(ITypeInfo elementType, int arrayRank)
    {
        this.elementType = elementType;
        this.arrayRank = arrayRank;
    }

    /**
     * Builds "[" plus one comma for each rank above 1, then "]": rank 1 gives "[]" and rank 3
     * gives "[,,]". A rank of 0 or less also gives "[]" because the loop never runs.
     */
    private String brackets()
    {
        StringBuilder brackets = new StringBuilder("[");
        for (int i = 1; i < arrayRank; i++)
            brackets.append(',');
        return brackets.append(']').toString();
    }

    @Override
    public String getName()
    {
        return elementType.getName() + brackets();
    }

    @Override
    public String getPackageName()
    {
        return elementType.getPackageName();
    }

    @Override
    public ITypeInfo getSuperClass()
    {
        return null;
    }

    @Override
    public ICodeElementInfo getParent()
    {
        return elementType.getParent();
    }

    @Override
    public int getArrayRank()
    {
        return arrayRank;
    }
}
