/*
 * Adapts a compiler message into a JFace annotation while keeping the message object retrievable.
 */
package com.daltelin.pdt.project.builder;

import org.eclipse.jface.text.source.Annotation;

/**
 * Annotation that carries the compiler message it was created from.
 */
public class ABLAnnotation extends Annotation {
    
    private ICompilerMessage compilerMessage;
    
    public ABLAnnotation(String type, boolean persistent, ICompilerMessage compilerMessage) {
        // The annotation text comes from the fake message, not the raw message.
        super(type, persistent, compilerMessage.getFakeMessage());
        this.compilerMessage = compilerMessage;
    }
    
    public ICompilerMessage getCompilerMessage() {
        return compilerMessage;
    }

}
