package de.elbevia.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *<code>ScriptParams</code> is used by Workflow Scripts as param between two activities. Simple classes are used as real parameter
 * , object references as values or objects to read data from the datastore using an EO recnr are allowed.
 */

public class ScriptParams implements Serializable 
{
    /**
     * Raw map, so any key and value type is accepted here, but toString casts every key to String
     * and fails on other key types.
     */
    private final Map                params = new HashMap();
    
    public void addParam(String paramName, Object value)
    {
        params.put(paramName, value);
    }
    
    /**
     * Returns the live map, so changes by the caller alter these parameters.
     */
    public Map getParams()
    {
        return params;
    }
    
    /**
     * Existing entries with the same names are overwritten by the values from paramsMap.
     */
    public void addAll(Map paramsMap)
    {
        params.putAll(paramsMap);
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer(128);
        // Always true because the field is final and set at construction.
        if (params != null)
        {
            Iterator it = params.keySet().iterator();
            while(it.hasNext())
            {
                // Throws ClassCastException if a key was added through getParams or addAll with a
                // non-String type.
                String key = (String) it.next();
                Object val = params.get(key);
                sb.append("key=").append(key).append(" value=").append(val).append(" class=").append(val!=null?val.getClass():"null").append("\n");    
            }
        }
        return sb.toString();
    }

}
