package de.elbevia.base.script;

/**
 * Container fuer die CallScriptEngine.
 */
public class CcCallScriptEngineContainer
{

    /**
     * Bean Referenz des jeweiligen Projektes
     */
    private static CcCallScriptEngine callScriptEngine;


    /**
     * Method setCallScriptEngine
     *
     * @param scriptEngine
     */
    public static void setCallScriptEngine(CcCallScriptEngine scriptEngine)
    {
        // One static reference for the whole JVM; each call replaces the earlier engine, and there
        // is no synchronization.
        callScriptEngine = scriptEngine;
    }


    /**
     * Method getScriptEngine
     *
     * @return
     */
    public static CcCallScriptEngine getScriptEngine()
    {
        // Returns null until setCallScriptEngine has been called.
        return callScriptEngine;
    }
}
