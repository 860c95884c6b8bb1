package net.brarara.guicontrols;

import java.awt.Color;

/**
 * Diese Interface muss von einer Komponente implementiert werden, wenn der EsDataAutoChecker direkt von der Komponente
 * angesprochen werden moechte z.b wenn der Fokus verloren geht.
 * 
 */
public interface EsAutoCheckComponent {

    /**
     * Colours a component uses to mark invalid input.
     */
    public final static Color COLOR_ERROR_BACKGROUND = Color.red;

    public final static Color COLOR_ERROR_FOREGROUND = Color.white;

    /**
     * Called by EsComponentDataConnector's constructor so the component can reach its connector.
     */
    public void setComponentDataConnector(EsComponentDataConnector ccComponentLoader);

}
