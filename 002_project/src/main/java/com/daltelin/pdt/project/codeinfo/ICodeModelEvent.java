package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IOpenEdgeElement;

import java.util.List;

/**
 * A change of a project's code model: what happened, in which project, to which element and
 * code containers.
 */
public interface ICodeModelEvent
{
    /** The kinds of change. */
    enum EventType
    {
        /**
         * BUILD_COMPLETE marks the end of a build, not a change to one element.
         */
        ADDED, CHANGED, REMOVED, BUILD_COMPLETE
    }

    EventType getType();

    String getOEProject();

    IOpenEdgeElement getOpenEdgeElement();

    List<ICodeContainerInfo> getCodeContainers();
}
