/*
 * Hands out CcBufferedVar instances built from one Properties set and caches them by id, so
 * repeated requests for the same id share one instance and one file. The constructor creates the
 * default directory, and getVar builds a variable only on the first request for an id.
 */
package de.elbevia.base;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;

/**

CLASS:
------

CcBufferedVarFactory

JAVA-CLASSNAME:
---------------

de.elbevia.base.CcBufferedVarFactory

DESCRIPTION:
============

Factory to manage and use the CcBufferedVar Class
 


*/

public class CcBufferedVarFactory {

    private Properties props = null;
    private String directory = null;
    /**
     * Keyed by varId, with CcBufferedVar values.
     */
    private HashMap varMap = null;

    /**
     * Setzt einen Logger für verschiedene Aktionen
     * @see de.elbevia.base.CcBufferedVar.Logger
     * @param setLogger
     */
    public synchronized static void setLogger(CcBufferedVar.Logger setLogger) {
        CcBufferedVar.setLogger(setLogger);
    }

    public CcBufferedVarFactory(Properties props) {
        this(props, null);
    }

    public CcBufferedVarFactory(Properties props, String directory) {

        if (props == null) {
            throw new NullPointerException("properties");
        }

        this.props = props;
        this.directory = directory;
        this.varMap = new HashMap();

        if (directory != null) {
            try {
                // Errors are ignored here; a missing directory later shows up as logged write
                // failures inside CcBufferedVar.
                new File(directory).mkdirs();
            } catch(Exception ex){
                // Ignore Exception
            }
        }
    }

    public synchronized CcBufferedVar getVar(String varId, Object defaultValue) {
        return getVar(varId, defaultValue, null);
    }

    public synchronized CcBufferedVar getVar(String varId, Object defaultValue, String directory) {
        // A cached variable is returned as is, so defaultValue and directory take effect only on
        // the first call for an id.
        CcBufferedVar var = (CcBufferedVar) varMap.get(varId);
        if (var == null) {
            var = new CcBufferedVar(this.props, varId, defaultValue,((directory == null) ? this.directory : directory));
            varMap.put(varId, var);
        }
        return var;
    }

    public synchronized CcBufferedVar[] getAllVarsAsArray() {
        return (CcBufferedVar[]) varMap.values().toArray(new CcBufferedVar[varMap.size()]);
    }

    public synchronized void removeAll() {
        // Drops the cache without closing the variables; a later getVar creates a new instance
        // that reloads the stored file.
        varMap.clear();

    }

}
