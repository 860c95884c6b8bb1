package com.daltelin.core.runtime;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The server that started runtime processes connect back to. It listens on the first free port of
 * the given range on this machine (127.0.0.1), the port handed to a runtime as OEA_PORT. A runtime
 * that connects first names itself (the ECLIPSE_PROJECT it was started for); its link goes to the
 * runtime client of that name, and one no client has is closed again.
 */
public class RuntimeServer
{
    private final int minPort;
    private final int maxPort;
    private ServerSocket serverSocket;

    public RuntimeServer(int minPort, int maxPort)
    {
        this.minPort = minPort;
        this.maxPort = maxPort;
    }

    public synchronized void start()
    {
        // Stops at the first port that opens; with minPort above maxPort nothing is tried.
        for (int port = minPort; port <= maxPort && serverSocket == null; port++)
        {
            try
            {
                // Bound to loopback only, so only processes on this machine can connect; up to 5
                // connections wait to be accepted.
                serverSocket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
            }
            catch (IOException e)
            {
                // taken: try the next one
            }
        }
        if (serverSocket == null)
        {
            // No acceptor runs then, and getServerPort reports -1.
            return;
        }
        final ServerSocket socket = serverSocket;
        Thread acceptor = new Thread("Runtime server " + socket.getLocalPort()) //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                while (!socket.isClosed())
                {
                    try
                    {
                        // Each link is handed off at once, so a slow runtime never stops others
                        // from connecting.
                        accepted(socket.accept());
                    }
                    catch (IOException e)
                    {
                        // closed or failed: the loop checks
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Hands the link of a runtime that connected to the runtime client it names, on a thread of
     * its own: the client's start-up exchange waits for the runtime's answers.
     */
    private void accepted(final Socket socket)
    {
        Thread handshake = new Thread("Runtime connection " + socket.getPort()) //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                try
                {
                    AVMConnection connection = new AVMConnection(socket);
                    String name = connection.readName();
                    IAVMClient client = OECommonServicesPlugin.getDefault().getRuntimeManager().getAVMRuntime(name);
                    if (client == null)
                    {
                        socket.close();
                        return;
                    }
                    // Reading starts before connect, since the client's start-up exchange needs
                    // its answers read.
                    connection.start(name);
                    client.connect(connection);
                }
                catch (IOException e)
                {
                    // A runtime that drops before naming itself is closed and forgotten.
                    try
                    {
                        socket.close();
                    }
                    catch (IOException closed)
                    {
                        // closed already
                    }
                }
            }
        };
        handshake.setDaemon(true);
        handshake.start();
    }

    /** The port listened on, or -1 when no port of the range was free. */
    public synchronized int getServerPort()
    {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }
}
