/*
 * Declares read-only access to an image file's metadata, from file identity and camera settings to
 * keywords, persons, rating, size, thumbnail bytes and geolocation.
 */
package de.elbevia.imageutils;

import java.io.File;
import java.util.Date;
import java.util.Set;

public interface IccImageMetaData { 
    
    public File getFile();
    public String getFileName();
    public String getTitle();
    public String getCreator();
    public String getDescription();
    public Date getCreationDate();
    public String getCreationDateAsString();
    public String getMake();
    public String getModel();
    public String getExposureTime();
    public String getIsoSpeed();
    public String getFocalLength();
    public String getApertureValue();
    public String getSoftware();
    public Set<String> getKeyWords();
    public String getKeyWordsAsString();
    public Set<String> getPersons();
    public String getPersonsAsString();
    /**
     * Rating, width and height are primitive int, so they cannot report a missing value, while
     * latitude and longitude are Double and may be null.
     */
    public int getRating();
    public int getWidth();
    public int getHeight();
    public byte[] getThumbnaildata();
    public String getLensModel();
    public String getFingerprint();
    public boolean hasGeoLocation();
    public Double getLatitude();
    public Double getLongitude();
    
}
