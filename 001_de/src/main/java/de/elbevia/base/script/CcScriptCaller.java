/*
 * Keeps a static registry that maps a "className.triggerName" key to a script file and its run
 * method, and dispatches trigger calls through the configured CcCallScriptEngine. addTriggerMethod
 * fills the registry. callMethodTrigger looks a key up first under the data class name, then under
 * that name plus "GroovyTrigger", calls the engine and reports the outcome to an optional
 * listener. The engine and the listener are static state set through setters. Until an engine is
 * set, every trigger call does nothing and returns null.
 */
package de.elbevia.base.script;

import java.util.HashMap;
import java.util.Map;

import net.brarara.util.GenLog;

/**
 * Verwaltet Trigger-Methoden von Groovy Scripten je Datenklasse und ruft sie
 * ueber CcCallScriptEngine.callScriptMethod() auf.
 *
 * Ist fuer eine Klasse kein Trigger eingetragen, wird der Trigger unter dem
 * Klassennamen mit der Endung GroovyTrigger gesucht.
 */
public class CcScriptCaller
{
    /**
     * Registered method names must start with this prefix; it is stripped to form the lookup key.
     */
    public static final String PREFIX_DATA_OBJECT_TRIGGER = "run";

    /**
     * Keys look like "com.x.Order.validate", with a Descriptor as each value; registering the same
     * key again replaces the earlier entry.
     */
    private final static Map triggerMethods = new HashMap();
    /**
     * While null, callMethodTrigger skips all work and returns null.
     */
    private static CcCallScriptEngine callScriptEngine = null;
    /**
     * Optional; when null, results and errors are only logged.
     */
    private static CcScriptCallerResultListener scriptCallerResultListener = null;


    /**
     * Constructor for ScriptCaller.
     */
    private CcScriptCaller()
    {
    }


    /**
     * Method setCallScriptEngine
     *
     * @param callScriptEngine
     */
    public static void setCallScriptEngine(CcCallScriptEngine callScriptEngine)
    {
        CcScriptCaller.callScriptEngine = callScriptEngine;
    }

    /**
     * Method setScriptCallerResultListener
     *
     * @param scriptCallerResultListener
     */
    public static void setScriptCallerResultListener(CcScriptCallerResultListener scriptCallerResultListener)
    {
        CcScriptCaller.scriptCallerResultListener = scriptCallerResultListener;
    }

    /**
     * Traegt den Trigger fuer die Methode ein.
     * Fuer den Schluessel wird das Praefix 'run' des Methodennamens entfernt.
     *
     * @param dataClass
     * @param methodName runXXX
     * @param scriptFileName
     */
    public final static void addTriggerMethod(Class dataClass, String methodName, String scriptFileName)
    {
        // A null name, a name without the prefix, or the bare "run" is ignored without notice.
        if (methodName != null
                && methodName.startsWith(PREFIX_DATA_OBJECT_TRIGGER)
                && methodName.length() > PREFIX_DATA_OBJECT_TRIGGER.length())
        {
            StringBuffer sb = new StringBuffer(methodName.substring(PREFIX_DATA_OBJECT_TRIGGER.length()));
            // For example, "runValidate" becomes "Validate" and then "validate", giving the key
            // "com.x.Order.validate". Callers of callMethodTrigger must pass "validate", not
            // "runValidate".
            sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
            // A null dataClass throws NullPointerException here.
            String key = dataClass.getName() + "." + sb.toString();
            if (GenLog.isTracelevel(GenLog.TRACE_INFO))
            {
                GenLog.dumpInfoMessage("CcScriptCaller.addTriggerMethod: class=" + dataClass
                        + "  method=" + methodName + " script=" + scriptFileName + " key=" + key);
            }
            triggerMethods.put(key, new Descriptor(methodName, scriptFileName));
        }
    }

    /**
     * Method callMethodTrigger
     *
     * @param dataClass
     * @param methodName
     * @param dataObject
     * @return
     * @throws Exception
     */
    public final static Object callMethodTrigger(Class dataClass, String methodName, Object dataObject) throws Exception
    {
        // No CcTriggerScriptEnabled is involved; the given object goes to the script unchanged.
        // Note that the private overload takes its arguments in a different order.
        return callMethodTrigger(null, methodName, dataClass, dataObject);
    }

    /**
     * Method callMethodTrigger
     *
     * @param triggerScriptEnabled
     * @param methodName
     * @return
     * @throws Exception
     */
    public final static Object callMethodTrigger(CcTriggerScriptEnabled triggerScriptEnabled, String methodName) throws Exception
    {
        // The key class is the runtime class of triggerScriptEnabled, and the script data comes
        // from its getObjectForScript.
        return callMethodTrigger(triggerScriptEnabled, methodName, null, null);
    }

    private final static Object callMethodTrigger(CcTriggerScriptEnabled triggerScriptEnabled, String methodName, Class baseClass, Object dataObjForScript) throws Exception
    {
        Object scriptResult = null;

        if (callScriptEngine != null)
        {
            // Die gegebene Klasse
            if (triggerScriptEnabled == null && (baseClass == null || dataObjForScript == null))
            {
                // Checked only when an engine is set; without an engine, null arguments just yield
                // null.
                throw new NullPointerException("CcScriptCaller.callMethodTrigger: null !!!");
            }

            Class dataClass = baseClass != null ? baseClass : triggerScriptEnabled.getClass();

            // methodName is used as given, so it must match the stripped, lower-cased key form.
            String tableClassMethodName = new StringBuffer(128).append(dataClass.getName()).append(".").append(methodName).toString();

            // Wenn es nicht vorhanden ist, dann den Trigger ueber das Entity
            // selbst heranziehen.
            if (!triggerMethods.containsKey(tableClassMethodName))
            {

                // Fallback for triggers registered under a companion class, e.g.
                // "com.x.OrderGroovyTrigger.validate" for class com.x.Order.
                tableClassMethodName = new StringBuffer(128).append(dataClass.getName()).append("GroovyTrigger.").append(methodName).toString();
            }


            // If neither key is registered, the call returns null without touching the engine or
            // the listener.
            if (triggerMethods.containsKey(tableClassMethodName))
            {

                // The script data is fetched only once a trigger is known to exist.
                if (dataObjForScript == null && triggerScriptEnabled != null)
                {
                    dataObjForScript = triggerScriptEnabled.getObjectForScript();
                }

                if (dataObjForScript == null)
                {
                    throw new IllegalArgumentException("dataObjForScript == null");
                }

                Descriptor descriptor = (Descriptor) triggerMethods.get(tableClassMethodName);

                // Label used in listener reports, e.g. "order.groovy: runValidate".
                String method4Report = new StringBuffer(128)
                        .append(descriptor.getScriptFileName())
                        .append(": ")
                        .append(descriptor.getMethodName())
                        .toString();

                try
                {
                    // Passes the full registered name, prefix included, to the engine.
                    scriptResult = callScriptEngine.callScriptMethod(descriptor.getScriptFileName(),
                                                                     descriptor.getMethodName(),
                                                                     dataObjForScript);


                    if (scriptCallerResultListener != null)
                    {
                        scriptCallerResultListener.callWasSuccessfulFinished(method4Report, scriptResult);
                    }
                }
                catch (final CcScriptException exc) // Validate Fehlermeldung
                {
                    if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                    {
                        GenLog.dumpInfoMessage("CcScriptCaller.callMethodTrigger: exc=" + exc);
                    }

                    if ( scriptCallerResultListener != null)
                    {
                        // A validation failure is reported through callWasSuccessfulFinished, with
                        // the exception as the result and " exc=..." appended to the label.
                        scriptCallerResultListener.callWasSuccessfulFinished(
                            new StringBuffer(256).append(method4Report).append(" exc=").append(exc.toString()).toString(), exc);
                    }
                    // Rethrown so the caller receives the script's validation message.
                    throw exc; // Exception weitereichen.
                }
                catch (final Throwable exc)
                {
                    // At debug level the full exception is dumped; otherwise a single error entry
                    // is written.
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                    {
                        GenLog.dumpException(exc);
                    }
                    else
                    {
                        GenLog.dumpExceptionError("CcScriptCaller.callMethodTrigger", exc);
                    }

                    // Every other failure is swallowed after reporting, so the method returns
                    // null.
                    if (scriptCallerResultListener != null)
                    {
                        scriptCallerResultListener.callHasError(method4Report, exc);
                    }
                }
            }
        }

        return scriptResult;
    }

    /**
     * Immutable pair of the run-prefixed method name and the script file it belongs to.
     */
    private final static class Descriptor
    {
        private final String methodName;
        private final String scriptFileName;

        public Descriptor(String methodName, String scriptName)
        {
            this.methodName = methodName;
            this.scriptFileName = scriptName;
        }

        public String getMethodName()
        {
            return methodName;
        }

        public String getScriptFileName()
        {
            return scriptFileName;
        }
    }
}
