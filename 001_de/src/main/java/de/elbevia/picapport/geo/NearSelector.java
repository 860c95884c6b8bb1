/*
 * Holds a circular search area, made of a centre point and a whole-kilometre radius, parsed from a
 * string such as "lat,lng,radius". createFromString reads the three tokens through the GeoSelector
 * helpers and hands them to the validating constructor, which rejects radii below 1.
 */
package de.elbevia.picapport.geo;

import de.elbevia.picapport.PicApportProperties;

import java.security.InvalidParameterException;
import java.util.Scanner;

public final class NearSelector extends GeoSelector {
    
    private final double latitude;
    private final double longitude;
    private final int searchRadiusInKm;
    
    private NearSelector(double latitude,double longitude) {
        this(latitude,longitude,PicApportProperties.getInstance().getGeoDistanceKmDefault());
    }

    private NearSelector(double latitude,double longitude,int searchRadiusInKm) {
        // Only the radius is checked; latitude and longitude are stored unclamped, so "95,200,5"
        // is accepted as given.
        if(searchRadiusInKm<1) {
            throw new InvalidParameterException("Search radius must be a positive value");
        }
        this.latitude = latitude;
        this.longitude = longitude;
        this.searchRadiusInKm = searchRadiusInKm;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getSearchRadiusInKm() {
        return searchRadiusInKm;
    }

    // create selector from string: latitude,longitude,searchRadiusInKm
    
    public static NearSelector createFromString(String nearSelector) {

        if (nearSelector == null) {
            throw new NullPointerException("near selctor must not be null");
        }
        
        try (Scanner scanner = new Scanner(nearSelector.trim())) {
            
            scanner.useDelimiter(",");
            
            double latitude = nextDouble(scanner,0.0);
            double longitude = nextDouble(scanner,0.0);
            // Missing or unparseable fields fall back instead of failing: "52.5,13.4" takes the
            // configured default radius and "x,13.4,5" gets latitude 0.0; a configured default
            // below 1 still throws in the constructor.
            int tmpSearchRadiusInKm = nextInteger(scanner,PicApportProperties.getInstance().getGeoDistanceKmDefault());

            return new NearSelector(latitude, longitude, tmpSearchRadiusInKm);
        }
    }
    
}
