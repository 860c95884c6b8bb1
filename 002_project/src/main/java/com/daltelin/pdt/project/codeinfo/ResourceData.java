/*
 * Mutable holder that pairs an Eclipse workspace resource with two flags, remove and
 * checkforRcode. The constructor sets all three values, and each can be changed later through its
 * setter without any validation.
 */
package com.daltelin.pdt.project.codeinfo;

import org.eclipse.core.resources.IResource;

public class ResourceData {
    
    /**
     * It can be replaced through setResource, so callers must not assume it stays fixed.
     */
    private IResource resource;
    private boolean remove;
    private boolean checkforRcode;
    
    public ResourceData(IResource resource, boolean remove, boolean checkforRcode) {
        this.resource = resource;
        this.remove = remove;
        this.checkforRcode = checkforRcode;
    }

    public IResource getResource() {
        return resource;
    }

    public void setResource(IResource resource) {
        this.resource = resource;
    }

    public boolean isRemove() {
        return remove;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    public boolean isCheckforRcode() {
        return checkforRcode;
    }

    public void setCheckforRcode(boolean checkforRcode) {
        this.checkforRcode = checkforRcode;
    }
}
