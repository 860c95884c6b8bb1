/*
 * Base for exported RMI servers. Each constructor exports the object with UnicastRemoteObject, on
 * a port from CcRmiUtils unless one is given, and records it with CcRmiUtils. The named
 * constructors then bind it in the registry through init. Remote clients can ping it with
 * stillAlive or end the process with shutdown.
 */
package de.elbevia.base.net;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

import net.brarara.util.GenLog;
import net.brarara.util.GenMsg;
import net.brarara.util.RmiUtilLoader;

public abstract class CcRmiServerImpl extends UnicastRemoteObject implements CcRmiServer {


    public CcRmiServerImpl() throws Exception {

        // Export happens in super before registration with CcRmiUtils, so a failed export
        // registers nothing.
        super(CcRmiUtils.getNextPortNumberForRmiServer());
        CcRmiUtils.addRmiServerImpl(this);
    }


    /**
     * Takes no port from CcRmiUtils and binds no name.
     */
    protected CcRmiServerImpl(int port) throws RemoteException {
        super(port);
        CcRmiUtils.addRmiServerImpl(this);
    }


    public CcRmiServerImpl(String serverName) throws Exception {

        super(CcRmiUtils.getNextPortNumberForRmiServer());
        CcRmiUtils.addRmiServerImpl(this);
        init(serverName);
    }


    public CcRmiServerImpl(String serverName, RMIClientSocketFactory clientSocketFactory, RMIServerSocketFactory serverSocketFactory) throws Exception {
        super(CcRmiUtils.getNextPortNumberForRmiServer(), clientSocketFactory, serverSocketFactory);
        CcRmiUtils.addRmiServerImpl(this);
        init(serverName);
    }


    protected void init(String serverName) throws Exception {
        try {
            boolean isInit = false;

            try {
                GenLog.dumpDebugMessage("GenRmiServerImpl: ermittle RMI-Url ...");
                // First tries the URL from RmiUtilLoader.getRmiUrl; a failure here is logged, and
                // then the raw name is tried.
                String url = RmiUtilLoader.getRmiUrl(serverName);
                GenLog.dumpDebugMessage("GenRmiServerImpl: RMI-Url ermittelt Url=" + url);
                RmiUtilLoader.rebind(url, this);
                GenLog.dumpDebugMessage("GenRmiServerImpl: rebind ok.");
                isInit = true;
            }
            catch (Exception e) {
                GenLog.dumpException(e);
            }

            // Fallback: den Namen direkt als Url verwenden
            if (!isInit) {
                GenLog.dumpDebugMessage("GenRmiServerImpl: rebind mit Url=" + serverName);
                RmiUtilLoader.rebind(serverName, this);
                GenLog.dumpDebugMessage("GenRmiServerImpl: rebind ok.");
            }
        }
        catch (Exception e) {
            GenLog.dumpException(e);
            try {
                // Showing the message is best effort; its own failure is ignored so that the
                // original exception is rethrown.
                GenMsg.getDefaultInstance().show(GenMsg.ERROR, "RMI_REGISTRY_NOT_STARTED_0");
            }
            catch (Exception ee) {
            }
            throw e;
        }
    }


    @Override
    public void finalize() {
        GenLog.dumpDebugMessage("GenRmiServerImpl finalized");
    }


    public void shutdown(final int localExitCode) throws Exception {
        GenLog.dumpInfoMessage("shutdown has been invoked");
        Thread t = new Thread("ThreadCcRmiServerImpl.shutdown") {
            @Override
            public void run() {
                // Runs on a separate thread, so shutdown returns to its caller right after start
                // instead of exiting inside the call.
                System.exit(localExitCode);
            }
        };
        t.start();
    }


    /**
     * Does nothing; a call that completes tells the caller the server is reachable.
     */
    public void stillAlive() throws Exception {
    }


}
