package de.elbevia.base;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import net.brarara.util.GenLog;

/**
 * CcXmlDbDataRecordAbstract is a abstract class to store a data object in an
 * CcXmlDb. By implementing all the neccessary methods if the interface
 * CcXmlDbDataRecord it is simple to store complex data objects in an CcXmlDb.
 *
 */
public abstract class CcXmlDbDataRecordAbstract implements CcXmlDbDataRecord {

    /** CcXmlDbDataRecord implementation:
     * initFromXmlDb(String xmlstringFromXmlDBRecord) initializes the object with
     * the object data from the xml formated string xmlstring.
     */
    public CcXmlDbDataRecord initFromXmlDb(final String xmldata) {
        try {
            // Deserialisieren des XML-Strings in ein Java-Objekt
            final Unmarshaller um = JAXBContext.newInstance(this.getClass()).createUnmarshaller();
            final Reader reader = new StringReader(xmldata);
            // DTDs und externe Entities nicht verarbeiten
            final XMLInputFactory xif = XMLInputFactory.newInstance();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            // The parsed result is a new instance; this object itself is not filled in.
            return (CcXmlDbDataRecord) um.unmarshal(xif.createXMLStreamReader(reader));
        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("CcXmlDbDataRecordAbstract.initFromXmlDb", e);
            }
            // Failures are rethrown unchecked, with the raw XML as the message.
            throw new IllegalArgumentException(xmldata, e);
        }
    }

    /** CcXmlDbDataRecord implementation:
     * toXmlForDb() should return the data to be stored in the xmldb base for this object
     * kind of like serialize the object to xml.
     */
    public String toXmlForDb() {
        try {
            final Marshaller m = JAXBContext.newInstance(this.getClass()).createMarshaller();
            // JAXB_FRAGMENT omits the XML declaration, so the record can be embedded in a larger
            // document.
            m.setProperty(Marshaller.JAXB_FRAGMENT, java.lang.Boolean.TRUE);
            final StringWriter sw = new StringWriter();
            m.marshal(this, sw);
            return sw.toString();
        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("CcXmlDbDataRecordAbstract.toXmlForDb", e);
            }
            throw new IllegalArgumentException(this.toString(), e);
        }
    }

    /**
     * CcXmlDbDataRecord implementation:
     * removeFromDb is called by the xmldb base after the data of the object are marked
     * as deleted in the database. So the application can do additional things.
     */
    public void removeFromDb() {
    }

    /**
     * CcXmlDbDataRecord implementation:
     * getXmlDbPrimkey() should return a unique id for the object that can be used
     * as primkey for searching in xmldb.
     *
     * @return String
     */
    public abstract String getXmlDbPrimkey();
}
