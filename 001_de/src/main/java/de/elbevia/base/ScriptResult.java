package de.elbevia.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>ScriptResult</code> is used by Workflow Scripts as result of an activity. Simple classes are used as result names
 * , object references as values or objects to read data from the datastore using an EO recnr are allowed.
 */

public class ScriptResult implements Serializable
{
    private final Map results;
    
    /**
     * Default Constructor.
     */
    public ScriptResult()
    {
        // Raw map, so result values of any type and a null name are accepted.
        results = new HashMap();
        
    }
    
    
    public void put(String resultName, Object result)
    {
        results.put(resultName, result);
    }
    
    /**
     * Returns the live map, not a copy.
     */
    public Map getResults(){
        return results;
    }
}
