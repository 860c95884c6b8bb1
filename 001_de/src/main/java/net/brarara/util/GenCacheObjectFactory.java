package net.brarara.util;

/**
 * Factory zum Liefern eines Objektes
 *
 * @see GenCache
 */
public interface GenCacheObjectFactory {

    /**
     * Called by GenCache when no object is cached; receives the parameter given to the GenCache
     * constructor, and an exception is passed on to the caller of get.
     */
    public Object getInstance(Object parameter) throws Exception;

}
