package de.elbevia.base.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.ServerSocketChannel;

import net.brarara.util.GenLog;

/**
 * Eine von ServerSocket abgeleitete Klasse, die alle Methodenaufrufe traced.<br>
 * Ein bestehender Socket, kann zusätzlich an den Konstruktor übergeben werden. Alle Operationen
 * des Basisobjektes werden anschliessend durchgereicht und ebenfalls traced.
 * <p>
 * Die Trace-Ausgaben können nicht per Customizing abgeschaltet werden,<br>
 * mit der System-Property ``-DCcTraceServerSocket.disableTrace`` werden sie jedoch beim Starten der JVM
 * standardmäßig ausgeschaltet.
 */
public class CcTraceServerSocket extends ServerSocket {

    /**
     * Set only by the wrapping constructor. When it is null this object is itself the server
     * socket; otherwise every overridden call goes to this delegate, and the inherited socket
     * state stays unbound and unused.
     */
    private final ServerSocket serverSocket;

    /**
     * Read once when the class is loaded, so setting the property later has no effect. Any value
     * disables tracing, including an empty one, because only presence is checked.
     */
    private static final boolean trace = System.getProperty(CcTraceServerSocket.class.getSimpleName() + ".disableTrace") == null;

    /**
     * Erzeugt einen leeren CcTraceServerSocket
     */
    public CcTraceServerSocket() throws IOException {
        // Java requires the super call first. If it throws, nothing is traced, because the trace
        // line comes after it.
        super();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ": leer");
        }
        // Null selects the inherited implementation in every overridden method below.
        this.serverSocket = null;
    }

    /**
     * Erzeugt einen neuen CcTraceServerSocket
     *
     * @param port
     */
    public CcTraceServerSocket(int port) throws IOException {
        // Binds immediately. A port already in use throws here, before anything is traced.
        super(port);
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ": port=" + port);
        }
        this.serverSocket = null;
    }

    /**
     * Erzeugt einen neuen CcTraceServerSocket
     *
     * @param port
     * @param backlog
     * @throws IOException
     */
    public CcTraceServerSocket(int port, int backlog) throws IOException {
        // Binds immediately with the given backlog, so a failure is never traced.
        super(port, backlog);
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ": port=" + port + " backlog=" + backlog);
        }
        this.serverSocket = null;
    }

    /**
     * Erzeugt einen neuen CcTraceServerSocket
     *
     * @param port
     * @param backlog
     * @param bindAdr
     * @throws IOException
     */
    public CcTraceServerSocket(int port, int backlog, InetAddress bindAdr) throws IOException {
        // Binds immediately to the given local address; the trace line is written only on success.
        super(port, backlog, bindAdr);
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ": port=" + port + " backlog=" + backlog + " bindAdr=" + bindAdr);
        }
        this.serverSocket = null;
    }

    /**
     * Erzeugt einen neuen CcTraceServerSocket. Alle Methodenaufrufe werden an das Basisobkjekt weitergereicht.
     *
     * @param serverSocket
     * @throws IOException
     */
    public CcTraceServerSocket(ServerSocket serverSocket) throws IOException {
        // Creates an unbound inherited socket that is never bound here. In delegate mode, methods
        // not overridden in this class act on that idle socket, not on the wrapped one. Passing
        // null gives the same behaviour as the empty constructor.
        super();
        this.serverSocket = serverSocket;
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ": serverSocket=" + serverSocket);
        }
    }

    /**
     * Bindet den Server Socket an eine lokale Adresse/Port.
     *
     * @param endPoint
     * @throws IOException
     */
    @Override
    public void bind(SocketAddress endPoint) throws IOException {
        // Pattern used by every method below: call the delegate if one is present, otherwise call
        // super, then trace. If the call throws, the trace line is skipped, so a missing bind line
        // in the log means the bind failed.
        if (serverSocket != null) {
            serverSocket.bind(endPoint);
        } else {
            super.bind(endPoint);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".bind: endPoint=" + endPoint);
        }
    }

    /**
     * Bindet den Server Socket an eine lokale Adresse/Port.
     *
     * @param endPoint
     * @param backlog
     * @throws IOException
     */
    @Override
    public void bind(SocketAddress endPoint, int backlog) throws IOException {
        // Same routing as the one-argument bind. The backlog is passed through unchanged, so its
        // interpretation for values of zero or less is left to the underlying socket.
        if (serverSocket != null) {
            serverSocket.bind(endPoint, backlog);
        } else {
            super.bind(endPoint, backlog);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".bind: endPoint=" + endPoint + " backlog=" + backlog);
        }
    }

    /**
     * Liefert die lokale InetAddress des Servers serverSocket.
     *
     * @return
     */
    @Override
    public InetAddress getInetAddress() {
        // Traces every query, so frequent polling of this getter will fill the log.
        InetAddress inetAddress = serverSocket != null ? serverSocket.getInetAddress() : super.getInetAddress();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".getInetAddress: " + inetAddress);
        }
        return inetAddress;
    }

    /**
     * Liefert den lokalen Port für den Server. Befindet sich der Socket im nicht gebundenen Status, wird -1
     * geliefert.
     *
     * @return
     */
    @Override
    public int getLocalPort() {
        // When unbound the result is -1, which is logged like any other value.
        int localPort = serverSocket != null ? serverSocket.getLocalPort() : super.getLocalPort();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".getLocalPort: " + localPort);
        }
        return localPort;
    }

    /**
     * Liefert die lokale SocketAddress des Servers. Befindet sich der Socket im nicht gebundenen Status, wird NULL
     * geliefert.
     *
     * @return
     */
    @Override
    public SocketAddress getLocalSocketAddress() {
        // May be null when unbound; string concatenation logs it as "null" without failing.
        SocketAddress socketAddress = serverSocket != null ? serverSocket.getLocalSocketAddress() : super.getLocalSocketAddress();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".getLocalSocketAddress: " + socketAddress);
        }
        return socketAddress;
    }

    /**
     * Wartet auf Verbindungen durch Clients.<br>
     * Auf einem bestehenden serverSocket wird accept() beim zugrunde liegende ServerSocket aufgerufen und
     * entsprechend getraced. <br>
     * <p>
     * Diese Methode blockiert bis eine Verbindung existiert, dann wird der Socket der neuen Client-Verbindung
     * zurückgegeben.
     *
     * @return
     * @throws IOException
     */
    @Override
    public Socket accept() throws IOException {
        // Traced before the blocking call. A "Start" line with no matching "OK" line means the
        // call is still waiting or ended with an exception such as a timeout.
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".accept: Start ...");
        }
        // Returns the plain accepted socket, not a CcTraceSocket; traffic on it is only traced if
        // the caller wraps it.
        Socket socket = serverSocket != null ? serverSocket.accept() : super.accept();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".accept: OK. Socket=" + socket);
        }
        return socket;
    }

    /**
     * Schliesst den Server Socket.<br>
     * Jegliche Blockierung von accept() wird aufgehoben.
     */
    @Override
    public void close() throws IOException {
        // Traced before closing, so the attempt is logged even if close throws. toString describes
        // the inherited socket, which in delegate mode is the idle unbound one rather than the
        // wrapped socket.
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".close: " + this.toString());
        }
        // In delegate mode only the wrapped socket is closed. The inherited socket is left open,
        // so isClosed on super stays false, but isClosed on this object routes to the delegate.
        if (serverSocket != null) {
            serverSocket.close();
        } else {
            super.close();
        }
    }

    /**
     * Liefert den ServerSocketChannel, der mit dem CcTraceServerSocket verbunden ist, oder NULL.
     *
     * @return
     */
    @Override
    public ServerSocketChannel getChannel() {
        // Result may be null when there is no channel; it is passed through unchanged.
        ServerSocketChannel channel = serverSocket != null ? serverSocket.getChannel() : super.getChannel();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".getChannel: " + channel);
        }
        return channel;
    }

    /**
     * Liefert ob der CcTraceServerSocket gebunden wurde oder nicht.
     *
     * @return
     */
    @Override
    public boolean isBound() {
        // Reports the delegate's state in delegate mode, never the inherited one.
        boolean bound = serverSocket != null ? serverSocket.isBound() : super.isBound();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".isBound: " + bound);
        }
        return bound;
    }

    /**
     * Liefert ob der CcTraceServerSocket geschlossen wurde oder nicht.
     *
     * @return
     */
    @Override
    public boolean isClosed() {
        // Routed like isBound, so it reflects the socket that close() actually closed.
        boolean closed = serverSocket != null ? serverSocket.isClosed() : super.isClosed();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".isClosed: " + closed);
        }
        return closed;
    }

    /**
     * Aktiviert/deaktiviert socketOption SO_TIMEOUT mit einem gegebenen Timeout-Wert. Ein Timeout-Wert von 0
     * wird als "unendliches" Timeout interpretiert.<br/>
     * Standardmäßig ist dieser Wert 0.
     * <p>
     * CcTraceServerSocket#Accept() blockiert nur für die eingestellte Timeout-Dauer.
     * <p>
     * Wenn die Timeout abgelaufen ist und die Accept-Operation immer noch blockiert, wird SocketTimeoutException
     * geworfen. Der Socket ist noch gültig und die Accept-Operation kann wieder ausgelöst werden.
     *
     * @param timeout
     * @throws SocketException
     */
    @Override
    synchronized public void setSoTimeout(int timeout) throws SocketException {
        // synchronized locks this wrapper, not the delegate. Other code holding the delegate
        // directly is not serialized against these calls.
        if (serverSocket != null) {
            serverSocket.setSoTimeout(timeout);
        } else {
            super.setSoTimeout(timeout);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".setSoTimeout: " + timeout);
        }
    }

    /**
     * Liefert einen Wert, der der Socket Option Wert für SO_TIMEOUT entspricht.<br>
     * Standardmäßig ist dieser Wert 0, dass "unendliche" Timeout bedeutet. Der Setzer des Wertes muss das positive int
     * Timeout in Millisekunden spezifizieren.
     *
     * @return
     * @throws IOException
     */
    @Override
    synchronized public int getSoTimeout() throws IOException {
        // Reads the value from the same socket that setSoTimeout wrote to, so a value set through
        // this wrapper is visible here.
        int soTimeout = serverSocket != null ? serverSocket.getSoTimeout() : super.getSoTimeout();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".getSoTimeout: " + soTimeout);
        }
        return soTimeout;
    }

    /**
     * Aktiviert/deaktiviert die Socket Option SO_REUSEADDR.
     * <p>
     * Wenn der Wert on TRUE ist, Socket Option SO_REUSEADDR ist erlaubt. Wenn der Wert FALSE ist, ist Socket Option
     * SO_REUSEADDR deaktiviert.
     *
     * @param on
     * @throws SocketException
     */
    @Override
    public void setReuseAddress(boolean on) throws SocketException {
        // For this option to affect the port, it must be set before bind on whichever socket is
        // actually bound. In delegate mode that is the wrapped socket.
        if (serverSocket != null) {
            serverSocket.setReuseAddress(on);
        } else {
            super.setReuseAddress(on);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".setReuseAddress: " + on);
        }
    }

    /**
     * Liefert den Wert der Socket Option SO_REUSEADDR.
     * <p>
     * Wenn der Wert on TRUE ist, Socket Option SO_REUSEADDR ist erlaubt. Wenn der Wert FALSE ist, ist Socket Option
     * SO_REUSEADDR deaktiviert.
     *
     * @return
     * @throws SocketException
     */
    @Override
    public boolean getReuseAddress() throws SocketException {
        // Routed like the setter, so the value read matches what was set through this wrapper.
        boolean reuseAddress = serverSocket != null ? serverSocket.getReuseAddress() : super.getReuseAddress();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".getReuseAddress: " + reuseAddress);
        }
        return reuseAddress;
    }

    /**
     * Setzt <code>size</code> als Wert für die Socket Option SO_RCVBUF des ServerSocket.
     * <p>
     * Diese Option spezifiziert die Empfangsbuffer Größe, die benutzt wird durch das Netzwerk für Buffering
     * Eingangsdaten.
     *
     * @param size
     * @throws SocketException
     */
    @Override
    synchronized public void setReceiveBufferSize(int size) throws SocketException {
        // Traced only if the underlying call does not throw, so a rejected size leaves no trace
        // line.
        if (serverSocket != null) {
            serverSocket.setReceiveBufferSize(size);
        } else {
            super.setReceiveBufferSize(size);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".setReceiveBufferSize: " + size);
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
        // Returns whatever the underlying socket reports, which may differ from the size
        // requested.
        int receiveBufferSize = serverSocket != null ? serverSocket.getReceiveBufferSize() : super.getReceiveBufferSize();
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".getReceiveBufferSize: " + receiveBufferSize);
        }
        return receiveBufferSize;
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
        // Values are forwarded unchanged and traced as C, L and B. For example, 0,1,2 ranks
        // bandwidth highest.
        if (serverSocket != null) {
            serverSocket.setPerformancePreferences(connectionTime, latency, bandwidth);
        } else {
            super.setPerformancePreferences(connectionTime, latency, bandwidth);
        }
        if (trace) {
            GenLog.dumpFormattedMessage(CcTraceServerSocket.class.getSimpleName() + ".setPerformancePreferences: C=" + connectionTime + " L=" + latency + " B=" + bandwidth);
        }
    }
}
