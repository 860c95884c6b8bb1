package net.brarara.guicontrols;

import java.util.ResourceBundle;

/**
 * Called for every field on save when the CcResourceBundle provides a validator; an exception from
 * it aborts the save.
 */
public interface EsPanelFieldInputValidator {

    /**
     * Validation eines Einzelnen Feldes
     * @param res ResourceBundle
     * @param fieldname interne Feldbezeichnung
     * @param fac Factory aus dem Resource-Bundle
     * @param dataObj Objekt mit den Überprüfungsdaten
     * @throws Exception wenn die Validierung fehlschlägt
     */
    public void validate(ResourceBundle res, String fieldname, EsComponentFactory fac, Object dataObj) throws Exception;

}
