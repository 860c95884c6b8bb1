package de.elbevia.base;

/**
 * Interface for sending notifs to an observing object. the observing object
 * recieves the newly instanciated object.
 *
 */
public interface CcObjectFactoryListener {


    /**
     * send notification that a new object was instanciated. The observing object
     * recieves the newly instanciated object.
     *
     * @param newObject
     * @param context
     */
    public void objectInstanciated (Object newObject, Object context);


}
