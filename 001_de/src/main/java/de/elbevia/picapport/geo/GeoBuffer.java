/*
 * Collects photo positions for a map view and writes them as one JSON object holding a status, the
 * marker count, the bounding rectangle of all added points and one marker array per photo. Each
 * addFoto call widens the four running extremes and appends a compact location record, and
 * writeJson then reads both. fillWithRandom feeds addFoto with generated positions, using the loop
 * index as ID and the index modulo 6 as rating (0 to 5).
 */
package de.elbevia.picapport.geo;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class GeoBuffer {

    private final List<FotoLocation> locations = new ArrayList<GeoBuffer.FotoLocation>();
    
    /**
     * Extremes start inverted so the first added point sets all four of them; with no points
     * writeJson emits the rect 90.0,180.0,-90.0,-180.0.
     */
    private double minLat = 90.0;
    private double maxLat = -90.0;
    private double minLng = 180.0;
    private double maxLng = -180.0;
    
    public void addFoto(int fotoID, double latitude, double longitude, int rating) {
        minLat = Math.min(minLat, latitude);
        maxLat = Math.max(maxLat, latitude);

        minLng = Math.min(minLng, longitude);
        maxLng = Math.max(maxLng, longitude);
        
        // Coordinates are narrowed to float and the rating to byte, so a rating outside -128..127
        // wraps (300 becomes 44), while the rect still uses the unnarrowed doubles.
        locations.add(new FotoLocation(fotoID, (float)latitude, (float)longitude, (byte)rating));
    }
    
    public int getMarkerCount() {
        return locations.size();
    }
    
    public void writeJson(Writer w) throws IOException {

        w.append("{\"status\":\"OK\",\n");
        
        w.append("\"count\":").append(Integer.toString(getMarkerCount())).append(",\n");

        w.append("\"rect\":[").
            append(Double.toString(minLat)).append(',').
            append(Double.toString(minLng)).append(',').
            append(Double.toString(maxLat)).append(',').
            append(Double.toString(maxLng)).
                append("],\n");
        
        // Empty before the first marker and ",\n" after it, so entries are separated without a
        // trailing comma.
        String sep = "";
        w.append("\"marker\":[\n");

        for(FotoLocation loc:locations) {
            w.append(sep).
                append("[").append(Integer.toString(loc.id)).append(',').
                            append(Byte.toString(loc.rating)).append(',').
                            append(Float.toString(loc.lat)).append(',').
                            append(Float.toString(loc.lng)).append(']');
            sep = ",\n";
        }
        
        w.append("\n]}");
    }

    public void fillWithRandom(int numFotos) {
        
        double s = -90.0;
        double e = 90.0;
        double w = -180.0;
        double o = 180.0;
        
        for(int i=0;i<numFotos;i++) {
            double lat = s + Math.random()*(e-s+1);
            double lng = w + Math.random()*(o-w+1);
            addFoto(i,lat,lng,i%6);
        }
    }
    
    
    private final class FotoLocation {
        
        private final int id;
        private final float lat;
        private final float lng;
        private final byte rating;
        
        private FotoLocation(int id, float lat, float lng,byte rating) {
            this.id = id;
            this.lat = lat;
            this.lng = lng;
            this.rating = rating;
        }
    }
}
