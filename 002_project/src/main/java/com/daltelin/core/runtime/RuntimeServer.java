package com.daltelin.core.runtime;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the server that started runtime processes connect back to. It listens on the
 * first free port of the given range on this machine (127.0.0.1) so the port can be handed to a
 * runtime; the runtime's own protocol is not part of this project, so a connection that arrives
 * is closed again.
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
        for (int port = minPort; port <= maxPort && serverSocket == null; port++)
        {
            try
            {
                serverSocket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
            }
            catch (IOException e)
            {
                // taken: try the next one
            }
        }
        if (serverSocket == null)
        {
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
                    try (Socket client = socket.accept())
                    {
                        // no runtime protocol here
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

    /** The port listened on, or -1 when no port of the range was free. */
    public synchronized int getServerPort()
    {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }
}
