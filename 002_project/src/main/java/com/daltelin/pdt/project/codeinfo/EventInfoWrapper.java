/*
 * Presents an event read for a type as a member of that type's wrapper, so navigation from the
 * event leads back into the wrapped type seen from the project. Name, kind, description, access
 * mode, parameters and return type come straight from the read event. Parent, ancestors and full
 * name come from the wrapper parent.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IReturnValueInfo;

/**
 * An event of a type seen from a project: the event as read, with the type wrapper as its parent.
 */
public class EventInfoWrapper implements IEventInfo
{
    /**
     * The read event that every plain query is passed on to.
     */
    private final IEventInfo event;
    private final TypeInfoWrapper parent;

    public EventInfoWrapper(IEventInfo event, ICodeModelContext context, TypeInfoWrapper parent)
    {
        this.event = event;
        this.parent = parent;
    }

    @Override
    public String getName()
    {
        return event.getName();
    }

    @Override
    public ICodeElementInfo getParent()
    {
        return parent;
    }

    @Override
    public int getType()
    {
        return event.getType();
    }

    @Override
    public ICodeElementInfo getAncestor(int type)
    {
        // Checks the parent first, then asks the parent for the rest of the chain, so an ancestor
        // lookup never reaches the read event's own parents.
        return parent.getType() == type ? parent : parent.getAncestor(type);
    }

    @Override
    public IElementDescriptor getDescription()
    {
        return event.getDescription();
    }

    @Override
    public void accept(IOpenEdgeElementVisitor visitor)
    {
        // The event has no children, so one visit is the whole walk; a visitor that is already
        // done gets nothing.
        if (!visitor.isDone())
        {
            visitor.visit(this);
        }
    }

    @Override
    public AccessMode getAccessMode()
    {
        return event.getAccessMode();
    }

    @Override
    public String getFullName()
    {
        // For example, a parent full name "app.Order" and an event "Changed" give
        // "app.Order.Changed".
        return parent.getFullName() + "." + event.getName(); //$NON-NLS-1$
    }

    @Override
    public IParameterInfo[] getParameters()
    {
        return event.getParameters();
    }

    @Override
    public IReturnValueInfo getReturnType()
    {
        return event.getReturnType();
    }
}
