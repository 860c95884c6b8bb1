package net.brarara.guicontrols;

/**
 * Special GUI controls specialized to the user's needs.<br/>
 * If it is ment to use the control as a delivery component implement this
 * interface and declare the type of data to deliver in the delivery description
 * of the surrounding <tt>EsPanel</tt>.
 *
 */
public interface EsUserDefinedGuiControlEnabled {

    /**
     * Take this param string to adapt the behavior of the GUI control to the
     * required underlaying functionality.
     */
    void setParameter(String parameter);

    /**
     * Optional param string hint to the data format or more essential the mask.
     * This string is non format bound and can be anything.
     */
    void setMask(String mask);

    /**
     * Return the data to the field it belongs.
     *
     * @throws Exception
     */
    String getValue() throws Exception;

    /**
     * Pass the data value from row to the field (component.setText()).
     */
    void setValue(String value);
}
