/*
 * Base class for the metadata elements. It keeps the fields that every element shares and links
 * each element to its parent, which `getAncestor` and `getFullName` walk upward. Subclasses call
 * the protected constructor with their parent and override `getType` to report their kind; a
 * subclass that does not override it reports `OTHER`. `setParent` can replace the parent link at
 * any time, and both upward walks read the link fresh on each call.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;

/**
 * What every code element has: a name, an access, annotations, a static flag, and the element it
 * belongs to. The parent is not serialized; readers set it again after reading.
 */
public abstract class CodeElementInfo implements ICodeElementInfo {
    @Expose
    private String name;
    @Expose
    private AccessMode accessMode;
    @Expose
    private boolean isStatic;
    @Expose
    private IAnnotationInfo[] annotationInfos;
    private ICodeElementInfo parent;

    protected CodeElementInfo(ICodeElementInfo parent) {
        this.parent = parent;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AccessMode getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(AccessMode accessMode) {
        this.accessMode = accessMode;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public void setAnnotationInfos(IAnnotationInfo[] annotationInfos) {
        this.annotationInfos = annotationInfos;
    }

    public ICodeElementInfo getParent() {
        return parent;
    }

    public void setParent(ICodeElementInfo parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        // Uses the runtime subclass's simple name, for example "Column [name=id]".
        return getClass().getSimpleName() + " [name=" + name + "]";
    }

    /** Element kinds answered by getType. */
    public static final int CODE_MODEL = 1;
    public static final int LIBRARY = 2;
    public static final int PACKAGE = 3;
    public static final int PROCEDURE_FOLDER = 4;
    public static final int PROCEDURE = 5;
    public static final int TYPE = 6;
    public static final int METHOD = 7;
    public static final int PROPERTY = 8;
    public static final int VARIABLE = 9;
    public static final int EVENT = 10;
    public static final int PARAMETER = 11;
    public static final int BUFFER = 12;
    public static final int TABLE = 13;
    public static final int DATASET = 14;
    public static final int DATA_SOURCE = 15;
    public static final int QUERY = 16;
    public static final int STREAM = 17;
    public static final int FUNCTION = 18;
    /** Any other part (columns, indexes, annotations...). */
    public static final int OTHER = 0;

    @Override
    public int getType() {
        return OTHER;
    }

    @Override
    public ICodeElementInfo getAncestor(int type) {
        // The walk starts at the parent, so this element is never returned even when its own kind
        // matches. It climbs until an element's kind equals `type`, or returns null when the chain
        // ends. For a `Column` whose parent is a `ProcedureInfo`, `getAncestor(PROCEDURE)` returns
        // that procedure after one step.
        ICodeElementInfo ancestor = getParent();
        while (ancestor != null && ancestor.getType() != type) {
            ancestor = ancestor.getParent();
        }
        return ancestor;
    }

    @Override
    public IElementDescriptor getDescription() {
        return new ElementDescriptor(getName());
    }

    @Override
    public void accept(IOpenEdgeElementVisitor visitor) {
        // The `isDone` check comes first, so a visitor that already reports done skips this
        // element. Nothing here passes the visitor on to children.
        if (!visitor.isDone()) {
            visitor.visit(this);
        }
    }

    /** The member's name qualified by the container holding it ("container.member"). */
    public String getFullName() {
        // Only a container parent adds a prefix; with any other parent, or none, the bare name is
        // returned. With a container whose full name is "pkg.Cls" and a member named "run", the
        // result is "pkg.Cls.run".
        return parent instanceof ICodeContainerInfo ? ((ICodeContainerInfo) parent).getFullName() + "." + name : name;
    }

    public IAnnotationInfo[] getAnnotations() {
        // Returns the shared empty array instead of null when no annotations were set, so callers
        // can loop without a null check. Otherwise it returns the stored array itself.
        return annotationInfos == null ? CodeInfoUtil.EMPTY_ANNOTATIONINFOS : annotationInfos;
    }
}
