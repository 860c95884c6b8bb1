package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.IElementDescriptor;

/**
 * The label of an element and its longer description (the label when there is no other).
 */
public class ElementDescriptor implements IElementDescriptor {
    private final String label;
    private final String fullDescription;

    public ElementDescriptor(String label) {
        // The label doubles as the full description, so getFullDescription is null only when the
        // label is.
        this(label, label);
    }

    public ElementDescriptor(String label, String fullDescription) {
        this.label = label;
        this.fullDescription = fullDescription;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getFullDescription() {
        return fullDescription;
    }
}
