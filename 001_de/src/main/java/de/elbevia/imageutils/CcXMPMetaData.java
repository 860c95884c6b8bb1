/*
 * Keeps an XMP metadata tree for an image, offers typed getters and setters for common Dublin
 * Core, XMP, EXIF and TIFF fields, and writes the tree out as a JPEG APP1 segment. Subjects and
 * persons work differently. On first use they are read out of the tree into ordered sets, plus a
 * map of per-person region attributes. All later edits go to these caches, and writeSetsToXmp
 * rebuilds the dc:subject array and the region list from them. That rebuild runs only inside
 * getXmpMeta, so cached edits reach the tree only through getXmpMeta or writeJpegSegment.
 */
package de.elbevia.imageutils;

import com.adobe.xmp.XMPDateTime;
import com.adobe.xmp.XMPDateTimeFactory;
import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.XMPSchemaRegistry;
import com.adobe.xmp.options.PropertyOptions;
import com.adobe.xmp.properties.XMPProperty;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CcXMPMetaData implements CcJpegFile.SegmentProxy {

    public static final String SCHEMA_NAMESPACE_DUBLIN_CORE_1_1 = "http://purl.org/dc/elements/1.1/";

    public static final String SCHEMA_NAMESPACE_ADOBE_XAP_1_0 = "http://ns.adobe.com/xap/1.0/";

    public static final String SCHEMA_NAMESPACE_EXIF_1_0 = "http://ns.adobe.com/exif/1.0/";
    
    public static final String SCHEMA_NAMESPACE_TIFF_1_0 = "http://ns.adobe.com/tiff/1.0/";
    
    public static final String SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2 = "http://ns.microsoft.com/photo/1.2/";
    
    public static final String SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2_REGION_INFO = "http://ns.microsoft.com/photo/1.2/t/RegionInfo#";

    public static final String SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2_REGION = "http://ns.microsoft.com/photo/1.2/t/Region#";
    
    /**
     * The metadata tree that every setter writes to directly; it is never null after construction.
     */
    private XMPMeta xmp = null;

    private static final int SET_ID_SUBJECTS = 0;
    private static final int SET_ID_PERSONS = 1;

    /**
     * Two caches indexed by SET_ID_SUBJECTS and SET_ID_PERSONS; null until assureSets first runs,
     * and while null writeSetsToXmp leaves the tree's subjects and regions untouched.
     */
    private Set<String>[] sets = null;
    /**
     * Region attributes read from the tree, keyed by person display name in reading order; created
     * together with sets, so it is null whenever sets is null.
     */
    private Map<String,MicrosoftPersonAttr> msPersons = null;
    


    /**
     * Carries the optional region fields of one person so that writeSetsToXmp can put them back
     * unchanged; a null field is simply not written.
     */
    private class MicrosoftPersonAttr {
        String rectangle = null;
        String personEmailDigest = null;
        String personLiveIdCID = null;
    }
    
    
    public CcXMPMetaData() throws XMPException {
        this(null);
    }

    /**
     * A null tree is replaced by an empty one. The three registrations bind the prefixes MP, MPRI
     * and MPReg that the region property paths below are written with, and they happen in the
     * library's global registry on every construction.
     */
    public CcXMPMetaData(XMPMeta xmp) throws XMPException {
        if (xmp == null) {
            xmp = XMPMetaFactory.create();
        }
        this.xmp = xmp;
        
        XMPSchemaRegistry schemaRegistry = XMPMetaFactory.getSchemaRegistry();
        schemaRegistry.registerNamespace(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2,"MP");
        schemaRegistry.registerNamespace(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2_REGION_INFO,"MPRI");
        schemaRegistry.registerNamespace(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2_REGION,"MPReg");
    }

    @Override
    public void writeJpegSegment(BufferedOutputStream out)
        throws IOException, XMPException {
        // 225 = APP1 marker
        CcJpegFile.writeAPPSegment(out, 
                                   225, 
                                   SCHEMA_NAMESPACE_ADOBE_XAP_1_0, 
                                   XMPMetaFactory.serializeToBuffer(getXmpMeta(), null));
    }

    /**
     * Flushes the cached subjects and persons into the tree before returning it, so the caller
     * sees pending set edits; writeJpegSegment depends on this to serialize them.
     */
    public XMPMeta getXmpMeta() throws XMPException {
        writeSetsToXmp();
        return xmp;
    }
    


    /**
     * A null value deletes the property. Otherwise the value is first stored as the x-default
     * entry of a language alternative. If the library rejects that, for example because the
     * property already exists in another form, it is stored as a plain property with surrounding
     * whitespace trimmed.
     */
    public void setXmpProperty(String ns, String property, String value)
        throws XMPException {
        if (value == null) {
            xmp.deleteProperty(ns, property);
        } else {
            try {
                xmp.setLocalizedText(ns, property, null, "x-default", value);
            } catch (XMPException e) {
                xmp.setProperty(ns, property, normalize(value));
            }
        }
    }

    /**
     * A null value or an already existing property goes through setXmpProperty, so deletion works
     * and an existing language alternative keeps its form. Only a new property is created as a
     * plain simple value rather than a language alternative.
     */
    private void setSimpleXmpProperty(String ns, String property, String value)
        throws XMPException {
        if (value == null || xmp.doesPropertyExist(ns, property)) {
            setXmpProperty(ns, property, value);
        } else {
            xmp.setProperty(ns, property, normalize(value));
        }
    }

    /**
     * Reads the x-default language entry first and falls back to the plain property string when
     * the library throws. The result is trimmed and blank becomes null, so "  Sunset " gives
     * "Sunset" and "   " gives null.
     */
    public String getXmpProperty(String ns, String property)
        throws XMPException {
        String value = null;
        try {
            XMPProperty prop = xmp.getLocalizedText(ns, property, null, "x-default");
            if (prop != null) {
                value = prop.getValue().toString();
            }
        } catch (XMPException e) {
            value = xmp.getPropertyString(ns, property);
        }
        if (value != null) {
            value = normalize(value);
        }
        return value;
    }

    /**
     * Unlike the string setters, null here only deletes and never writes an empty value.
     */
    public void setXmpPropertyInteger(String ns, String property, Integer value)
        throws XMPException {
        if(value == null) {
            xmp.deleteProperty(ns, property);
        }
        else {
            xmp.setPropertyInteger(ns, property, value);
        }
    }
    
    public Integer getXmpPropertyInteger(String ns, String property)
        throws XMPException {
        return xmp.getPropertyInteger(ns, property);
    }

    
    public void setTitle(String title) throws XMPException {
        setXmpProperty(SCHEMA_NAMESPACE_DUBLIN_CORE_1_1, "dc:title", title);
    }

    public String getTitle() throws XMPException {
        return getXmpProperty(SCHEMA_NAMESPACE_DUBLIN_CORE_1_1, "dc:title");
    }

    public void setIsoSpeedRating(int isoSpeedRating) throws XMPException {
        setIsoSpeed("" + isoSpeedRating);
    }

    /**
     * The old property is deleted first, so the result is always a one-item array; repeated calls
     * replace the value instead of adding more items.
     */
    public void setIsoSpeed(String isoSpeed) throws XMPException {
        
        xmp.deleteProperty(SCHEMA_NAMESPACE_EXIF_1_0, "exif:ISOSpeedRatings");
        
        // 512 = array
        PropertyOptions arrOptions = new PropertyOptions(512);
        PropertyOptions propOptions = new PropertyOptions(PropertyOptions.NO_OPTIONS);
        xmp.appendArrayItem(SCHEMA_NAMESPACE_EXIF_1_0, "exif:ISOSpeedRatings", arrOptions, isoSpeed, propOptions);
      
    }

    public void setExifApertureValue(String apertureValue) throws XMPException {
        setSimpleXmpProperty(SCHEMA_NAMESPACE_EXIF_1_0, "exif:ApertureValue", apertureValue);
    }

    public void setDescription(String description) throws XMPException {
        setXmpProperty(SCHEMA_NAMESPACE_DUBLIN_CORE_1_1, "dc:description", description);
    }

    public String getDescription() throws XMPException {
        return getXmpProperty(SCHEMA_NAMESPACE_DUBLIN_CORE_1_1, "dc:description");
    }
    
    public void setCreator(String creator) throws XMPException {
        setSimpleXmpProperty(SCHEMA_NAMESPACE_DUBLIN_CORE_1_1, "dc:creator", creator);
    }

    public String getCreator() throws XMPException {
        return getXmpProperty(SCHEMA_NAMESPACE_DUBLIN_CORE_1_1, "dc:creator");
    }

    /**
     * The Calendar is turned into an ISO 8601 string and stored as a simple value; a later
     * getCreationDate returns that string, not a Calendar.
     */
    public void setCreationDate(Calendar date) throws XMPException {
        XMPDateTime dateTime = XMPDateTimeFactory.createFromCalendar(date);
        setSimpleXmpProperty(SCHEMA_NAMESPACE_ADOBE_XAP_1_0, "xmp:CreateDate", dateTime.getISO8601String());
    }

    public String getCreationDate() throws XMPException {
        return getXmpProperty(SCHEMA_NAMESPACE_ADOBE_XAP_1_0, "xmp:CreateDate");
    }
    
    /**
     * Values are clamped into -1..5, so 7 is stored as 5 and -3 as -1; null removes the rating.
     */
    public void setRating(Integer rating) throws XMPException {
        if(rating == null){
            setXmpPropertyInteger(SCHEMA_NAMESPACE_ADOBE_XAP_1_0, "xmp:Rating", null);
        }
        else {
            setXmpPropertyInteger(SCHEMA_NAMESPACE_ADOBE_XAP_1_0,"xmp:Rating", Math.max(-1,Math.min(5,rating)));
        }
    }

    public Integer getRating() throws XMPException {
        return getXmpPropertyInteger(SCHEMA_NAMESPACE_ADOBE_XAP_1_0, "xmp:Rating");
    }

    
    public void setMake(String make) throws XMPException {
        setSimpleXmpProperty(SCHEMA_NAMESPACE_TIFF_1_0, "tiff:Make", make);
    }
    
    
    public void setModel(String model) throws XMPException {
        setSimpleXmpProperty(SCHEMA_NAMESPACE_TIFF_1_0, "tiff:Model", model);
    }
    
    
    /**
     * A null argument does nothing, so unlike setXmpProperty it cannot delete; the value goes into
     * both the XMP and the EXIF namespace.
     */
    public void setExposoreTime(String exposureTime) throws XMPException {
        if(exposureTime != null) {
            setXmpProperty(SCHEMA_NAMESPACE_ADOBE_XAP_1_0, "xmp:ExposureTime", exposureTime);
            setXmpProperty(SCHEMA_NAMESPACE_EXIF_1_0, "exif:ExposureTime", exposureTime);
        }
    }
    
    
    public void setFocalLength(String focalLength) throws XMPException {
        if(focalLength != null) {
            setXmpProperty(SCHEMA_NAMESPACE_ADOBE_XAP_1_0, "xmp:FocalLength", focalLength);
            setXmpProperty(SCHEMA_NAMESPACE_EXIF_1_0, "exif:FocalLength", focalLength);
        }
    }

    /**
     * Trims the string form of any object; null, empty and whitespace-only input all give null.
     */
    private String normalize(Object obj) {
        if (obj != null) {
            String val = obj.toString().trim();
            if (val.length() > 0) {
                return val;
            }
        }
        return null;
    }
    
    // Lazily loads subjects and persons from the XMP data on first access
    @SuppressWarnings("unchecked")
    private void assureSets() throws XMPException  {
        if (sets == null) {
            sets = new Set[]{ new LinkedHashSet<String>(), 
                              new LinkedHashSet<String>() };
            
            msPersons = new LinkedHashMap<String,MicrosoftPersonAttr>(); 
            
            if(xmp.doesPropertyExist(SCHEMA_NAMESPACE_DUBLIN_CORE_1_1, "dc:subject")) {
                int arraySize = xmp.countArrayItems(SCHEMA_NAMESPACE_DUBLIN_CORE_1_1, "dc:subject");
                // XMP array items are numbered from 1. Each subject is passed through addToSet, so
                // a stored item such as "a, b" is split on commas and semicolons into two
                // subjects, and duplicates collapse in the set.
                for(int i=1;i<=arraySize;++i) {
                    addToSet(SET_ID_SUBJECTS, xmp.getArrayItem(SCHEMA_NAMESPACE_DUBLIN_CORE_1_1, "dc:subject", i).getValue().toString());
                }
            }
            
            if(xmp.doesPropertyExist(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2,"MP:RegionInfo/MPRI:Regions")) {
                int arraySize = xmp.countArrayItems(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2,"MP:RegionInfo/MPRI:Regions"); 
                for(int i=1;i<=arraySize;++i) {
                    // The whole display name goes into the set, matching the key kept in
                    // msPersons.
                    String personName = xmp.getPropertyString(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2, "MP:RegionInfo/MPRI:Regions["+i+"]/MPReg:PersonDisplayName");
                    if(personName != null) {
                        // Unlike subjects, person names are taken whole and not split.
                        sets[SET_ID_PERSONS].add(personName);
                    }
                    
                    MicrosoftPersonAttr attr = new MicrosoftPersonAttr();
                    
                    attr.rectangle = xmp.getPropertyString(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2, "MP:RegionInfo/MPRI:Regions["+i+"]/MPReg:Rectangle");
                    attr.personEmailDigest = xmp.getPropertyString(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2, "MP:RegionInfo/MPRI:Regions["+i+"]/MPReg:PersonEmailDigest");
                    attr.personLiveIdCID = xmp.getPropertyString(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2, "MP:RegionInfo/MPRI:Regions["+i+"]/MPReg:PersonLiveIdCID");
                    
                    // With two regions of the same name, the second region's attributes replace
                    // the first in the map while the set keeps one entry.
                    msPersons.put(personName, attr);
                }
            }
        }
    }
    
    // Writes the cached subjects and persons back into the XMP data
    private void writeSetsToXmp() throws XMPException {
            
        if(sets != null) {
                
            // dc:subject is always rebuilt, so clearing all subjects removes the stored subjects.
            xmp.deleteProperty(SCHEMA_NAMESPACE_DUBLIN_CORE_1_1, "dc:subject");
            if(!sets[SET_ID_SUBJECTS].isEmpty()) {
                int arrayIndex = 1;
                for(String subject : sets[SET_ID_SUBJECTS]) {
                    if(arrayIndex==1) {
                        xmp.appendArrayItem(SCHEMA_NAMESPACE_DUBLIN_CORE_1_1, 
                                            "dc:subject", 
                                            new PropertyOptions(512),
                                            subject, 
                                            new PropertyOptions(PropertyOptions.NO_OPTIONS));
                    }
                    else {
                        xmp.appendArrayItem(SCHEMA_NAMESPACE_DUBLIN_CORE_1_1, "dc:subject", subject);
                    }
                        
                    ++arrayIndex;
                }
            }
                
            
            // The region list is likewise rebuilt from scratch, so a person removed from both
            // caches disappears from the tree.
            xmp.deleteProperty(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2,"MP:RegionInfo/MPRI:Regions");
            if(!sets[SET_ID_PERSONS].isEmpty() || !msPersons.isEmpty()) {
                int arrayIndex = 1;
                    
                // array (512) of struct (256) items
                for(String person : msPersons.keySet()) {
                    // Each appended item is a new empty struct at the end of the array, and
                    // arrayIndex always points at that newest item, so the following setProperty
                    // paths fill the struct just created.
                    xmp.appendArrayItem(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2, 
                                        "MP:RegionInfo/MPRI:Regions",
                                        new PropertyOptions(512),
                                        null,
                                        new PropertyOptions(256));
                    xmp.setProperty(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2, 
                                    "MP:RegionInfo/MPRI:Regions["+arrayIndex+"]/MPReg:PersonDisplayName", 
                                    person);

                    MicrosoftPersonAttr attr = msPersons.get(person);
                    if(attr.rectangle != null) {
                        xmp.setProperty(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2, 
                                        "MP:RegionInfo/MPRI:Regions["+arrayIndex+"]/MPReg:Rectangle",
                                        attr.rectangle);
                    }

                    if(attr.personEmailDigest != null) {
                        xmp.setProperty(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2, 
                                        "MP:RegionInfo/MPRI:Regions["+arrayIndex+"]/MPReg:PersonEmailDigest",
                                        attr.personEmailDigest);
                    }

                    if(attr.personLiveIdCID != null) {
                        xmp.setProperty(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2, 
                                        "MP:RegionInfo/MPRI:Regions["+arrayIndex+"]/MPReg:PersonLiveIdCID",
                                        attr.personLiveIdCID);
                    }

                    ++arrayIndex;
                }

                // Names added through the public person methods have no region attributes, so they
                // are written after the loaded regions with only a display name; names already in
                // the map are skipped to avoid writing them twice.
                for(String person : sets[SET_ID_PERSONS] ) {
                    if(!msPersons.containsKey(person)) {
                        xmp.appendArrayItem(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2, 
                                            "MP:RegionInfo/MPRI:Regions",
                                            new PropertyOptions(512),
                                            null,
                                            new PropertyOptions(256));
                        xmp.setProperty(SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2, 
                                        "MP:RegionInfo/MPRI:Regions["+arrayIndex+"]/MPReg:PersonDisplayName", 
                                        person);
                        ++arrayIndex;
                    }
                }
                    
            }

                
        }            
    }
        
    /**
     * Splits the input on commas and semicolons, trims each part and skips empty parts; with
     * prefix "loc:" the input " x; y ," adds "loc:x" and "loc:y". The prefix is added as given,
     * without trimming.
     */
    private void addToSet(String prefix, Set<String> targetSet,String newSubjects) {
        if(newSubjects == null) {
            return;
        }            
        String normalized = newSubjects.trim();
        if(normalized.length()>0) {
            String[] subjects = normalized.split("[;,]");
            for(String subject : subjects) {
                subject = subject.trim();
                if(subject.length()>0) {                        
                    if(prefix != null) {
                        targetSet.add(prefix+subject);
                    }
                    else {
                        targetSet.add(subject);
                    }
                }
            }
        }
    }


    private void clearSet(int setId) throws XMPException{
        assureSets();
        sets[setId].clear();
    }

    /**
     * Matches exactly: the item is neither trimmed nor split, unlike the add methods.
     */
    private boolean removeFromSet(int setId, String itemToRemove) throws XMPException{
        assureSets();
        return sets[setId].remove(itemToRemove);
    }


    private void addToSet(int setId, String[] newItems) throws XMPException {
        if(newItems == null) {
            return;
        }            
        assureSets();
        for(String subject : newItems) {
            addToSet(null,sets[setId],subject);                
        }            
    }

    private void addToSet(int setId, Set<String> newItems) throws XMPException {
        if(newItems == null) {
            return;
        }            
        assureSets();
        for(String subject : newItems) {
            addToSet(null,sets[setId],subject);                
        }            
    }

    private void addToSet(int setId, String newItem) throws XMPException {
        addToSet(null,setId,newItem);
    }

    private void addToSet(String prefix, int setId, String newItem) throws XMPException {
        assureSets();
        addToSet(prefix,sets[setId],newItem);
    }
    
    /**
     * Returns a copy in the same order, so changes to the returned set do not reach the cache.
     */
    private Set<String> getSet(int setId) throws XMPException {
        assureSets();
        return new LinkedHashSet<String>(sets[setId]);
    }
    
    /**
     * Joins items with ';' and no spaces, so {a, b} becomes "a;b" and an empty set becomes "".
     * Feeding the result back through an add method splits it into the same items again.
     */
    private String getSetAsDelimitedString(int setId) throws XMPException {
        StringBuilder result = new StringBuilder();
        assureSets();
        for(String item : sets[setId]) {
            if(result.length()>0) {
                result.append(';');
            }
            result.append(item);
        }        
        return result.toString();
    }

    
    public void clearSubjects() throws XMPException{
        clearSet(SET_ID_SUBJECTS);
    }

    public void addSubjects(String[] newSubjects) throws XMPException {
        addToSet(SET_ID_SUBJECTS,newSubjects);
    }

    public void addSubjects(Set<String> newSubjects) throws XMPException {
        addToSet(SET_ID_SUBJECTS,newSubjects);
    }

    public void addSubject(String newSubject) throws XMPException {
        addSubject(null, newSubject);
    }

    /**
     * The prefix goes in front of every part after splitting, not just the first one.
     */
    public void addSubject(String prefix, String newSubject) throws XMPException {
        addToSet(prefix, SET_ID_SUBJECTS,newSubject);
    }

    /**
     * Liefert alle Subjects des Bildes als Set
     * @return  some Subjects
     * @throws XMPException if something goes wrong
     */
    public Set<String> getSubjects() throws XMPException {
        return getSet(SET_ID_SUBJECTS);
    }

    public boolean removeSubject(String itemToRemove) throws Throwable {
        return removeFromSet(SET_ID_SUBJECTS,itemToRemove);
    }
    
    /**
     * @return  a delimited String of Subjects
     */
    public String getSubjectsAsDelimitedString() throws XMPException {
        return getSetAsDelimitedString(SET_ID_SUBJECTS);
    }

    
    
    
    
    
    /**
     * clearSet must run first because it calls assureSets, which creates msPersons; clearing the
     * map before the caches exist would fail.
     */
    public void clearPersons() throws XMPException{
        clearSet(SET_ID_PERSONS);
        msPersons.clear();
    }

    public void addPersons(String[] persons) throws XMPException {
        addToSet(SET_ID_PERSONS,persons);
    }

    public void addPersons(Set<String> persons) throws XMPException {
        addToSet(SET_ID_PERSONS,persons);
    }

    /**
     * Like the other add methods, this splits on commas and semicolons, so "Ann, Ben" becomes two
     * persons, although names read from the tree are never split.
     */
    public void addPerson(String person) throws XMPException {
        addToSet(SET_ID_PERSONS,person);
    }

    /**
     * return all persons (on this picture)
     * @return the persons
     * @throws XMPException if something goes wrong
     */
    public Set<String> getPersons() throws XMPException {
        return getSet(SET_ID_PERSONS);
    }

    public boolean removePerson(String itemToRemove) throws Throwable {
        // The set removal comes first so that assureSets has created msPersons; the return value
        // only reflects whether the name was in the set.
        boolean res = removeFromSet(SET_ID_PERSONS, itemToRemove);
        msPersons.remove(itemToRemove);
        return res;
    }

    /**
     * @return the persons as delimited String
     * @throws XMPException
     */
    public String getPersonsAsDelimitedString() throws XMPException {
        return getSetAsDelimitedString(SET_ID_PERSONS);
    }

}
