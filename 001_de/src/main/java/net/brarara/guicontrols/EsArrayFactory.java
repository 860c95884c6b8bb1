package net.brarara.guicontrols;

/**
 *         Interface fuer eine Factory Implementierung einer Aufzaehlung.
 */
public interface EsArrayFactory {

    /**
     * Values of the enumeration this factory provides.
     */
    public Object[] getArray();

    public String getArrayName();

}
