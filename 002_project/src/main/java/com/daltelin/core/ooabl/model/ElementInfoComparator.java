package com.daltelin.core.ooabl.model;

import java.util.Comparator;

/**
 * Orders object type model elements by name, ignoring case.
 */
public class ElementInfoComparator implements Comparator<IElementInfo>
{
    @Override
    public int compare(IElementInfo e1, IElementInfo e2)
    {
        // A null name is compared as the text "null" instead of throwing.
        return String.valueOf(e1.getName()).compareToIgnoreCase(String.valueOf(e2.getName()));
    }
}
