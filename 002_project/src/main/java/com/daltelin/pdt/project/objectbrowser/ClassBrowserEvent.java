package com.daltelin.pdt.project.objectbrowser;

/**
 * Tells the class browser's listeners that its libraries changed.
 */
public class ClassBrowserEvent
{
    public enum Type
    {
        /**
         * The only kind: the browser's libraries changed.
         */
        UPDATE
    }

    private final Type type;

    public ClassBrowserEvent(Type type)
    {
        this.type = type;
    }

    public Type getType()
    {
        return type;
    }
}
