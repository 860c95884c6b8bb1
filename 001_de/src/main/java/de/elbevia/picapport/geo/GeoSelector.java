/*
 * Parsing helpers for comma-separated selector strings: each reads the scanner's next token, trims
 * it, and returns the given default when no token remains or the token does not parse.
 */
package de.elbevia.picapport.geo;

import java.util.Scanner;

public abstract class GeoSelector {
    
    protected static Double nextDouble(Scanner scanner, double defaultValue) {
        try {
            return new Double(scanner.next().trim());
        }catch(Exception e) {
            return defaultValue;
        }
    }
    
    protected static Integer nextInteger(Scanner scanner, int defaultValue) {
        try {
            return new Integer(scanner.next().trim());
        }catch(Exception e) {
            return defaultValue;
        }
    }

}
