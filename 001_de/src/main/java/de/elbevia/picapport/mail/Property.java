package de.elbevia.picapport.mail;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One key/value pair of a mail account or an accept rule, stored as
 * &lt;property key="..." value="..."/&gt; in the definition file.
 */
@XmlRootElement(name = "property", namespace = "http://www.elbevia.de/2013/picapport/mail/1.0/")
@XmlAccessorType(XmlAccessType.FIELD)
public class Property {

    /**
     * A property whose key is missing in the file is skipped by PropertyContainer.getProperties.
     */
    @XmlAttribute(name = "key", required = true)
    private String key;

    @XmlAttribute(name = "value")
    private String value;

    /**
     * JAXB needs the no-argument constructor to read the file.
     */
    public Property() {
    }

    public Property(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        // A missing value attribute reads as "", so callers need no null check.
        return value != null ? value : "";
    }
}
