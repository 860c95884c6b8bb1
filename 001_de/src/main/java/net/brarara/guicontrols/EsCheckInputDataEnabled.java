package net.brarara.guicontrols;

/**
 * Mit diesem Interface kann beliebige Checks auf einen Wert vorgenommen werden. Dazu diese einfach dem
 * EsComponentDataConnector hinzufuegen.
 *
 */
public interface EsCheckInputDataEnabled {
    
    /** 
     * Prueft ob der Wert <code>inputData</code> den erwarteten Werten entspricht
     * @see EsComponentDataConnector
     * @param inputData
     * @return true, wenn der Wert gueltig ist, andernfalls false.
     * @throws Exception
     */
    public boolean isValid( Object inputData ) throws Exception;

}
