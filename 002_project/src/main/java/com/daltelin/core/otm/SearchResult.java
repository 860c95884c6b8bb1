package com.daltelin.core.otm;

import com.daltelin.core.ooabl.model.IElementInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The object type model elements whose name matches a search text, and those matching it exactly.
 */
public class SearchResult
{
    /**
     * Both lists start empty and are handed out as they are, so callers fill them through the
     * getters.
     */
    private final List<IElementInfo> matchedResults = new ArrayList<IElementInfo>();

    private final List<IElementInfo> exactMatch = new ArrayList<IElementInfo>();

    public List<IElementInfo> getMatchedResults()
    {
        return matchedResults;
    }

    public List<IElementInfo> getExcatMatch()
    {
        return exactMatch;
    }
}
