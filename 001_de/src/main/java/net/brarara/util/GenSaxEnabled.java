/*
 * Implemented by classes that supply their own XML mapping descriptor.
 */
package net.brarara.util;

public interface GenSaxEnabled {

    public GenSaxDescriptor getGenSaxDescriptor() throws SecurityException,
            NoSuchMethodException;
}
