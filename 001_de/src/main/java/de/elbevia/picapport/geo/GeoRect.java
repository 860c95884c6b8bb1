package de.elbevia.picapport.geo;

import net.brarara.util.GenLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Object representing a geographic bounding box
 */
public final class GeoRect{

    /** flag signalizing, that at least one point has been added */
    private boolean isInitialized = false;

    /** the minimal latitude */
    private double  minLat        = 90.0;

    /** the maximal latitude */
    private double  maxLat        = -90.0;

    /** the minimal longitude */
    private double  minLng        = 180.0;

    /** the maximal longitude */
    private double  maxLng        = -180.0;

    /** the number of positionings used */
    private int     photoCount    = 0;


    public GeoRect() {
    }



    /**
     * Adds an additional <code>Location</code> to this <code>GeoRect</code>.
     * 
     * @param lat
     *            the latitude
     * @param lng
     *            the longitude
     */
    public final void addFoto(Object lat, Object lng) {

        // This is set before the null check, so a call with a null coordinate still marks the rect
        // initialized without counting a photo.
        isInitialized = true;

        try {
            if (lat != null && lng != null) {

                // A non-Double argument throws ClassCastException, which is caught below. If only
                // lng is not a Double, the latitude bounds are already updated and photoCount is
                // not incremented.
                minLat = Math.min(minLat, ((Double)lat).doubleValue());
                maxLat = Math.max(maxLat, ((Double)lat).doubleValue());

                minLng = Math.min(minLng, ((Double)lng).doubleValue());
                maxLng = Math.max(maxLng, ((Double)lng).doubleValue());
                photoCount++;
            }
        }
        catch (Exception e) {
            // With trace level 4 the full exception is dumped. Otherwise only an error entry
            // tagged with the method name is written.
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
	            GenLog.dumpExceptionError("GeoRect.addFoto", e);
            }
        }
    }



    public double getMinLat() {
        return minLat;
    }



    public double getMaxLat() {
        return maxLat;
    }



    public double getMinLng() {
        return minLng;
    }



    public double getMaxLng() {
        return maxLng;
    }



    public int getPhotoCount() {
        return photoCount;
    }



    public boolean isInitialized() {
        return isInitialized;
    }



    public JSONObject toJSON() {

        JSONArray rect = new JSONArray();
        JSONArray c1 = new JSONArray();
        JSONArray c2 = new JSONArray();
        // The rect is written as [[minLat,minLng],[maxLat,maxLng]]. Before any point is added it
        // reads [[90,180],[-90,-180]].
        rect.put(c1.put(minLat).put(minLng)).put(c2.put(maxLat).put(maxLng));

        JSONObject rs = new JSONObject();
        rs.put("isInitialized", isInitialized)
          .put("numPhotos",photoCount)
          .put("rect", rect);
          
        return rs;
    }

}
