/*
 * Keeps a table from device name to RMI server URL and serves it as a remote object:
 * registerDevice adds or replaces an entry, unregisterDevice drops one and getRmiServerUrl looks
 * one up. All three are synchronized on the instance, so the shared map is used by one call at a
 * time, and each logs and rethrows any exception.
 */
package de.elbevia.base.net;

import java.util.HashMap;

import net.brarara.util.GenLog;

public class CcRmiServerAdministratorImpl
    extends CcRmiServerImpl
    implements CcRmiServerAdministrator
{
    public static String CC_RMI_SERVER_ADMINISTRATOR_NAME = "CcRmiServerAdministrator";

    /**
     * A put on a name that is already present replaces its URL.
     */
    private HashMap devices = new HashMap();


    /**
     * Goes through the base no-argument constructor, which exports the object on the next port but
     * binds no name.
     */
    public CcRmiServerAdministratorImpl() throws Exception
    {
    }


    public CcRmiServerAdministratorImpl(String name) throws Exception
    {
        super(name);
    }


    /**
     * Empty, and distinct from the base init(String), which does the binding.
     */
    public void init() throws Exception
    {
    }


    public void start() throws Exception
    {
    }


    public void stop() throws Exception
    {
    }


    public synchronized void registerDevice(String deviceName, String url) throws Exception
    {
        try
        {
            this.devices.put(deviceName, url);
            if (GenLog.isTracelevel(GenLog.TRACE_INFO))
            {
                GenLog.dumpInfoMessage("CcRmiServerAdministratorImpl.registerDevice " + deviceName + " with url " + url);
            }
        }
        catch (Exception e)
        {
            GenLog.dumpException(e);
            throw e;
        }
    }


    public synchronized void unregisterDevice(String deviceName) throws Exception
    {
        try
        {
            // Removing a name that is not present is a silent no-op.
            this.devices.remove(deviceName);
            if (GenLog.isTracelevel(GenLog.TRACE_INFO))
            {
                GenLog.dumpInfoMessage("CcRmiServerAdministratorImpl.unregisterDevice: " + deviceName);
            }
        }
        catch (Exception e)
        {
            GenLog.dumpException(e);
            throw e;
        }
    }


    public synchronized String getRmiServerUrl(String deviceName) throws Exception
    {
        try
        {
            // An unknown name raises an error instead of returning null, but a name mapped to a
            // null URL still returns null.
            if (!this.devices.containsKey(deviceName))
            {
                throw new Exception("device " + deviceName + " not found !");
            }
            return (String) this.devices.get(deviceName);
        }
        catch (Exception e)
        {
            GenLog.dumpException(e);
            throw e;
        }
    }
}
