/*
 * Base for client connections that look up a named remote server on first use, cache the reference
 * and drop it when a call fails. getServerInstanceRemote resolves the URL through a pooled lookup
 * or RmiUtilLoader, looks the server up, pings CcRmiServer instances with stillAlive and registers
 * them with the shared guard. handleExceptionFromRmiCall clears the cache on a RemoteException so
 * that the next call reconnects, and the guard's callbacks clear or replace the cached reference.
 * showHourGlass and hideHourGlass bracket activity for an optional ActivityDisplay and the GUI
 * cursor.
 */
package de.elbevia.base.net;

import java.awt.EventQueue;
import java.rmi.Remote;
import java.rmi.RemoteException;

import net.brarara.util.ActivityDisplay;
import net.brarara.util.GenLog;
import net.brarara.util.GenMsg;
import net.brarara.util.GuiUtil;
import net.brarara.util.RmiUtilLoader;

public abstract class CcRmiServerConnection
    implements CcRemoteObjectGuardListener
{
    /**
     * Static, so one guard is shared by every connection instance; null means no guarding.
     */
    protected static CcRemoteObjectGuard ccRemoteObjectGuard = null;
    /**
     * Cached server reference; null makes the next getServerInstanceRemote call connect again.
     */
    protected Remote serverInstance = null;
    private ActivityDisplay activityDisplay = null;


    protected abstract String getServerName();


    /**
     * Detaches the reference from the guard before dropping it; a guard failure is only logged, so
     * the reference is still cleared.
     */
    private final synchronized void clearServerInstance()
    {
        if (GenLog.isTracelevel(GenLog.TRACE_INFO))
        {
            GenLog.dumpInfoMessage("clearServerInstance()");
        }
        try
        {
            //obj is RMI-Proxy-Server/CcRmiServer !!!
            if ((ccRemoteObjectGuard != null)
                && (serverInstance instanceof CcRmiServer))
            {
                ccRemoteObjectGuard.clearRemoteObject(
                    (CcRmiServer) serverInstance);
            }
        }
        catch (Exception e)
        {
            GenLog.dumpException(e);
        }
        this.serverInstance = null;
    }


    protected String getRmiServerUrl() throws Exception
    {
        // Subclasses supply the name through getServerName, which is asked again on each call.
        if (RmiUtilLoader.hasRmiPool())
        {
           return CcRmiServerAdministratorConnection.getRmiServerUrl(getServerName());
        }
        return RmiUtilLoader.getRmiUrl(getServerName());
    }


    protected synchronized Remote getServerInstanceRemote()
        throws Exception
    {
        // Connects only when nothing is cached; because the method is synchronized, concurrent
        // callers on one connection wait for a single attempt.
        if (this.serverInstance == null)
        {
            try
            {
                String url = getRmiServerUrl();
                GenLog.dumpInfoMessage("Try to connect to " + url);
                this.serverInstance = RmiUtilLoader.lookup(url);
                // A CcRmiServer is pinged with stillAlive; a RemoteException drops the reference
                // here, and any other exception reaches the outer catch, which drops it too.
                if (this.serverInstance instanceof CcRmiServer)
                {
                    try
                    {
                        GenLog.dumpInfoMessage("server instance is CcRmiServer");
                        ((CcRmiServer) this.serverInstance).stillAlive();
                    }
                    catch (RemoteException remoteException)
                    {
                        // Server nicht erreichbar: Verbindung verwerfen
                        this.serverInstance = null;
                        GenLog.dumpExceptionError(
                            "server instance not valid!",
                            remoteException);
                        GenLog.dumpException(remoteException);
                        try
                        {
                            GenLog.dumpFormattedMessage("Naming.unbind was NOT called !");
                        }
                        catch (Exception e2)
                        {
                            GenLog.dumpExceptionError("Naming.unbind", e2);
                        }
                    }
                }
                if (this.serverInstance != null)
                {
                    GenLog.dumpInfoMessage("connection established with " + url);
                }
                // Guard registration errors are only logged, and the connection found above is
                // kept.
                try
                {
                    if ((ccRemoteObjectGuard != null)
                        && (this.serverInstance != null)
                        && (this.serverInstance instanceof CcRmiServer))
                    {
                        //obj is RMI-Proxy-Server/CcRmiServer !!!
                        CcRmiServer ccRmiServer = (CcRmiServer) this.
                            serverInstance;
                        // The listener is added only when setRemoteObject returns true.
                        if (ccRemoteObjectGuard.setRemoteObject(url,
                            ccRmiServer))
                        {
                            ccRemoteObjectGuard.addRemoteObjectGuardListener(
                                ccRmiServer, this);
                        }
                    }
                }
                catch (Exception e1)
                {
                    GenLog.dumpException(e1);
                }
            }
            catch (Exception f)
            {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                {
                    GenLog.dumpException(f);
                }
                this.serverInstance = null;
            }
            // One check covers both a failed lookup and a server that failed stillAlive; the
            // error's argument is recomputed from RmiUtilLoader.getRmiUrl instead of being taken
            // from url.
            if (this.serverInstance == null)
            {
                throw GenMsg.getDefaultInstance().createException(
                    GenMsg.ERROR, "SERVER_NOT_AVAILABLE_1",
                    RmiUtilLoader.getRmiUrl(getServerName()));
            }
        }
        return this.serverInstance;
    }


    /**
     * Sets the guard that watches the server instances of all connections.
     */
    public static final void setCcRemoteObjectGuard(CcRemoteObjectGuard ccRemoteObjectGuard)
    {
        if (GenLog.isTracelevel(GenLog.TRACE_INFO))
        {
            GenLog.dumpInfoMessage("CcRmiServerConnection.setCcRemoteObjectGuard: " + ccRemoteObjectGuard);
        }
        // Also affects connections created earlier, since the field is static.
        CcRmiServerConnection.ccRemoteObjectGuard = ccRemoteObjectGuard;
    }


    public void setServerInstance(Remote serverInstance)
    {
        if (GenLog.isTracelevel(GenLog.TRACE_INFO))
        {
            GenLog.dumpInfoMessage("CcRmiServerConnection.setServerInstance: " + serverInstance);
        }
        this.serverInstance = serverInstance;
    }


    /**
     * This is needed by the CcRemoteObjectGuard
     */
    public Remote getServerInstanceForGuard()
    {
        return serverInstance;
    }


    /**
     * Only a RemoteException clears the cache; the same exception is handed back unchanged for the
     * caller to throw.
     */
    protected final Exception handleExceptionFromRmiCall(Exception e)
    {
        if (e instanceof RemoteException)
        {
            clearServerInstance();
        }
        return e;
    }


    public void remoteObjectDisconnected()
    {
        // The next getServerInstanceRemote call will look the server up again.
        this.serverInstance = null;
    }


    public void remoteObjectReconnected(Remote remoteObject)
    {
        // Installs the guard's new reference, so the next call uses it without a lookup.
        this.serverInstance = remoteObject;
    }


    public void setActivityDisplay(ActivityDisplay adi)
    {
        this.activityDisplay = adi;
    }


    protected void showHourGlass()
    {
        if (this.activityDisplay != null)
        {
            // The display's own lock orders updates coming from different threads.
            synchronized (this.activityDisplay)
            {
                this.activityDisplay.setActivityStarted();
            }
        }
        // The GUI cursor changes only on the event dispatch thread and only when GuiUtil reports
        // imaging enabled; calls from other threads update just the ActivityDisplay.
        if (GuiUtil.genImageIsEnabled() &&
            EventQueue.isDispatchThread())
        {
            GuiUtil.showHourGlass();
        }
    }


    protected void hideHourGlass()
    {
        if (this.activityDisplay != null)
        {
            synchronized (this.activityDisplay)
            {
                this.activityDisplay.setActivityDone();
            }
        }
        if (GuiUtil.genImageIsEnabled() &&
            EventQueue.isDispatchThread())
        {
            GuiUtil.hideHourGlass();
        }
    }
}
