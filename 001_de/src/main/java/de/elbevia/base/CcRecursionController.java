package de.elbevia.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.brarara.util.GenLog;

/**
 * sehr einfache Rekursions - kontrolle.
 * Sie dient zur Erkennung von endlosen Schleifen.
 * Wenn es zu einer endlosen Schleife kommt, sollte hiermit im Debugger eine Unterbrechung
 * festgesetzt werden und mit "dump()" nachvollzogen werden, welche Bereiche in der Schleife
 * durchlaufen werden. In den dump-Methoden wird "toString()" verwendet.
 * Folgende Aufrufe müssen immer gleichzeitig verwendet werden.
 * <ol>
 * <li>
 *  ...computeValue() {
 *     startCompute(CcRecursionControllerEnabled obj) {
 *                     <b>1</b>                                  </li>
 * <li>Wenn ein Objekt gebildet wird mitteilen, welches Objekt welches erzeugt hat:
 * <br><b>z.B.:</b>
 *          Berechnet2 b = new Berechnet2();
 *          controller.occuredWhileComputing(obj, b)        <b>2</b>
 * </li>
 * <li>Bevor bei jedem return verlassen witd
 *         endCompute(obj) {                                     <b>3</b>
 *         }
 *                                                    </li>
 *  <li><b>4</b>Hat man ein neues Objekt gebildet, kann man dessen Ableitung
 *       berechnen. </li>
 * </ol>
 * Vorsicht ist beim Aktualisieren nötig, dann die direkte Vaterbeziehungen gehen verloren!
 */
public class CcRecursionController {
// ===========================================================================
// Member-Variable
// ===========================================================================
    private final Map<Object,List<Object>> map = new HashMap<Object, List<Object>>();
    /** merkt sich für jeden Eintrag,ob gerade Objekte erzeugt wurden,seit der
     * letzten Startmeldung */
    private final Map<String,Status> statusMap = new HashMap<String, Status>();

    /**
     * Actual Object
     */
    private CcRecursionControllerEnabled actual = null;

    /**
     * Gibt an, dass ein unendlicher Loop detektiert wurde.
     */
    private volatile boolean infiniteLoopDetected = false;

    /**
     * Status is kept per recursion controller id. OBJ_CREATED only ever replaces RUNNING and is
     * never set back to RUNNING until the next startCompute.
     */
    public enum Status {
        /**
         * RUNNING => den Status für "computeValue" auf RUNNING setzen.
         */
        RUNNING,
        /**
         * OBJ_CREATED => innerhalb von "RUNNING" wurde ein neues Objekt gebildet.
         */
        OBJ_CREATED
    }

// ===========================================================================
// Konstructor
// ===========================================================================
    /**
     * Constructor
     */
    public CcRecursionController()
    {
        GenLog.dumpErrorMessage("ACHTUNG: Klasse wurde noch nicht ausführlich getestet! Benutzung auf eigene Gefahr !!! ");
    }


// ===========================================================================
// Methoden
// ===========================================================================
    /**
     * Sets "Status.RUNNING" for the ID of "obj" and remembers "obj" as actual object.
     * 
     * @param obj Object
     */
    public synchronized void startCompute(CcRecursionControllerEnabled obj)
    {
        // Only one actual object is held, so a nested startCompute overwrites the outer one and
        // the outer endCompute then clears it too.
        String recursionControllerId = obj.getRecursionControllerId();
        statusMap.put(recursionControllerId, Status.RUNNING);
        actual = obj;
    }

    /**
     * Bevor "computeValue" verlassen wird, obj mit "endCompute" austragen.
     * @param obj Object
     */
    public synchronized void endCompute(CcRecursionControllerEnabled obj)
    {
        String recursionControllerId = obj.getRecursionControllerId();
        Status status = statusMap.get(recursionControllerId);
        // Entries survive only when this compute created objects and no loop has been flagged.
        // Otherwise the id and its whole chain of dependent entries are dropped.
        if (Status.OBJ_CREATED.equals(status) && !infiniteLoopDetected)
        {
            // Hat in "computeValue" ein neue Objekt gebildet?
        } else
        {
            // The flag is reset here, so a detected loop affects only the one endCompute that sees
            // it.
            setInfiniteLoopDetected(false);
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("CcRecursionController.endCompute: status=" + status);
            // Hat in "computeValue" KEIN neue Objekt gebildet?
            remove(obj.getRecursionControllerId());
        }
        // The status entry is removed on every path. A later endCompute for the same id therefore
        // sees null and removes its entries.
        statusMap.remove(obj.getRecursionControllerId());
        actual = null;
    }

    /**
     * Objekt als neues Objekt eintragen, bezogen auf "actualObj" in "startCompute()".
     * in dieser Methode wird impliziet die Methode "add(Object actualObj, Object generatedObj)"
     * aufgerufen.
     * @param newObj <code>Object</code>
     */
    public synchronized void occuredWhileComputing(CcRecursionControllerEnabled newObj)
    {
        // Outside a startCompute/endCompute bracket, new objects are silently not recorded.
        if (actual != null)
        {
            occuredWhileComputing(actual, newObj);
        }
    }

    /**
     * Wenn innerhalb einer internen Berechnung ein neues Objekt gebildet
     * wird, kann auch wieder ein neuen Objekt gebildet werden, in dem dann
     * wieder ein neues Ojekt gebildet wird usw.
     * Ziel ist es, jedes neu gebildete Ojekt in absteigender Reihenfolge
     * zuordnen zu können.
     * @param actualObj Object
     * @param generatedObj Object
     */
    public synchronized void occuredWhileComputing(
        CcRecursionControllerEnabled actualObj,
        CcRecursionControllerEnabled generatedObj)
    {
        // Marking OBJ_CREATED before adding keeps the parent's entries alive at its endCompute.
        statusMap.put(actualObj.getRecursionControllerId(), Status.OBJ_CREATED);
        // Ids rather than objects are stored as keys and values, so the bookkeeping relies on
        // String equality of the ids.
        add(actualObj.getRecursionControllerId(), generatedObj.getRecursionControllerId());
    }

    /**
     * kennzeichnet Endlosschleife
     * @param bln boolean
     */
    public void setInfiniteLoopDetected(boolean bln)
    {
        this.infiniteLoopDetected = bln;
    }

    /**
     * liefert Anzahl,wie oft ein "newObj" erzeugt wurde,bezogen auf
     * "actualObj" innerhalb von startCompute.
     * @param newObj <code>CcRecursionControllerEnabled</code>
     * @return int
     */
    public synchronized int getCount(CcRecursionControllerEnabled newObj)
    {
        // With no actual object, the count is 0 rather than an exception.
        if (actual != null)
        {
            return getCount(actual.getRecursionControllerId(), newObj.getRecursionControllerId());
        }
        return 0;
    }

    /**
     * merkt sich "obj" in einem Verzeichniss
     * @param actualObj Object (wird auf "!null" getestet)
     * @param generatedObj Object (wird auf "!null" getestet)
     */
    public synchronized void add(Object actualObj, Object generatedObj)
    {
        if (actualObj == null) throw new NullPointerException("actualObj is null");
        if (generatedObj == null) throw new NullPointerException("generatedObj is null");

        // Duplicates are kept on purpose, because getCount counts how often the same child id was
        // produced for one parent.
        List<Object> list = (List<Object>) map.get(actualObj);
        if (list == null)
        {
            list = new ArrayList<Object>();
            map.put(actualObj, list);
        }
        list.add(generatedObj);
        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage(
            "CcRecursionController.add: parent=" + (actualObj instanceof CcIsTraceable ? ((CcIsTraceable)actualObj).getTrace() : actualObj) +
            "\n                            child=" + (generatedObj instanceof CcIsTraceable ? ((CcIsTraceable)generatedObj).getTrace() : generatedObj));
    }

    /**
     * Löscht die Liste von "actualObj" und entfernt "actualObj" aus allen
     * anderen Listen.<br>
     * Wird dabei eine Liste leer, wird deren Schlüssel selbst rekursiv
     * gelöscht.
     * @param actualObj Object
     */
    public synchronized void remove(Object actualObj)
    {
        if (actualObj == null) throw new NullPointerException("actualObj is null");

        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("CcRecursionController.remove: obj=" + actualObj);
        // The own list goes first so the recursion below cannot find it again.
        map.remove(actualObj);
        // Iteration runs over a copy of the keys because the recursive remove changes the map
        // while the loop runs.
        Object[] keys = map.keySet().toArray(new Object[0]);
        for (int i = 0; i < keys.length; i++)
        {
            Object key = keys[i];
            List<Object> list = (List<Object>) map.get(key);
            // A key removed by a deeper recursion returns null here and is skipped.
            if (list != null)
            {
                // Deleting from the highest index downward keeps the indexes of the lower matches
                // valid. With [B,X,B] and actualObj B, index 2 goes first, then index 0.
                Object[] values = list.toArray();
                // Das letzte Element zuerst löschen
                for (int ii = values.length - 1; ii >= 0; ii--)
                {
                    if (values[ii].equals(actualObj))
                    {
                        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("CcRecursionController.remove from list in " + key);
                        list.remove(ii);
                    }
                }
                if (list.isEmpty())
                {
                    if (GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("CcRecursionController.remove by actualObj=" +
                        (actualObj instanceof CcIsTraceable ? ((CcIsTraceable)actualObj).getTrace() : actualObj));
                    // A parent whose last child is gone is itself removed from every list, and
                    // this cascades up the chain.
                    remove(key); // Rekursion
                }
            }
        }
    }

    /**
     * get Length of List.
     * @param forObj Object
     * @return Länge
     */
    public synchronized int getListLength(Object forObj)
    {
        if (forObj == null) throw new NullPointerException("forObj is null");

        int count = 0;
        List<Object> list = (List<Object>) map.get(forObj);
        if (list != null)
        {
            count = list.size();
        }
        return count;
    }

    /** Number of different objects in the list for this actualObj. */
    public synchronized int getCountDifferentObjects(Object actualObj)
    {
        int count = 0;

        List<Object> list = (List<Object>) map.get(actualObj);
        if (list != null)
        {
            // Duplicates are collapsed by equals, so [B,C,B] gives 2.
            Set<Object> set = new HashSet<Object>(list);
            count = set.size();
        }

        return count;
    }

	/** 
	 * returns how often the most frequent object was generated for "actualObj".
	 * @param actualObj
	 * @return maximum count
	 */
    public synchronized int getMaxCount(Object actualObj)
    {
        // A null generatedObj means every child is counted. The result is the highest frequency.
        return getCount(actualObj, null);
    }

    /**
	 * returns how often an object equal to the specified "generatedObj"
	 * was generated for "actualObj"; without "generatedObj" the maximum
	 * over all objects.<br> 
	 * <br><br>Example:<br>z.B.: actualObj="A" => [B,C,B,B,C]<br>
	 * Nun wird max. gezählt, wie oft ein Objekt bezogen auf ein aktuelles Objekt 
	 * auftaucht.
	 * @param actualObj
	 * @param generatedObj used for equals
	 * @return maximum count
	 */
    public synchronized int getCount(Object actualObj, Object generatedObj)
    {
        // An unknown actualObj returns 0. A null actualObj is only looked up, not rejected, unlike
        // add.
        int maxCount = 0;

        List<Object> list = (List<Object>) map.get(actualObj);
        if (list != null)
        {
            Map<Object,Integer> countingMap = new HashMap<Object, Integer>();
		
            for (Iterator<Object> iter = list.iterator(); iter.hasNext();)
            {
                Object obj = iter.next();

                // ------- Count from list
                // a) Check, if equals to "generatedObj";
                // b) Count only, if equal to "generatedObj"
                if (generatedObj == null || generatedObj.equals(obj))
                {
                    if (!countingMap.containsKey(obj))
                    {
                        countingMap.put(obj, 1);
                    } else
                    {
                        countingMap.put(obj, ((Integer)countingMap.get(obj)).intValue() + 1);
                    }
                }
            }

            // -------- Take max from all
            for (Iterator<Integer> iter = countingMap.values().iterator(); iter.hasNext();)
            {
                Integer value = iter.next();
                if (value.intValue() > maxCount)
                {
                    maxCount = value.intValue();
                }
            }
        }

        return maxCount;
    }

    /** Maximum count of all different objects. */
    public synchronized int getMaxCountFromAll()
    {
        int maxCount = 0;

        for (Iterator<Object> iter = map.keySet().iterator(); iter
            .hasNext();)
        {
            Object key = iter.next();
            List<Object> list = (List<Object>)map.get(key);
            if (list != null)
            {
                // These messages are written at every trace level, not only at level 3, on each
                // call.
                GenLog.dumpFormattedMessage("CcRecursionController.getMaxCountFromAll: key=" + key + "  len=" + list.size());

                // ------- Count from list
                Map<Object,Integer> map = new HashMap<Object, Integer>();
                for (Iterator<Object> iter2 = list.iterator(); iter2.hasNext();)
                {
                    Object obj = iter2.next();
                    if (!map.containsKey(obj))
                    {
                        map.put(obj, 1);
                    } else
                    {
                        map.put(obj, ((Integer)map.get(obj)).intValue() + 1);
                    }
                }

                // -------- Take max from all
                for (Iterator<Object> iter2 = map.keySet().iterator(); iter2.hasNext();)
                {
                    Object keyChild = iter2.next();
                    Integer value = (Integer)map.get(keyChild);
                    GenLog.dumpFormattedMessage("CcRecursionController.getMaxCountFromAll: keyChild=" + keyChild  + "  value=" +  value);
                    if (value.intValue() > maxCount)
                    {
                        maxCount = value.intValue();
                    }
                }
            }
        }

        GenLog.dumpFormattedMessage("CcRecursionController.getMaxCountFromAll count=" + maxCount);
        return maxCount;
    }

    /**
     * Get List as String Array
     * @param actualObj Object
     * @return String[]
     */
    public synchronized String[] dump(Object actualObj)
    {
        if (actualObj == null) throw new NullPointerException("actualObj is null");

        // An unknown key returns an empty array, never null.
        String[] arDump = new String[0];
        List<Object> list = (List<Object>)map.get(actualObj);
        if (list != null)
        {
            List<String> dumpList = new ArrayList<String>();
            for (Iterator<Object> iter = list.iterator(); iter.hasNext();)
            {
                Object obj = iter.next();
                dumpList.add(obj.toString());
            }
            arDump = dumpList.toArray(new String[0]);
        }

        return arDump;
    }

    /**
     * Dump All.
     * @return String[]
     */
    public synchronized String[] dumpAll()
    {
        List<String> dumpList = new ArrayList<String>();

        for (Iterator<Object> iter = map.keySet().iterator(); iter.hasNext();)
        {
            Object key = iter.next();
            List<Object> list = (List<Object>)map.get(key);
            // The key is written even when its list is null, so every entry shows up.
            dumpList.add("Key="  + key);
            if (list != null)
            {
                dumpList.add("  count=" + list.size());
                for (Iterator<Object> iter2 = list.iterator(); iter2.hasNext();)
                {
                    Object obj = iter2.next();
                    dumpList.add("     " + obj.toString());
                }
            }
        } 

        return dumpList.toArray(new String[0]);
    }

}
