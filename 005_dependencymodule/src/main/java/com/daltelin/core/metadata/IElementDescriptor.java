package com.daltelin.core.metadata;

/**
 * What an element shows of itself: a label and a longer description.
 */
public interface IElementDescriptor {
    /**
     * Short text. getFullDescription gives the longer form.
     */
    String getLabel();

    String getFullDescription();
}
