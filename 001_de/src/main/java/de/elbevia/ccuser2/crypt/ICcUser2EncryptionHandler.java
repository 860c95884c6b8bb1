package de.elbevia.ccuser2.crypt;

import de.elbevia.ccuser2.handler.ICcUser2Handler;

/**
 * Interface: ICcUser2EncryptionHandler
 */
public interface ICcUser2EncryptionHandler extends ICcUser2Handler
{

}
