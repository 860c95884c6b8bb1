/*
 * Runs one background thread that listens on a TCP port and accepts one connection at a time from
 * the configured or alternative address, answering one framed message per connection. A message is
 * an 8-digit ASCII length that counts itself, followed by a body of at least 47 bytes. The bytes
 * after the first 47 are decoded as UTF-8 and passed to the listener as content with every other
 * field null. A non-null reply is written back before the socket closes. Any failure on a
 * connection closes it and the server socket, and the outer loop creates a new server socket while
 * the run flag is set.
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

import net.brarara.util.GenLog;

public abstract class CcTcpIPComWithSafeNetDriver implements Runnable {

    public static final int LEN_FIELD_LENGTH = 8;
    private static final int MAX_RECEIVE_DATA = 1024;
    /**
     * Read once from the system property BindAddress; when null the server socket is created
     * without an explicit local address, otherwise with backlog 50 on that address.
     */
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
    /**
     * Cleared by stop and polled by the reader thread, both through synchronized methods so the
     * change is seen by the loop.
     */
    private boolean readerRunFlag = true;
    private int sendCounter = 30;
    private int recHeaderLen;
    private int recBodyLen;
    private long lastStillAliveSend = CcRelativeTimer.getTime();
    private long timeOutInMillis = 0;
    /**
     * Peers are compared by the literal IP text from getHostAddress, so host names configured here
     * never match.
     */
    private String checkSafeNetDriverIpAdr;
    private String checkAltSafeNetDriverIpAdr;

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
    public CcTcpIPComWithSafeNetDriver(int port, CcCommandListener cl, String safeNetDriverIpAdr, int safeNetDriverPort) {
        this(port, cl, safeNetDriverIpAdr, safeNetDriverPort, safeNetDriverIpAdr, 0);
    }

    public CcTcpIPComWithSafeNetDriver(int port, CcCommandListener cl, String safeNetDriverIpAdr,
        int aSafeNetDriverPort, String altSafeNetDriverIpAdr, int timeOutInMillis) {
        if (port < 1) {
            throw new IllegalArgumentException("port=" + port + " ; Listener=" + cl);
        }
        portNo = port;
        commandListener = cl;
        this.safeNetDriverIpAdr = safeNetDriverIpAdr;
        this.safeNetDriverPort = aSafeNetDriverPort;
        this.timeOutInMillis = timeOutInMillis;
        this.checkSafeNetDriverIpAdr = safeNetDriverIpAdr;
        this.checkAltSafeNetDriverIpAdr = altSafeNetDriverIpAdr;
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
                // The 2-second accept timeout makes the inner loop come back regularly to check
                // the run flag and the stillAlive interval.
                serverSocket.setSoTimeout(2000);
                socket = null;
                while (readerShouldRun()) {
                    try {
                        if (timeOutInMillis > 0) {
                            long actTimeMillis = CcRelativeTimer.getTime();
                            // With timeOutInMillis 10000 and the last call at 0, stillAlive runs
                            // on the first check after 10000; checks happen only between accepts,
                            // so it can run up to one accept timeout late, or later while a
                            // connection is handled.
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
                            // Any other peer is rejected by throwing, which closes the socket and
                            // also the server socket through the handlers below.
                            if (theRemoteIpAdr.equals(checkSafeNetDriverIpAdr)
                                || theRemoteIpAdr.equals(checkAltSafeNetDriverIpAdr)) {
                                // Polls available every 100 ms, up to 300 times (about 30
                                // seconds), and stops early when the flag clears; after that the
                                // header read is tried anyway, bounded by the 2.5-second read
                                // timeout.
                                int timeOutActChar = 300;
                                socket.setSoTimeout(2500);
                                InputStream bcIS = socket.getInputStream();
                                while (bcIS.available() <= 0 && readerShouldRun()) {
                                    --timeOutActChar;
                                    Thread.sleep(100L);
                                    if (timeOutActChar <= 0) {
                                        break;
                                    }
                                }
                                // break leaves the inner loop; the finally blocks close the socket
                                // and the server socket, and the outer loop ends because the flag
                                // is clear.
                                if (!readerShouldRun()) {
                                    break;
                                }
                                BufferedInputStream bcBIS = new BufferedInputStream(bcIS);
                                final int headerLen = LEN_FIELD_LENGTH;
                                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                    GenLog.dumpDebugMessage("header verfügbar");
                                }
                                // One read must deliver all 8 header bytes; a shorter read is
                                // treated as an error.
                                recHeaderLen = bcBIS.read(receivedHeader);
                                if (recHeaderLen == headerLen) {
                                    String headerStr = new String(receivedHeader, 0, receivedHeader.length);
                                    // The length counts its own 8 bytes, so header 00000123 means
                                    // 115 body bytes; non-digit text makes parseInt throw, which
                                    // is handled like any other failure.
                                    int bytesToRead = Integer.parseInt(headerStr) - LEN_FIELD_LENGTH;
                                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                        GenLog.dumpDebugMessage("header gelesen, Len=" + bytesToRead);
                                    }
                                    // The body must hold at least the 47-byte prefix and fit the
                                    // 1024-byte buffer.
                                    if (bytesToRead < 47 || bytesToRead > receivedData.length) {
                                        throw new Exception("invalid length in header: " + bytesToRead);
                                    }
                                    // The whole body must also arrive in this one read, or the
                                    // connection fails.
                                    recBodyLen = bcBIS.read(receivedData);
                                    if (recBodyLen != bytesToRead) {
                                        throw new Exception("recHeaderLen=" + recHeaderLen);
                                    }
                                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                        GenLog.dumpDebugMessage("body gelesen");
                                    }
                                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                        GenLog.dumpHexByte("readFromSafeNet:", receivedData, 0, bytesToRead);
                                    }
                                    // the message text starts after a fixed 47-byte prefix
                                    byte[] message = new byte[bytesToRead - 47];
                                    System.arraycopy(receivedData, 47, message, 0, message.length);
                                    CcCommandReply answer = commandListener.computeSafeNetCommand(null, null, null,
                                        null, null, new String(message, "UTF-8"));
                                    if (answer != null) {
                                        answer.sendReplyData(socket);
                                    }
                                } else {
                                    throw new Exception("recHeaderLen=" + recHeaderLen);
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
     * wait loop ends at once; an accept in progress notices the flag after its 2-second timeout.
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
