/*
 * Gives the client one static entry point to the remote device server. It caches a single RMI
 * stub, which is looked up lazily on first use. Every call is synchronized on the class, takes the
 * cached stub and forwards its arguments. A RemoteException, including UnmarshalException, clears
 * the cache before being rethrown, so the next call performs a fresh lookup.
 */
package de.elbevia.base.net;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;

import net.brarara.util.RmiUtilLoader;

/**
 * Connection from client to server. Used by client.
 */
public class CcDeviceServerConnection
{

    /**
     * Shared by all device ids. It is reset to null only after a remote failure.
     */
    private static CcDeviceServer serverInstance = null;

    /**
     * The lookup name uses the id of whichever call finds the cache empty, and later calls with
     * other ids reuse that same stub until it is reset.
     */
    private final static synchronized CcDeviceServer getServerInstance(String deviceId)
            throws Exception
    {
        if (serverInstance == null)
        {
        	serverInstance = (CcDeviceServer) RmiUtilLoader.lookup(RmiUtilLoader.getRmiUrl(CcDeviceServer.DEVICE_SERVER_NAME + deviceId));
        }
        return serverInstance;
    }

    public final static synchronized void sendData(String deviceId, CcDeviceData data)
            throws Exception
    {
    	try
    	{
	        CcDeviceServer server = getServerInstance(deviceId);
	        server.sendData(deviceId, data);
    	}
    	catch(UnmarshalException unx)
    	{
    		serverInstance = null;
    		throw unx;
    	}
        catch(RemoteException rx)
        {
            serverInstance = null;
            throw rx;
        }
        catch(Throwable t)
        {
            throw t;
        }
    }

    public final static synchronized void sendInfo(String deviceId, CcDeviceInfo info)
            throws Exception
    {
    	try
    	{
	        CcDeviceServer server = getServerInstance(deviceId);
	        server.sendInfo(deviceId, info);
    	}
    	catch(UnmarshalException unx)
    	{
    		serverInstance = null;
    		throw unx;
    	}
        catch(RemoteException rx)
        {
            serverInstance = null;
            throw rx;
        }
        catch(Throwable t)
        {
            throw t;
        }
    }

    public final static synchronized void sendStillAlive(String deviceId)
            throws Exception
    {
    	try
        {
	        CcDeviceServer server = getServerInstance(deviceId);
	        server.sendStillAlive(deviceId);
        }
    	catch(UnmarshalException unx)
    	{
    		serverInstance = null;
    		throw unx;
    	}
        catch(RemoteException rx)
        {
            serverInstance = null;
            throw rx;
        }
        catch(Throwable t)
        {
            throw t;
        }
    }

    /**
     * Shorthand that passes null path and password.
     */
    public final static synchronized void activateUpdate(String deviceId, boolean active)
    		throws Exception
    {
    	activateUpdate(deviceId, active, null, null);
    }

    public final static synchronized void activateUpdate(String deviceId, boolean active, File path, byte[] password)
    		throws Exception
    {
    	try
        {
	        CcDeviceServer server = getServerInstance(deviceId);
	        server.activateUpdate(deviceId, active, path, password);
        }
    	catch(UnmarshalException unx)
    	{
    		serverInstance = null;
    		throw unx;
    	}
        catch(RemoteException rx)
        {
            serverInstance = null;
            throw rx;
        }
        catch(Throwable t)
        {
            throw t;
        }
    }

    public final static synchronized CcFileUpdateDescriptor[] checkAndUpdateVersion(String currentVersion, String deviceId)
    		throws Exception
    {
    	try
    	{
	        CcDeviceServer server = getServerInstance(deviceId);
	        return server.checkAndUpdateVersion(currentVersion, deviceId);
    	}
    	catch(UnmarshalException unx)
    	{
    		serverInstance = null;
    		throw unx;
    	}
        catch(RemoteException rx)
        {
            serverInstance = null;
            throw rx;
        }
        catch(Throwable t)
        {
            throw t;
        }

    }

    /**
     * Same reset-on-remote-failure handling as the other calls. Any other exception propagates
     * directly.
     */
    public final static synchronized CcFileUpdateContent getUpdatedFile(String deviceId, CcFileUpdateDescriptor descriptor)
    		throws Exception
    {
    	try
    	{
	        CcDeviceServer server = getServerInstance(deviceId);
	        return server.getUpdatedFile(deviceId, descriptor);
    	}
    	catch(UnmarshalException unx)
    	{
    		serverInstance = null;
    		throw unx;
    	}
        catch(RemoteException rx)
        {
            serverInstance = null;
            throw rx;
        }
    }

}
