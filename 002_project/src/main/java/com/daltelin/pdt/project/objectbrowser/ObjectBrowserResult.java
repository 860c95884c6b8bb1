/*
 * Carries a class browser search's matches and exact matches. Both lists start as empty immutable
 * lists, so a fresh result answers empty lists rather than null.
 */
package com.daltelin.pdt.project.objectbrowser;

import com.daltelin.core.ooabl.model.IElementInfo;

import java.util.Collections;
import java.util.List;

/**
 * What a class browser search found: the matching types, and those matching exactly.
 */
public class ObjectBrowserResult
{
    /**
     * One shared instance that every caller wanting an empty result receives.
     */
    public static final ObjectBrowserResult EMPTY_OBJECT_BROWSER_RESULT = new ObjectBrowserResult();

    private List<IElementInfo> items = Collections.emptyList();

    private List<IElementInfo> exactMatches = Collections.emptyList();

    public List<IElementInfo> getItems()
    {
        return items;
    }

    /**
     * Stores the list as given; a null passed here is returned later as null.
     */
    public void setItems(List<IElementInfo> items)
    {
        this.items = items;
    }

    public List<IElementInfo> getExactMatches()
    {
        return exactMatches;
    }

    public void setExcatMatches(List<IElementInfo> exactMatches)
    {
        this.exactMatches = exactMatches;
    }
}
