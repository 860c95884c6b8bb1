package de.elbevia.base.parameterpool;

import java.io.Serializable;

/**
 * Ein abweichender Parameter aus CcParameterUtils.computeDiff: Wert der Basisdatei und Wert der
 * Optionsdatei ("" wo er fehlt).
 */
public class CcPropertiesContainer implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String baseValue;
    private final String optionValue;

    /**
     * Values are kept as given; toString shows base -> option, e.g. "5 -> " when the option file
     * lacks the key.
     */
    public CcPropertiesContainer(String baseValue, String optionValue) {
        this.baseValue = baseValue;
        this.optionValue = optionValue;
    }

    public String getBaseValue() {
        return baseValue;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public String toString() {
        return baseValue + " -> " + optionValue;
    }
}
