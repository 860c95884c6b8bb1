/**
 * Puts the elements of this package's mapped types into one shared namespace, qualifies local
 * elements, and binds the ccu prefix to that namespace.
 */
@XmlSchema(namespace = "http://www.elbevia.de/2015/ccuser/V1", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = @XmlNs(prefix = "ccu", namespaceURI = "http://www.elbevia.de/2015/ccuser/V1"))
package de.elbevia.ccuser2.persistence.xmldata;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
