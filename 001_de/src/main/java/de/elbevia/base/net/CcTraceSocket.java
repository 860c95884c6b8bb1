package de.elbevia.base.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;

import net.brarara.util.GenLog;

/**
 * Eine von Socket abgeleitete Klasse, die alle Methodenaufrufe traced.<br>
 * Ein bestehender Socket, kann zusätzlich an den Konstruktor übergeben werden. Alle Operationen
 * des Basisobjektes werden anschliessend durchgereicht und ebenfalls traced.
 * <p>
 * Die Trace-Ausgaben können nicht per Customizing abgeschaltet werden,<br>
 * mit der System-Property ``-DCcTraceSocket.disableTrace`` werden sie jedoch beim Starten der JVM
 * standardmäßig ausgeschaltet.
 */
public class CcTraceSocket extends Socket {

    /**
     * Read once at class load. Any value, even an empty one, disables tracing for every instance.
     */
    private static final boolean trace = System.getProperty(CcTraceSocket.class.getSimpleName() + ".disableTrace") == null;
    /**
     * Null means this object is itself the socket. Non-null is set only by the wrapping
     * constructor, and all overridden calls then go to it.
     */
    private final Socket socket;

    /**
     * Trace CTOR. erzeugt einen leeren CcTraceSocket.
     */
    public CcTraceSocket() {
        // Unconnected socket; nothing is traced about connecting until connect is called.
        super();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ":");
        }
        this.socket = null;
    }

    /**
     * Erzeugt einen neuen CcTraceSocket
     *
     * @param proxy
     */
    public CcTraceSocket(Proxy proxy) {
        // The proxy is only stored here; a connection is made later by connect.
        super(proxy);
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ": proxy=" + proxy);
        }
        this.socket = null;
    }


    /**
     * Erzeugt einen neuen CcTraceSocket
     *
     * @param service
     * @throws SocketException
     */
    public CcTraceSocket(SocketImpl service) throws SocketException {
        // Uses the given implementation. A failure throws before the trace line.
        super(service);
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ": s=" + service);
        }
        this.socket = null;
    }

    /**
     * Erzeugt einen neuen CcTraceSocket
     *
     * @param adr
     * @param port
     * @throws IOException
     */
    public CcTraceSocket(String adr, int port) throws UnknownHostException, IOException {
        // Resolves the host and connects here. An unknown host or a refused connection throws
        // before anything is traced.
        super(adr, port);
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ": host=" + adr + " port=" + port);
        }
        this.socket = null;
    }

    /**
     * Erzeugt einen neuen CcTraceSocket
     *
     * @param adr
     * @param port
     * @throws IOException
     */
    public CcTraceSocket(InetAddress adr, int port) throws IOException {
        // Connects immediately; only a successful connection is traced.
        super(adr, port);
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ": adr=" + adr + " port=" + port);
        }
        this.socket = null;
    }

    /**
     * Erzeugt einen neuen CcTraceSocket
     *
     * @param host
     * @param port
     * @param localAdr
     * @param localPort
     * @throws IOException
     */
    public CcTraceSocket(String host, int port, InetAddress localAdr, int localPort) throws IOException {
        // Binds locally and connects here. On failure nothing is logged.
        super(host, port, localAdr, localPort);
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ": host=" + host + " port=" + port + " loc=" + localAdr + " locPort=" + localPort);
        }
        this.socket = null;
    }

    /**
     * Erzeugt einen neuen CcTraceSocket
     *
     * @param adr
     * @param port
     * @param localAdr
     * @param localPort
     * @throws IOException
     */
    public CcTraceSocket(InetAddress adr, int port, InetAddress localAdr, int localPort) throws IOException {
        // Same as the host variant but with an already resolved address; failures are not traced.
        super(adr, port, localAdr, localPort);
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ": adr=" + adr + " port=" + port + " loc=" + localAdr + " locPort=" + localPort);
        }
        this.socket = null;
    }

    /**
     * Erzeugt einen neuen CcTraceSocket. Alle Methodenaufrufe werden an das Basisobkjekt weitergereicht.
     *
     * @param baseSocket
     */
    public CcTraceSocket(Socket baseSocket) {
        // The inherited socket is created unconnected and stays so. Methods not overridden here,
        // including toString, act on it rather than on the wrapped socket. Null behaves like the
        // empty constructor.
        super();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ": socket=" + baseSocket);
        }
        // Assigned after the trace call; the trace uses the parameter, so the order does not
        // matter.
        this.socket = baseSocket;
    }

    /**
     * Verbindet den Socket
     *
     * @param endPoint
     * @throws IOException
     */
    @Override
    public void connect(SocketAddress endPoint) throws IOException {
        // Traced only after a successful connect. A refused or failed connect leaves no line.
        if (socket != null) {
            socket.connect(endPoint);
        } else {
            super.connect(endPoint);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".connect: " + endPoint);
        }
    }

    /**
     * Verbindet den Socket
     *
     * @param endPoint
     * @param timeout
     * @throws IOException
     */
    @Override
    public void connect(SocketAddress endPoint, int timeout) throws IOException {
        // The timeout is passed through unchanged, with 0 meaning no limit as in Socket. A timeout
        // exception skips the trace.
        if (socket != null) {
            socket.connect(endPoint, timeout);
        } else {
            super.connect(endPoint, timeout);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".connect: " + endPoint + " t=" + timeout);
        }
    }

    /**
     * Bindet den Socket an die lokale Adresse.
     *
     * @param endPoint
     * @throws IOException
     */
    @Override
    public void bind(SocketAddress endPoint) throws IOException {
        // In delegate mode only the wrapped socket is bound.
        if (socket != null) {
            socket.bind(endPoint);
        } else {
            super.bind(endPoint);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".bind: " + endPoint);
        }
    }

    /**
     * Null while unconnected; it is logged as "null".
     */
    @Override
    public InetAddress getInetAddress() {
        InetAddress inetAddress = socket != null ? socket.getInetAddress() : super.getInetAddress();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getInetAddress: " + inetAddress);
        }
        return inetAddress;
    }

    /**
     * Routed to the delegate when present, like all the getters.
     */
    @Override
    public InetAddress getLocalAddress() {
        InetAddress localAddress = socket != null ? socket.getLocalAddress() : super.getLocalAddress();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getLocalAddress: " + localAddress);
        }
        return localAddress;
    }

    /**
     * 0 while unconnected, as in Socket.
     */
    @Override
    public int getPort() {
        int port = socket != null ? socket.getPort() : super.getPort();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getPort: " + port);
        }
        return port;
    }

    /**
     * -1 while unbound, as in Socket.
     */
    @Override
    public int getLocalPort() {
        int localPort = socket != null ? socket.getLocalPort() : super.getLocalPort();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getLocalPort: " + localPort);
        }
        return localPort;
    }

    /**
     * Null while unconnected.
     */
    @Override
    public SocketAddress getRemoteSocketAddress() {
        SocketAddress remoteSocketAddress = socket != null ? socket.getRemoteSocketAddress() : super.getRemoteSocketAddress();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getRemoteSocketAddress: " + remoteSocketAddress);
        }
        return remoteSocketAddress;
    }

    /**
     * Null while unbound.
     */
    @Override
    public SocketAddress getLocalSocketAddress() {
        SocketAddress socketAddress = socket != null ? socket.getLocalSocketAddress() : super.getLocalSocketAddress();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getLocalSocketAddress: " + socketAddress);
        }
        return socketAddress;
    }

    /**
     * Often null for sockets not created through a channel; passed through as is.
     */
    @Override
    public SocketChannel getChannel() {
        SocketChannel channel = socket != null ? socket.getChannel() : super.getChannel();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getChannel: " + channel);
        }
        return channel;
    }

    /**
     * Returns the underlying stream itself, not a wrapper, so reads and writes on it are never
     * traced. Only obtaining it is traced, and the log shows the stream object's toString.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        InputStream in = socket != null ? socket.getInputStream() : super.getInputStream();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getInputStream: " + in);
        }
        return in;
    }

    /**
     * Same as getInputStream: the data written through the returned stream is not traced.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        OutputStream out = socket != null ? socket.getOutputStream() : super.getOutputStream();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getOutputStream: " + out);
        }
        return out;
    }

    /**
     * Aktiviert/deaktiviert die Socket Option TCP_NODELAY.
     *
     * @param on
     * @throws SocketException
     */
    @Override
    public void setTcpNoDelay(boolean on) throws SocketException {
        // Every setter follows this order: apply first, then trace. A SocketException skips the
        // trace line.
        if (socket != null) {
            socket.setTcpNoDelay(on);
        } else {
            super.setTcpNoDelay(on);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".setTcpNoDelay: " + on);
        }
    }

    /**
     * Liefert den Wert der Socket Option TCP_NODELAY.
     * <p>
     * Wurde die Option mit setTcpNoDelay auf <code>TRUE</code> gesetzt, liefert diese Methode <code>TRUE</code>.
     *
     * @return
     * @throws SocketException
     */
    @Override
    public boolean getTcpNoDelay() throws SocketException {
        // Reflects the socket the setter wrote to, so values set through this wrapper read back
        // consistently.
        boolean tcpNoDelay = socket != null ? socket.getTcpNoDelay() : super.getTcpNoDelay();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getTcpNoDelay: " + tcpNoDelay);
        }
        return tcpNoDelay;
    }

    /**
     * Aktiviert/deaktiviert <code>SO_LINGER</code> mit der angegebenen linger Zeit.
     * <p>
     * Ist <code>on</code> <code>false</code>, wird SO_LINGER deaktiviert. Die Linger Zeit wird in Sekunden
     * angegeben; die maximale Zeit hängt von der Implementierung ab.
     *
     * @param on
     * @param linger
     * @throws SocketException
     */
    @Override
    public void setSoLinger(boolean on, int linger) throws SocketException {
        // Linger is in seconds. A negative value with on=true is rejected by Socket and leaves no
        // trace.
        if (socket != null) {
            socket.setSoLinger(on, linger);
        } else {
            super.setSoLinger(on, linger);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".setSoLinger: " + on + " linger=" + linger);
        }
    }

    /**
     * Liefert die SO_LINGER Zeit in Sekunden.
     * <p>
     * Wenn die Option deaktiviert ist, wird <code>-1</code> zurückgegeben.
     *
     * @return
     * @throws SocketException
     */
    @Override
    public int getSoLinger() throws SocketException {
        // -1 means disabled.
        int linger = socket != null ? socket.getSoLinger() : super.getSoLinger();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getSoLinger: " + linger);
        }
        return linger;
    }

    /**
     * Sendet ein Ein-Byte-Urgent-Daten auf einem Socket.
     *
     * @param data
     * @throws IOException
     */
    @Override
    public void sendUrgentData(int data) throws IOException {
        // Only the lowest eight bits of data are sent, but the full int value is what gets logged.
        if (socket != null) {
            socket.sendUrgentData(data);
        } else {
            super.sendUrgentData(data);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".sendUrgentData: " + data);
        }
    }

    /**
     * Aktiviert/deaktiviert SO_OOBINLINE.
     * <p>
     * Ist die Option aktiv, werden empfangene Urgent-Daten in den Eingabestrom des Sockets eingereiht.
     *
     * @param oobinline
     * @throws SocketException
     */
    @Override
    public void setOOBInline(boolean oobinline) throws SocketException {
        // Routed to the same socket that sendUrgentData uses.
        if (socket != null) {
            socket.setOOBInline(oobinline);
        } else {
            super.setOOBInline(oobinline);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".setOOBInline: " + oobinline);
        }
    }

    /**
     * Liefert den Wert der Socket Option SO_OOBINLINE.
     *
     * @return
     * @throws SocketException
     */
    @Override
    public boolean getOOBInline() throws SocketException {
        // Read from the same socket the setter wrote to.
        boolean oobinLine = socket != null ? socket.getOOBInline() : super.getOOBInline();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getOOBInline: " + oobinLine);
        }
        return oobinLine;
    }

    /**
     * Aktiviert/deaktiviert socketOption SO_TIMEOUT mit einem gegebenen Timeout-Wert. Ein Timeout-Wert von 0
     * wird als "unendliches" Timeout interpretiert.<br/>
     * Standardmäßig ist dieser Wert 0.
     * <p>
     * Ein Lesevorgang auf dem InputStream blockiert nur für die eingestellte Zeit. Danach wird eine
     * <code>SocketTimeoutException</code> ausgelöst, der Socket bleibt aber gültig.
     *
     * @param timeout
     * @throws SocketException
     */
    @Override
    synchronized public void setSoTimeout(int timeout) throws SocketException {
        // synchronized uses this wrapper's monitor. It does not coordinate with code using the
        // delegate directly.
        if (socket != null) {
            socket.setSoTimeout(timeout);
        } else {
            super.setSoTimeout(timeout);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".setSoTimeout: " + timeout);
        }
    }

    /**
     * Liefert einen Wert, der der Socket Option Wert für SO_TIMEOUT entspricht.<br>
     * Standardmäßig ist dieser Wert 0, dass "unendliche" Timeout bedeutet. Der Setzer des Wertes muss das positive int
     * Timeout in Millisekunden spezifizieren.
     *
     * @return
     * @throws SocketException
     */
    @Override
    synchronized public int getSoTimeout() throws SocketException {
        // Milliseconds; 0 means reads wait without limit.
        int soTimeout = socket != null ? socket.getSoTimeout() : super.getSoTimeout();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getSoTimeout: " + soTimeout);
        }
        return soTimeout;
    }

    /**
     * Setzt die (<code>SO_SNDBUF</code>) Größe des Sendepuffers.
     * <p>
     * Der Wert ist nur ein Hinweis an das System.
     *
     * @param size
     * @throws SocketException
     */
    @Override
    synchronized public void setSendBufferSize(int size) throws SocketException {
        // A size of zero or less is rejected by Socket before the trace line is reached.
        if (socket != null) {
            socket.setSendBufferSize(size);
        } else {
            super.setSendBufferSize(size);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".setSendBufferSize: " + size);
        }
    }

    /**
     * Liefert die (<code>SO_SNDBUF</code>) Größe des Sendepuffers.
     *
     * @return
     * @throws SocketException
     */
    @Override
    synchronized public int getSendBufferSize() throws SocketException {
        // The returned value may differ from the requested one.
        int sendBufferSize = socket != null ? socket.getSendBufferSize() : super.getSendBufferSize();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getSendBufferSize: " + sendBufferSize);
        }
        return sendBufferSize;
    }

    /**
     * Setzt <code>size</code> als Wert für die Socket Option SO_RCVBUF des Sockets.
     * <p>
     * Diese Option spezifiziert die Empfangsbuffer Größe, die benutzt wird durch das Netzwerk für Buffering
     * Eingangsdaten.
     *
     * @param size
     * @throws SocketException
     */
    @Override
    synchronized public void setReceiveBufferSize(int size) throws SocketException {
        // Must be set before connecting to affect window sizes on many platforms. In delegate mode
        // the delegate may already be connected.
        if (socket != null) {
            socket.setReceiveBufferSize(size);
        } else {
            super.setReceiveBufferSize(size);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".setReceiveBufferSize: " + size);
        }
    }

    /**
     * Liefert den Wert der Socket Option SO_RCVBUF.
     *
     * @return
     * @throws SocketException
     */
    @Override
    synchronized public int getReceiveBufferSize() throws SocketException {
        // Returns the value reported by the underlying socket.
        int receiveBufferSize = socket != null ? socket.getReceiveBufferSize() : super.getReceiveBufferSize();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getReceiveBufferSize: " + receiveBufferSize);
        }
        return receiveBufferSize;
    }

    /**
     * Aktiviert/deaktiviert Socket Option SO_KEEPALIVE.
     *
     * @param keepAlive
     * @throws SocketException
     */
    @Override
    public void setKeepAlive(boolean keepAlive) throws SocketException {
        // Applies to the socket that actually carries the traffic.
        if (socket != null) {
            socket.setKeepAlive(keepAlive);
        } else {
            super.setKeepAlive(keepAlive);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".setKeepAlive: " + keepAlive);
        }
    }

    /**
     * Liefert den Wert der Socket Option SO_KEEPALIVE .
     *
     * @return
     * @throws SocketException
     */
    @Override
    public boolean getKeepAlive() throws SocketException {
        // Read from the same socket the setter wrote to.
        boolean keepAlive = socket != null ? socket.getKeepAlive() : super.getKeepAlive();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getKeepAlive: " + keepAlive);
        }
        return keepAlive;
    }

    /**
     * Setzt die Traffic Class bzw. den Type-of-Service im IP-Header für Pakete dieses Sockets.
     * <p>
     * Der Wert ist nur ein Hinweis an das System, z.B.
     * <pre>
     * IPTOS_LOWCOST (0x02) IPTOS_RELIABILITY (0x04) IPTOS_THROUGHPUT (0x08) IPTOS_LOWDELAY (0x10)
     * </pre>
     *
     * @param tc
     * @throws SocketException
     */
    @Override
    public void setTrafficClass(int tc) throws SocketException {
        // Values outside 0 to 255 are rejected by Socket and are not traced.
        if (socket != null) {
            socket.setTrafficClass(tc);
        } else {
            super.setTrafficClass(tc);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".setTrafficClass: " + tc);
        }
    }

    /**
     * Liefert die Traffic Class dieses Sockets.
     *
     * @return
     * @throws SocketException
     */
    @Override
    public int getTrafficClass() throws SocketException {
        // The value read back may differ from the one set.
        int trafficClass = socket != null ? socket.getTrafficClass() : super.getTrafficClass();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getTrafficClass: " + trafficClass);
        }
        return trafficClass;
    }

    /**
     * Aktiviert/deaktiviert die Socket Option SO_REUSEADDR.
     *
     * @param reuse
     * @throws SocketException
     */
    @Override
    public void setReuseAddress(boolean reuse) throws SocketException {
        // Must precede bind to matter. In delegate mode that means before the wrapped socket is
        // bound.
        if (socket != null) {
            socket.setReuseAddress(reuse);
        } else {
            super.setReuseAddress(reuse);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".setReuseAddress: " + reuse);
        }
    }

    /**
     * Liefert den Wert der Socket Option SO_REUSEADDR.
     *
     * @return
     * @throws SocketException
     */
    @Override
    public boolean getReuseAddress() throws SocketException {
        // Read from the same socket the setter wrote to.
        boolean reuse = socket != null ? socket.getReuseAddress() : super.getReuseAddress();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".getReuseAddress: " + reuse);
        }
        return reuse;
    }

    /**
     * Schliesst den Socket.
     * <p>
     * Blockierende I/O-Operationen auf dem Socket werden mit einer SocketException abgebrochen.
     *
     * @throws IOException
     */
    @Override
    synchronized public void close() throws IOException {
        // Logged before closing, so the attempt appears even if close throws. toString describes
        // the inherited socket, which in delegate mode is the unconnected one.
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".close: " + this.toString());
        }
        // In delegate mode only the wrapped socket is closed. The inherited one is never closed,
        // but isClosed below routes to the delegate.
        if (socket != null) {
            socket.close();
        } else {
            super.close();
        }
    }

    /**
     * Schliesst die Eingabeseite des Sockets.
     * <p>
     * Danach empfangene Daten werden verworfen.
     *
     * @throws IOException
     */
    @Override
    public void shutdownInput() throws IOException {
        // Traced before the call, unlike the setters, so the attempt is logged even when it
        // throws.
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".shutdownInput: " + this.toString());
        }
        if (socket != null) {
            socket.shutdownInput();
        } else {
            super.shutdownInput();
        }
    }

    /**
     * Schliesst die Ausgabeseite des Sockets.
     *
     * @throws IOException
     */
    @Override
    public void shutdownOutput() throws IOException {
        // Traced before the call, like shutdownInput; a thrown exception still leaves the log
        // line.
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".shutdownOutput: " + this.toString());
        }
        if (socket != null) {
            socket.shutdownOutput();
        } else {
            super.shutdownOutput();
        }
    }

    /**
     * Liefert ob der Socket verbunden wurde oder nicht.
     *
     * @return
     */
    @Override
    public boolean isConnected() {
        // Reports the delegate in delegate mode. The inherited socket is never connected there.
        boolean connected = socket != null ? socket.isConnected() : super.isConnected();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".isConnected: " + connected);
        }
        return connected;
    }

    /**
     * Liefert ob der Socket gebunden wurde oder nicht.
     *
     * @return
     */
    @Override
    public boolean isBound() {
        // Reports the delegate's bind state in delegate mode.
        boolean isBound = socket != null ? socket.isBound() : super.isBound();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".isBound: " + isBound);
        }
        return isBound;
    }

    /**
     * Liefert ob der Socket geschlossen wurde oder nicht.
     *
     * @return
     */
    @Override
    public boolean isClosed() {
        // Consistent with close(), which closes the delegate in delegate mode.
        boolean isClosed = socket != null ? socket.isClosed() : super.isClosed();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".isClosed: " + isClosed);
        }
        return isClosed;
    }

    /**
     * Liefert ob die Eingabeseite des Sockets geschlossen wurde oder nicht.
     *
     * @return
     */
    @Override
    public boolean isInputShutdown() {
        // Reflects shutdownInput on the same routed socket.
        boolean isInputShutdown = socket != null ? socket.isInputShutdown() : super.isInputShutdown();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".isInputShutdown: " + isInputShutdown);
        }
        return isInputShutdown;
    }

    /**
     * Liefert ob die Ausgabeseite des Sockets geschlossen wurde oder nicht.
     *
     * @return
     */
    @Override
    public boolean isOutputShutdown() {
        // Reflects shutdownOutput on the same routed socket.
        boolean isOutputShutdown = socket != null ? socket.isOutputShutdown() : super.isOutputShutdown();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".isOutputShutdown: " + isOutputShutdown);
        }
        return isOutputShutdown;
    }

    /**
     * Spezifiziert die relative Wichtigkeit von <ul> <li>kurzer Verbindungsaufbauzeit
     * <li>niedriger Latenz
     * <li>hoher Bandbreite</ul>.
     * <p>
     * Es zählen nur die Werte im Verhältnis zueinander.
     *
     * @param connectionTime
     * @param latency
     * @param bandwidth
     */
    @Override
    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        // Values are forwarded unchanged. Only their relative order counts: for example, 2,0,1
        // ranks connection time highest.
        if (socket != null) {
            socket.setPerformancePreferences(connectionTime, latency, bandwidth);
        } else {
            super.setPerformancePreferences(connectionTime, latency, bandwidth);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceSocket.class.getSimpleName() + ".setPerformancePreferences: C=" + connectionTime + " L=" + latency + " B=" + bandwidth);
        }
    }
}
