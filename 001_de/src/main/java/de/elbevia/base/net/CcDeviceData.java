package de.elbevia.base.net;

import java.io.Serializable;

/**
 * Holds data from client (device) to server.
 */
public abstract class CcDeviceData
	implements Serializable
{
}
