package net.obrilin.basetypes;

import java.util.HashMap;

/**
    <code>java.util.Map</code>s with typed access methods for primitive types.
    <br><em>Warning:</em> the value 0 is returned for not found keys or for keys that point
    to null values.
*/
public final class SpecializedMaps
{
    /**
        <code>java.util.HashMap</code> that uses a <code>String</code> as the key and maps it to an <code>int</code>.
    */
    public static class StringIntMap extends HashMap
    {
        public Object put(String key, int value)
        {
            // Values are boxed as Integer, so the inherited get(Object) returns an Integer object.
            return super.put(key, new Integer(value));
        }

        /** Returns the object that corresponds to the key object as an <code>int</code>.
        If there is no key, 0 is returned.
        */
        public int get(String key)
        {
            // A missing key and a key mapped to null both yield 0, so they cannot be told apart
            // from a stored 0. A non-Integer value stored through the raw put throws
            // ClassCastException.
            Integer helper = (Integer) super.get(key);
            if (helper != null)
                return helper.intValue();
            else
                return 0;
        }
    }

    /**
        <code>java.util.HashMap</code> that uses an <code>int</code> as the key and maps it to a <code>Class</code> object.
    */
    public static class IntClassMap extends HashMap
    {
        public Object put(int key, Class value)
        {
            return super.put(new Integer(key), value);
        }

        /** Returns the object that corresponds to the key.
        If there is no key, null is returned.
        */
        public Class get(int key)
        {
            // Returns null both for a missing key and for a key mapped to null.
            return (Class) super.get(new Integer(key));
        }
    }

}
