/*
 * Holds a rectangular search area given by two corners, parsed from "latC1,lngC1,latC2,lngC2" or
 * from the keyword "@ll" for the whole world. The constructor clamps every coordinate into the
 * valid latitude and longitude range but keeps the corners in the order given.
 */
package de.elbevia.picapport.geo;

import java.util.Scanner;

public final class WithinRectSelector extends GeoSelector {

    private final double latitudeC1;
    private final double longitudeC1;

    private final double latitudeC2;
    private final double longitudeC2;

    private WithinRectSelector(double latC1, double lngC1, double latC2, double lngC2) {
        // Clamps to -90..90 and -180..180, so latC1 95 becomes 90 and lngC2 -200 becomes -180; C1
        // is not forced to be the lower corner.
        latitudeC1 = Math.min(Math.max(-90.0, latC1), 90.0);
        longitudeC1 = Math.min(Math.max(-180.0, lngC1), 180.0);

        latitudeC2 = Math.max(Math.min(90.0, latC2), -90.0);
        longitudeC2 = Math.max(Math.min(180.0, lngC2), -180.0);
    }

    public double getLatitudeC1() {
        return latitudeC1;
    }

    public double getLongitudeC1() {
        return longitudeC1;
    }

    public double getLatitudeC2() {
        return latitudeC2;
    }

    public double getLongitudeC2() {
        return longitudeC2;
    }

    // create selector from string:
    // latC1,lngC1,latC2,lngC2 or "@ll" for the whole world

    public static WithinRectSelector createFromString(String withinRectSelector) {

        if (withinRectSelector == null) {
            throw new NullPointerException("withinRect selctor must not be null");
        }

        if("@ll".equals(withinRectSelector.trim())) {
            return new WithinRectSelector(-90, -180, 90, 180);
        }
        
        try (Scanner scanner = new Scanner(withinRectSelector.trim())) {
            
            scanner.useDelimiter(",");
            
            // Missing or unparseable values become 0.0, so "10,20" yields the second corner 0,0.
            double latC1 = nextDouble(scanner,0.0);
            double lngC1 = nextDouble(scanner,0.0);
            
            double latC2 = nextDouble(scanner,0.0);
            double lngC2 = nextDouble(scanner,0.0);

            return new WithinRectSelector(latC1, lngC1, latC2, lngC2);
        }
    }

}
