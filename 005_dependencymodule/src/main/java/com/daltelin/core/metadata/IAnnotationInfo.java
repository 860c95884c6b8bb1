package com.daltelin.core.metadata;

/**
 * An annotation of a statement or file.
 */
public interface IAnnotationInfo extends ICodeElementInfo {
    /**
     * Kept on AnnotationInfo together with the policy. Both stay null until set.
     */
    enum AnnotationScope {
        FILE, STATEMENT, UNIT
    }

    enum AnnotationPolicy {
        COMPILE, RUN
    }
}
