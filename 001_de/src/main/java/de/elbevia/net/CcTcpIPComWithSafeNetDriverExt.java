/*
 * Runs the same single-thread receive loop as the plain driver class, with several extensions.
 * Allowed peer addresses are resolved to IP text once, in the constructor. Loopback peers are also
 * accepted whenever the system property de.elbevia.net.ActivateCheckIsLoopbackAddress is set to
 * any value. SSL sockets get a separate header wait, and the body of up to 65536 bytes is read in
 * a loop until complete. CcCommandUtils then splits the body into fields before the listener runs.
 * The host address of each new server socket is published for getServerSocketAddress.
 */
package de.elbevia.net;

import de.elbevia.base.CcRelativeTimer;
import de.elbevia.base.net.CcServerSocket;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

import net.brarara.util.GenLog;

public abstract class CcTcpIPComWithSafeNetDriverExt implements Runnable {

    public static final int LEN_FIELD_LENGTH = 8;
    /**
     * Largest body accepted; a header announcing more is rejected before any body bytes are read.
     */
    private static final int MAX_RECEIVE_DATA = 65536;
    private static String BIND_ADDRESS = null;

    private final int portNo;
    private CcCommandListener commandListener;
    private String safeNetDriverIpAdr;
    private int safeNetDriverPort;

    private ServerSocket serverSocket = null;
    private Socket socket = null;
    private final byte[] receivedData = new byte[MAX_RECEIVE_DATA];
    private final byte[] receivedHeader = new byte[LEN_FIELD_LENGTH];
    private Thread readThread = null;
    private boolean readerRunFlag = true;
    private int sendCounter = 30;
    private int recHeaderLen;
    private int recBodyLen;
    private long lastStillAliveSend = CcRelativeTimer.getTime();
    private long timeOutInMillis = 0;
    private String checkSafeNetDriverIpAdr;
    private String checkAltSafeNetDriverIpAdr;
    /**
     * Set by the reader thread whenever a server socket is created and read through the
     * synchronized getter; null until the first one exists.
     */
    private String serverSocketAddress = null;

    static {
        try {
            BIND_ADDRESS = System.getProperty("BindAddress");
        } catch (Exception exc) {
            BIND_ADDRESS = null;
        }
    }

    /**
     * Uses the primary address as the alternative too and a timeout of 0, which disables
     * stillAlive calls.
     */
    public CcTcpIPComWithSafeNetDriverExt(int port, CcCommandListener cl, String safeNetDriverIpAdr, int safeNetDriverPort) {
        this(port, cl, safeNetDriverIpAdr, safeNetDriverPort, safeNetDriverIpAdr, 0);
    }

    public CcTcpIPComWithSafeNetDriverExt(int port, CcCommandListener cl, String safeNetDriverIpAdr,
        int aSafeNetDriverPort, String altSafeNetDriverIpAdr, int timeOutInMillis) {
        if (port < 1) {
            throw new IllegalArgumentException("port=" + port + " ; Listener=" + cl);
        }
        portNo = port;
        commandListener = cl;
        this.safeNetDriverIpAdr = safeNetDriverIpAdr;
        this.safeNetDriverPort = aSafeNetDriverPort;
        this.timeOutInMillis = timeOutInMillis;

        // Resolving here allows host names to be configured, since peers are compared by literal
        // IP text; if resolution fails the raw string is kept, so only an exact textual match
        // passes.
        try {
            this.checkSafeNetDriverIpAdr = InetAddress.getByName(safeNetDriverIpAdr).getHostAddress();
        } catch (Exception exc) {
            this.checkSafeNetDriverIpAdr = safeNetDriverIpAdr;
        }
        try {
            // A null alternative falls back to the already resolved primary address.
            this.checkAltSafeNetDriverIpAdr = altSafeNetDriverIpAdr == null ? this.checkSafeNetDriverIpAdr
                : InetAddress.getByName(altSafeNetDriverIpAdr).getHostAddress();
        } catch (Exception exc) {
            this.checkAltSafeNetDriverIpAdr = altSafeNetDriverIpAdr;
        }
    }

    public abstract void addEvent(byte[] todo) throws Exception;

    /**
     * Hook called on the reader thread between accepts once timeOutInMillis has passed since the
     * last call; does nothing by default.
     */
    protected void stillAlive() {
    }

    public void setCommandListener(CcCommandListener eventListener) {
        commandListener = eventListener;
    }

    /**
     * Returns the address of the most recently created server socket, or null before the reader
     * has created one.
     */
    public synchronized String getServerSocketAddress() {
        return this.serverSocketAddress;
    }

    public void start() {
        readThread = new Thread(this);
        readThread.start();
    }

    /**
     * Clears the flag and interrupts the reader, then waits up to 60 seconds; if the thread is
     * still alive after that it is stopped forcibly.
     */
    public void stop() {

        if (readThread != null) {
            stopReader();
            try {
                readThread.join(60000L);
            } catch (InterruptedException interrupted) {
            }
            if (readThread.isAlive()) {
                GenLog.dumpMessage("now stop CcTcpIPComWithSafeNetDriver !!!");
                readThread.stop();
                readThread = null;
            }
        }
    }

    public void run() {

        // Each pass creates one server socket; after an error it is closed, and a new one is made
        // on the next pass while the flag stays set.
        while (readerShouldRun()) {
            serverSocket = null;
            try {
                if (BIND_ADDRESS == null) {
                    serverSocket = CcServerSocket.createCcServerSocket(portNo);
                } else {
                    serverSocket = CcServerSocket.createCcServerSocket(portNo, 50,
                        InetAddress.getByName(BIND_ADDRESS));
                }
                if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                    GenLog.dumpInfoMessage("ServerSocket created: "
                        + serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort());
                }
                // Written under the same lock as the getter so other threads see the current
                // value.
                synchronized (this) {
                    this.serverSocketAddress = serverSocket.getInetAddress().getHostAddress();
                }
                // The 2-second accept timeout makes the inner loop come back regularly to check
                // the run flag and the stillAlive interval.
                serverSocket.setSoTimeout(2000);
                socket = null;
                while (readerShouldRun()) {
                    try {
                        if (timeOutInMillis > 0) {
                            long actTimeMillis = CcRelativeTimer.getTime();
                            // With timeOutInMillis 10000 and the last call at 0, stillAlive runs
                            // on the first check after 10000; since checks happen only between
                            // accepts, it can run late while a connection is handled.
                            if (lastStillAliveSend + timeOutInMillis < actTimeMillis) {
                                lastStillAliveSend = actTimeMillis;
                                stillAlive();
                            }
                        }
                        try {
                            socket = serverSocket.accept();
                        } catch (InterruptedIOException interruptedIO) {
                            socket = null;
                        }
                        if (socket != null) {
                            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                GenLog.dumpDebugMessage("verbunden");
                            }
                            String theRemoteIpAdr = socket.getInetAddress().getHostAddress();
                            // The property is read on every connection, so the loopback rule can
                            // be switched on or off while running; any other peer is rejected by
                            // throwing, which also rebuilds the server socket.
                            if (theRemoteIpAdr.equals(checkSafeNetDriverIpAdr)
                                || theRemoteIpAdr.equals(checkAltSafeNetDriverIpAdr)
                                || (System.getProperty("de.elbevia.net.ActivateCheckIsLoopbackAddress") != null && socket.getInetAddress() != null && socket.getInetAddress().isLoopbackAddress())) {
                                BufferedInputStream bcBIS;
                                // Plain sockets poll for data; SSL connections take the other
                                // branch and block on a one-byte read instead.
                                if (!(socket instanceof SSLSocket)) {
                                    // Up to 300 polls of 100 ms (about 30 seconds), stopping early
                                    // when the flag clears; the header read after that has a 500
                                    // ms read timeout.
                                    int timeOutActChar = 300;
                                    socket.setSoTimeout(500);
                                    InputStream bcIS = socket.getInputStream();
                                    while (bcIS.available() <= 0 && readerShouldRun()) {
                                        --timeOutActChar;
                                        Thread.sleep(100L);
                                        if (timeOutActChar <= 0) {
                                            break;
                                        }
                                    }
                                    if (!readerShouldRun()) {
                                        break;
                                    }
                                    bcBIS = new BufferedInputStream(bcIS);
                                    final int headerLen = LEN_FIELD_LENGTH;
                                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                        GenLog.dumpDebugMessage("header verfügbar");
                                    }
                                    // One read must return all 8 header bytes.
                                    recHeaderLen = bcBIS.read(receivedHeader);
                                    if (recHeaderLen != headerLen) {
                                        throw new Exception("recHeaderLen=" + recHeaderLen);
                                    }
                                } else {
                                    // SSL: wait longer for the first byte, then read the rest of the header
                                    socket.setSoTimeout(30000);
                                    InputStream bcIS = socket.getInputStream();
                                    // End of stream gives -1, which fails the check below; a read
                                    // that times out throws.
                                    recHeaderLen = bcIS.read(receivedHeader, 0, 1);
                                    if (recHeaderLen < 1) {
                                        throw new Exception("recHeaderLen=" + recHeaderLen);
                                    }
                                    // break leaves the inner loop; the finally blocks close both
                                    // sockets and the outer loop ends because the flag is clear.
                                    if (!readerShouldRun()) {
                                        break;
                                    }
                                    // Once the first byte is in, the other 7 header bytes must
                                    // arrive within 500 ms.
                                    socket.setSoTimeout(500);
                                    bcBIS = new BufferedInputStream(bcIS);
                                    final int headerLen = LEN_FIELD_LENGTH;
                                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                        GenLog.dumpDebugMessage("header verfügbar");
                                    }
                                    // A -1 here lowers the sum below 8, so end of stream is also
                                    // caught by the length check.
                                    recHeaderLen += bcBIS.read(receivedHeader, 1, receivedHeader.length - 1);
                                    if (recHeaderLen != headerLen) {
                                        throw new Exception("recHeaderLen=" + recHeaderLen);
                                    }
                                }
                                String headerStr = new String(receivedHeader, 0, receivedHeader.length);
                                // The length counts its own 8 bytes: header 00000123 gives 115
                                // body bytes, and 00000008 gives an empty body, which is accepted
                                // here.
                                int bytesToRead = Integer.parseInt(headerStr) - LEN_FIELD_LENGTH;
                                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                    GenLog.dumpDebugMessage("header gelesen, Len=" + bytesToRead);
                                }
                                // Unlike the plain driver class, no 47-byte minimum applies; only
                                // headers below 8 and bodies over 65536 bytes are refused.
                                if (bytesToRead < 0 || bytesToRead > receivedData.length) {
                                    throw new Exception("invalid length in header: " + bytesToRead);
                                }
                                int bytesLeft = bytesToRead;
                                int bytesReadFromRun = 0;
                                int cnt = 0;
                                // Each read asks only for the bytes still missing, and the loop
                                // runs until all of them are in; end of stream before that throws,
                                // and a stall longer than 500 ms fails with a read timeout.
                                while (true) {
                                    int bytesRead = bcBIS.read(receivedData, bytesReadFromRun, bytesLeft);
                                    if (bytesRead >= 0) {
                                        bytesReadFromRun += bytesRead;
                                        bytesLeft -= bytesRead;
                                        if (bytesLeft > 0) {
                                            continue;
                                        }
                                    }
                                    if (bytesLeft > 0) {
                                        throw new Exception("bytesToRead=" + bytesLeft);
                                    }
                                    break;
                                }
                                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                    GenLog.dumpDebugMessage("body gelesen");
                                }
                                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                    GenLog.dumpHexByte("readFromSafeNet:", receivedData, 0, bytesToRead);
                                }
                                // Only the first bytesToRead bytes are parsed, so leftovers of an
                                // earlier, longer message in the shared buffer are not seen.
                                CcCommandReply answer = CcCommandUtils.extractAndComputeSafeNetCommand(receivedData, bytesToRead, commandListener);
                                if (answer != null) {
                                    answer.sendReplyData(socket);
                                }
                            } else {
                                throw new RuntimeException("connected with unknown host " + theRemoteIpAdr
                                    + " ! connection closed ...");
                            }
                        }
                    } catch (InterruptedException interrupted) {
                        // An interrupt during the wait ends run at once; both finally blocks still
                        // close the sockets, but the stop message below is not logged.
                        return;
                    } catch (Throwable excep) {
                        // Any other failure is logged and leaves the inner loop, so the current
                        // connection and server socket are closed and rebuilt.
                        GenLog.dumpException(excep);
                        break;
                    } finally {
                        if (socket != null) {
                            try {
                                socket.close();
                            } catch (Throwable xwhatever) {
                            }
                        }
                    }
                }
            } catch (Throwable excep) {
                GenLog.dumpException(excep, "build connection");
            } finally {
                if (serverSocket != null) {
                    try {
                        serverSocket.close();
                    } catch (Throwable xwhatever) {
                    }
                }
            }
        }
        GenLog.dumpFormattedMessage("reader thread stopped.");
    }

    /**
     * Sets the flag under the lock readerShouldRun also takes, then interrupts so a sleep in the
     * wait loop ends at once; an accept in progress sees the flag after its timeout.
     */
    private synchronized void stopReader() {
        readerRunFlag = false;
        if (readThread != null) {
            readThread.interrupt();
        }
    }

    private synchronized boolean readerShouldRun() {
        return readerRunFlag;
    }

}
