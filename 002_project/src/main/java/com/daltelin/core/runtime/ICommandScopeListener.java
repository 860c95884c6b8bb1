package com.daltelin.core.runtime;

/**
 * Told when command scopes are added or removed.
 */
public interface ICommandScopeListener
{
    void scopeAdded(ICommandScope scope);

    void scopeRemoved(ICommandScope scope);
}
