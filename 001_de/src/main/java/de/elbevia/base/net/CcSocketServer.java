/*
 * Runs a TCP server on its own thread: run() binds a server socket, accepts clients and passes
 * each one to a listener that reads a request, computes a reply and writes it back. A listener
 * factory, if set, creates one listener per connection; otherwise the single listener is shared.
 * In normal mode each connection gets a short-lived WorkerThread for one exchange and is then
 * closed. In reuse mode only one connection is kept and served in a loop by a
 * ReuseSocketWorkerThread, and a newer client replaces it. A listener or factory must be set
 * before clients connect, and start() and stop() control the accept thread.
 */
package de.elbevia.base.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import net.brarara.util.GenLog;

/**
 * Startet Server-Sockets und arbeitet als ServerSocket. Ein ConnectObjekt (listener) wird 
 * mit der {@link #setListener(CcSocketServerListener)}-Methode festgelegt.
 * @see CcServerSocket
 * @see CcSocket
 */

public class CcSocketServer implements Runnable {
  
  private InetAddress bindAdr;
  private final int port;
  private CcSocketServerListener listener = null;
  private CcSocketServerListenerFactory listenerFactory = null;
  private Thread worker = null;
  private boolean traceTime = false;
  /**
   * Volatile because it is set by callers and read by worker threads; here it is only used to turn
   * received bytes into text for the debug log.
   */
  private volatile String encoding = "UTF-8";
  private volatile String boundIpAdr = null;
  private volatile boolean reuseSocket = false; 
  /**
   * The single held-connection worker; the accept thread writes it and stop() reads it from
   * another thread.
   */
  private volatile ReuseSocketWorkerThread reuseSocketWorkerThread = null;
  
  /**
   * Erzeugt einen Server-Socket ohne gebundene Adresse
   * 
   * @param port - Portnummer
   */
  public CcSocketServer(int port) {
    this(null, port);
  }

  /**
   * Erzeugt einen Server-Socket mit gebundener Adresse
   * 
   * @param bindAdr - bei null oder unbekannter Adresse wird keine Adresse gebunden
   * 
   * @param port - Portnummer
   */
  public CcSocketServer(String bindAdr, int port) {
    try {
      // A host name or literal address is resolved here; an unknown host falls back to null, the
      // same state as the one-argument constructor.
      this.bindAdr = (bindAdr != null) ? InetAddress.getByName(bindAdr) : null;
    } catch(UnknownHostException ex) {
      this.bindAdr = null;
    }
    this.port = port;
    if(GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("CcSocketServer: bindAdr="+this.bindAdr+
        " , port="+this.port);
    // Any value of the property turns timing on, and it is read only once, when the server is
    // built.
    if(System.getProperty("de.elbevia.base.net.CcSocketServer.TraceTime") != null) traceTime = true;
  }

  /**
   * Setze String-Kodierung
   * 
   * @param encoding
   */
  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  /**
   * Liefere String-Kodierung analog {@link String}
   * 
   * @return String-Kodierung
   */
  public String getEncoding() {
    return encoding;
  }

  /**
   * Legt den Listener für eingehende Socket-Anfragen fest 
   * 
   * @param conlis - Listener
   */
  public void setListener(CcSocketServerListener conlis) {
    listener = conlis;
  }

  /**
   * Legt die Listener-Factory fest
   * 
   * @param conLisFac - Factory 
   */
  public void setListenerFactory(CcSocketServerListenerFactory conLisFac) {
    listenerFactory = conLisFac;
  }

  /**
   * Markiere den verbundenen Socket als persistent. Erneute Anfragen
   * nutzen den gleichen Socket.
   * 
   * @param reuseSocket
   * @return dieser Server
   */
  public CcSocketServer reuseSocket(boolean reuseSocket) {
    this.reuseSocket = reuseSocket;
    return this;
  }
  
  /**
   * Start the Thread based Server
   */
  public void start() {
    // Each call creates a fresh thread running run().
    worker = new Thread(this, "CcSocketServer.Workerthread");
    worker.start();
  }
  
  /**
   * Stop the Thread based Server
   */
  public void stop() {
    if(worker != null) {
      try {
        worker.interrupt();
        // Waits at most 15 s; the finally block clears the reference even if the thread is still
        // running, so a second stop() skips this part.
        worker.join(15000);
      } catch(Exception ex) {
        GenLog.dumpException(ex);
      } finally {
        worker = null;
      }
    }
    // A local copy is used so the null check and the later calls refer to the same worker even if
    // the accept thread replaces the field meanwhile.
    ReuseSocketWorkerThread reuseThread = reuseSocketWorkerThread;
    if(reuseThread != null) {
      try {
        // A worker waiting in a read on the held connection only ends once its socket is closed.
        reuseThread.socket.close();
      } catch(IOException ex) {
        GenLog.dumpException(ex);
      }
      // Interrupts the worker and waits up to 10 s for it to end.
      reuseThread.stopRunning();
      reuseSocketWorkerThread = null;
    }
  }
  
  @Override
  public void run() {
    // The outer loop rebuilds the server socket after any failure and repeats until the thread is
    // interrupted.
    while(!Thread.currentThread().isInterrupted()) {
      ServerSocket ctlSocket = null;
      try {
        if(GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("CcSocketServer.run: t=" + Thread.currentThread() + " port=" + this.port+"  bind="+bindAdr);
        ctlSocket = CcServerSocket.createCcServerSocket(port, 50, bindAdr);
        if(System.getProperty("CcSocket.activateTrace") != null) ctlSocket = new CcTraceServerSocket(ctlSocket);
        // With a 1 s accept timeout the loop notices an interrupt from stop() within about a
        // second, well inside stop()'s 15 s join.
        ctlSocket.setSoTimeout(1000);
        InetAddress inetAddress = ctlSocket.getInetAddress();
        if(GenLog.isTracelevel(GenLog.TRACE_INFO)) {
          String canonicalHostName = inetAddress.getCanonicalHostName();
          String hostAddress = inetAddress.getHostAddress();
          String hostName = inetAddress.getHostName();
          GenLog.dumpInfoMessage("CcSocketServer.run: canonicalHostName=" + canonicalHostName+" hostAddress="+hostAddress+" hostName="+hostName);
        }
        // Records the address only the first time, unless it was already set through
        // setBoundIpAdr.
        if(boundIpAdr == null) setBoundIpAdr(inetAddress.getHostAddress());
        for(Socket clientSocket = null; !Thread.currentThread().isInterrupted();) {
          try {
            clientSocket = ctlSocket.accept();
            if(System.getProperty("CcSocket.activateTrace") != null) {
              clientSocket = new CcTraceSocket(clientSocket);
            }
            if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
              GenLog.dumpDebugMessage("CcSocketServer.run: verbunden mit " + clientSocket);
            // This exception is not a timeout, so it escapes to the outer handler, which closes
            // the server socket and binds again after half a second.
            if(listener == null && listenerFactory == null) {
              throw new NullPointerException("CcSocketServerListener/Factory is null");
            }
            // Without reuse, every accepted client gets its own thread, so several requests are
            // handled in parallel.
            if (!reuseSocket) {
              new WorkerThread(this, clientSocket).start();
            } else {
              if (reuseSocketWorkerThread != null) {
                // Only one held connection exists at a time: the previous worker is interrupted
                // and joined for up to 10 s, during which no new client is accepted.
                reuseSocketWorkerThread.stopRunning();
              }
              reuseSocketWorkerThread = new ReuseSocketWorkerThread(this, clientSocket);
              reuseSocketWorkerThread.start();
            }
          } catch(SocketTimeoutException ex) {
            // Timeout dient nur zur Prüfung auf Interrupt
          }
        }
      } catch(Throwable ex) {
        // A full stack trace is logged only at debug level; otherwise a short error line is
        // written.
        if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(ex);
        else GenLog.dumpExceptionError("CcSocketServer.run", ex);
        try {
          // halbe Sekunde Wartezeit bevor erneut verbunden wird !
          Thread.sleep(500);
        } catch(InterruptedException ex1) {
          GenLog.dumpException(ex1);
          // Restoring the interrupt flag makes the while condition end the loop instead of binding
          // again.
          Thread.currentThread().interrupt();
        }
      } finally {
        try {
          // Runs on every pass, including a normal interrupt, so the port is released before the
          // next bind.
          if(ctlSocket != null) ctlSocket.close();
        } catch(Throwable ex2) {
          GenLog.dumpExceptionError("serverSocket.close()", ex2);
        }
      }
    }
  }
  
  public void setBoundIpAdr(String boundIpAdr) {
    if(GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("CcSocketServer.setBoundIpAdr="+boundIpAdr);
    // A null value is ignored, so an address recorded earlier stays in place.
    if(boundIpAdr != null) this.boundIpAdr = boundIpAdr;
  }
  
  public String getBoundIpAdr() {
    return boundIpAdr;
  }
  
  /**
   * Handles exactly one request and reply on a connection and then closes it.
   */
  private class WorkerThread extends Thread {
    private final CcSocketServer socketServer;
    private final Socket socket;
    private final CcSocketServerListener workerListener;
    
    public WorkerThread(CcSocketServer socketServer, Socket socket) {
      this.socketServer = socketServer;
      this.socket = socket;
      // The factory wins over the plain listener; without it all workers call the same listener at
      // once.
      this.workerListener = (listenerFactory != null) ? 
        listenerFactory.createListener(socketServer, socket) : 
          listener;
    }
    
    @Override
    public void run() {
      try {
        long startTime = 0;
        if(traceTime) startTime = System.currentTimeMillis();
        // Read, compute and write run in this order on the same socket; an exception at any step
        // is logged and the later steps are skipped.
        byte[] readData = workerListener.readData(socket);
        if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("CcSocketServer.WorkerThread.run: empfangene Daten=" + 
            ((readData != null) ? new String(readData, getEncoding()) : "null"));
        byte[] computedData = workerListener.computeData(readData, socketServer, socket);
        workerListener.writeData(socket, computedData);
        if(traceTime) {
          GenLog.dumpFormattedMessage("CcSocketServer compute time = "+(System.currentTimeMillis()-startTime));
        }
      } catch(Exception ex) {
        GenLog.dumpException(ex);
      } finally {
        try {
          // The listener is released even after a failure, and a failure here is caught so the
          // socket is still closed.
          if(listenerFactory != null) listenerFactory.removeListener(socketServer, socket);
        } catch(Exception ex) {
          GenLog.dumpException(ex);
        }
        try {
          socket.close();
        } catch(IOException ex) {
          GenLog.dumpException(ex);
        }
      }
    }
  }
  
  /**
   * Serves many requests on one kept connection until it is interrupted or a socket error ends it.
   */
  private class ReuseSocketWorkerThread extends Thread {
    private final CcSocketServer socketServer;
    private final Socket socket;
    private final CcSocketServerListener workerListener;
    
    public ReuseSocketWorkerThread(CcSocketServer socketServer, Socket socket) {
      this.socketServer = socketServer;
      this.socket = socket;
      this.workerListener = (listenerFactory != null) ? 
        listenerFactory.createListener(socketServer, socket) : 
          listener; 
      // A listener of this kind is told about the new connection, for example when a shared
      // listener moves from an older client to this one.
      if (this.workerListener instanceof CcReuseSocketServerListener) {
        ((CcReuseSocketServerListener)this.workerListener).setNewSocket(socket);
      }
    }
    
    public void stopRunning() {
      // The interrupt takes effect at the sleep in run(); the join then waits at most 10 s.
      interrupt();
      try {
        join(10000);
      } catch (InterruptedException ex) {
      }
    }
    
    @Override
    public void run() {
      try {
        while (!Thread.currentThread().isInterrupted()) {
          try {
            // Pauses 100 ms between reads; an interrupt during this sleep ends the loop through
            // the InterruptedException branch.
            Thread.sleep(100);
            long startTime = 0;
            if(traceTime) startTime = System.currentTimeMillis();
            // Locking on the listener keeps read, compute and write together when the same
            // listener object is shared with another thread.
            synchronized (workerListener) {
              byte[] readData = workerListener.readData(socket);
              // A null result means no request this pass, and the loop tries again after the next
              // pause.
              if(readData != null) {
                if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("CcSocketServer.ReuseSocketWorkerThread.run: empfangene Daten=" + 
                    ((readData != null) ? readData.length : "null"));
                byte[] computedData = workerListener.computeData(readData, socketServer, socket);
                workerListener.writeData(socket, computedData);
                if(traceTime) {
                  GenLog.dumpFormattedMessage("CcSocketServer compute time = "+(System.currentTimeMillis()-startTime));
                }
              }
            }
          } catch (CcSocketException ex) {
            // A socket error ends the loop, so the finally block releases the listener and closes
            // the connection.
            GenLog.dumpExceptionError("CcSocketServer.ReuseSocketWorkerThread.run", ex);
            break;
          } catch (InterruptedException ex) {
            break;
          } catch (Exception ex) {
            GenLog.dumpException(ex);
            // Other errors are retried after 1 s; an interrupt during this sleep escapes to the
            // outer catch, which still runs the cleanup.
            Thread.sleep(1000);
          }     
        }
      } catch(Exception ex) {
        GenLog.dumpException(ex);
      } finally {
        try {
          if(listenerFactory != null) listenerFactory.removeListener(socketServer, socket);
        } catch(Exception ex) {
          GenLog.dumpException(ex);
        }
        try {
          if(GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("CcSocketServer.ReuseSocketWorkerThread.run: close socket="+socket);
          socket.close();
        } catch(IOException ex) {
          GenLog.dumpException(ex);
        }
      }
    }
  }

}
