/*
 * Immutable value pairing an AVM owner with its replacement and previous AVM clients.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.IAVMOwner;

public class AVMUpdateEvent
{
    private final IAVMClient oldAVM;
    private final IAVMClient newAVM;
    private final IAVMOwner avmOwner;
    
    /**
     * The argument order puts the new client before the old one.
     */
    public AVMUpdateEvent(IAVMOwner avmOwner, IAVMClient newAVM, IAVMClient oldAVM)
    {
        this.avmOwner = avmOwner;
        this.newAVM = newAVM;
        this.oldAVM = oldAVM;
    }
    
    public IAVMClient getOldAVM()
    {
        return oldAVM;
    }
    
    public IAVMClient getNewAVM()
    {
        return newAVM;
    }

    public IAVMOwner getAvmOwner()
    {
        return avmOwner;
    }
}
