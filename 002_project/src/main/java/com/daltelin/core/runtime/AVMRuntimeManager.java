/*
 * Keeps the runtime clients, command scopes and scope listeners in copy-on-write lists, so a
 * lookup can loop over a snapshot while other threads add or remove entries; runtimes are found by
 * name.
 */
package com.daltelin.core.runtime;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the runtimes of the workspace by name and the command scopes that every runtime gets.
 */
public class AVMRuntimeManager
{
    private final List<IAVMClient> runtimes = new CopyOnWriteArrayList<IAVMClient>();
    private final List<ICommandScope> scopes = new CopyOnWriteArrayList<ICommandScope>();
    private final List<ICommandScopeListener> scopeListeners = new CopyOnWriteArrayList<ICommandScopeListener>();

    /**
     * A null runtime is ignored, and so is one already present by equals, so each client is listed
     * at most once.
     */
    public void addAVMRuntime(IAVMClient runtime)
    {
        if (runtime != null && !runtimes.contains(runtime))
        {
            runtimes.add(runtime);
        }
    }

    public void removeAVMRuntime(IAVMClient runtime)
    {
        runtimes.remove(runtime);
    }

    /**
     * Returns the first client in registration order whose name equals the given one; clients
     * without a name are skipped, and a null name matches none, giving null.
     */
    public IAVMClient getAVMRuntime(String name)
    {
        for (IAVMClient runtime : runtimes)
        {
            if (runtime.getName() != null && runtime.getName().equals(name))
            {
                return runtime;
            }
        }
        return null;
    }

    /**
     * A fresh array, so callers can change it without touching the list.
     */
    public ICommandScope[] getCommandScopes()
    {
        return scopes.toArray(new ICommandScope[0]);
    }

    public void addScopeListener(ICommandScopeListener listener)
    {
        if (!scopeListeners.contains(listener))
        {
            scopeListeners.add(listener);
        }
    }

    public void removeScopeListener(ICommandScopeListener listener)
    {
        scopeListeners.remove(listener);
    }
}
