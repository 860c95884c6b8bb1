package com.daltelin.pdt.core.multiver;

/**
 * Tells which actions of the tools a runtime version supports. No version-specific restriction
 * is contributed in this build, so every action is enabled for every version.
 */
public final class MultipleVersionInfoManager
{
    private static final MultipleVersionInfoManager INSTANCE = new MultipleVersionInfoManager();

    private MultipleVersionInfoManager()
    {
    }

    public static MultipleVersionInfoManager getInstance()
    {
        return INSTANCE;
    }

    public boolean isActionEnabled(String version, String actionId)
    {
        // The arguments are not looked at: null or unknown values also give true.
        return true;
    }
}
