package de.elbevia.picapport.mail;

import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlTransient;

import net.brarara.util.GenProperties;

/**
 * Base of the definition parts that keep their settings as a list of {@link Property} elements.
 * The list is what the file holds; getProperties hands out one GenProperties built from it, so
 * values changed there (such as a filled-in password) stay for this run but reach the file only
 * through setProperties.
 */
@XmlTransient
public abstract class PropertyContainer {

    /**
     * Built on the first getProperties call and replaced by setProperties.
     */
    private GenProperties properties = null;

    /**
     * @return the live list of the subclass, filled by JAXB when the file is read
     */
    protected abstract List<Property> getPropList();

    /**
     * XmlTransient keeps JAXB from writing the built properties as an element of their own.
     */
    @XmlTransient
    public synchronized GenProperties getProperties() {
        if (properties == null) {
            properties = new GenProperties();
            for (Property p : getPropList()) {
                // Elements without a key are left out. With duplicate keys, the later element
                // wins.
                if (p.getKey() != null) {
                    properties.setProperty(p.getKey(), p.getValue());
                }
            }
        }
        return properties;
    }

    /**
     * Replaces all settings; the list is written sorted by key.
     */
    public synchronized void setProperties(Properties props) {
        List<Property> list = getPropList();
        // Cleared in place because JAXB writes this very list.
        list.clear();
        GenProperties copy = new GenProperties();
        // The TreeSet gives the sorted order. stringPropertyNames includes defaults of props and
        // only pairs whose key and value are both strings.
        for (String key : new TreeSet<>(props.stringPropertyNames())) {
            String value = props.getProperty(key);
            list.add(new Property(key, value));
            copy.setProperty(key, value);
        }
        // Callers still holding the earlier GenProperties keep the old values.
        this.properties = copy;
    }

}
