package de.elbevia.base.parameterpool;

import de.elbevia.base.CcResourceBundle;

import java.util.HashMap;

import net.brarara.util.GenLog;

/**
 * <p>
 * Title: CcParameterResFields
 * </p>
 * <p>
 * Description: Diese Klasse bestimmt die Inhalt der Parameter in dem jeweiligen ResourceBundle
 * </p>
 */

public class CcParameterResFields extends CcResourceBundle {
    /**
     * Key to value; a later add with the same key replaces the earlier value.
     */
    private HashMap map            = new HashMap();
    /**
     * Key to enumeration listener; null listeners may be stored.
     */
    private HashMap enumerationMap = new HashMap();

    /**
     * <p>
     * Diese Methode bestimmt die Inhalt der Parameter, der in der HashMap "map" gespeichert wird.
     * </p>
     * 
     * @return this HashMap als Array
     */

    @Override
    public Object[][] getContents() {
        // The entry order follows HashMap iteration and is not specified.
        String[] AKeys = (String[]) map.keySet().toArray(new String[0]);
        Object[][] ret = new Object[AKeys.length][2];

        for (int i = 0; i < AKeys.length; i++) {
            ret[i][0] = AKeys[i];
            ret[i][1] = map.get(AKeys[i]);
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("res <" + ret[i][0]
                    + ">,<" + ret[i][1].toString() + ">");
            }
        }

        return ret;
    }

    /**
     * @param key
     *            key fuer parameter
     * @param o
     *            object, beinhaltet parameter d.property
     */
    public void add(String key, Object o) {
        map.put(key, o);
    }

    /**
     * Set a Enumeration Listener for a given key.
     * 
     * @param key
     * @param ev
     */
    public void addEnum(String key, CcEnumerationListener ev) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcParameterResFields.addEnum: name="
                + key + " ; EnumListener="
                + (ev != null ? ev.dumpIdsToDisable() : "null"));
        }
        // getEnum returns null both for an unknown key and for a key stored with null.
        enumerationMap.put(key, ev);
    }

    /**
     * Get the Enumeration Listener for a given key.
     *
     * @param key
     * @return Enumeration Listener
     */
    public CcEnumerationListener getEnum(String key) {
        return (CcEnumerationListener) enumerationMap.get(key);
    }

    /**
     * Return all defined EnumListener keys.
     */
    public String[] getEnumKeys() {
        // Returns a snapshot; later addEnum calls do not change it.
        return (String[]) enumerationMap.keySet().toArray(new String[0]);
    }
}
