package de.elbevia.base.script;

import de.elbevia.base.ScriptParams;
import de.elbevia.base.ScriptResult;
import de.elbevia.base.net.CcRemoteFile;

import java.util.Map;

/**
 * Schnittstelle zur Ausfuehrung von Groovy Scripten.
 */
public interface CcCallScriptEngine
{

    /**
     * The license modes are bit values, so they can be combined with OR when passed as
     * licenseMode.
     */
    public static final int LICENSE_MODE_NO_CHECK = 0x01;
    public static final int LICENSE_MODE_CHECK_SCRIPT = 0x02;

    /**
     * Method runGroovyScript
     *
     * @param groovyScript
     * @param scriptParams
     */
    public ScriptResult runGroovyScript(String groovyScript, ScriptParams scriptParams, String workingDir)
            throws Exception;

    /**
     * Method runGroovyScriptCode
     *
     * @param groovyCode
     * @param scriptParams
     * @param descriptionReportMsg
     * @param licenseMode
     * @param useSecureStorage
     */
    public ScriptResult runGroovyScriptCode(String groovyCode, ScriptParams scriptParams,
                                            String descriptionReportMsg, int licenseMode, boolean useSecureStorage)
            throws Exception;


    /**
     * Liefert den RootDir aller Script Groups
     */
    public CcRemoteFile getRootDir();

    /**
     * Liefert ein Feld aller Groovy Scripts
     *
     * @return
     * @throws Exception
     */
    public ScriptDescription[] getAllScripts(int scriptTyp) throws Exception;


    /**
     * Fuhrt ein Script mit den Parametern aus.
     *
     * @param scriptDescription
     * @param params            null = keine Parameter
     * @throws Exception
     * @return
     */
    public Object executeScript(ScriptDescription scriptDescription, Map params)
            throws Exception;


    /**
     * methodName muss mit 'run beginnen'. z.B. 'runValidate'
     *
     * @param scriptFileName
     * @param methodName     z.B. 'runValidate'
     * @param dataObj        muss nicht null sein
     * @throws Exception
     */
    public Object callScriptMethod(String scriptFileName, String methodName, Object dataObj)
            throws Exception;

    /**
     * Method isScriptingAvailable
     *
     * @return
     * @throws Exception
     */
    public boolean isScriptingAvailable() throws Exception;

    /**
     * Method isScriptingInitialized
     *
     * @return
     * @throws Exception
     */
    public boolean isScriptingInitialized() throws Exception;

}
// Interface
