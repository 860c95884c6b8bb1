package de.elbevia.base.net;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import net.brarara.util.GenLog;

/**
 * Diese Klasse ermöglicht das Zusammenwirken mit der {@linkplain CcSocketServer}-Klasse 
 * aus Clientseite. Diese Klasse kann sowohl direkt verwendet werden, oder <i>kann als 
 * Vorlage für eigene Programme verwendet werden</i>.
 * 
 * @see CcSocketServer
 * @see CcSocket
 */
public class CcSocketServerClient extends CcSimpleSocketServerListener implements CcSocketClient {
  
  private final String ipAdr;
  private final int port;
  private String ipAdrProxy = null;
  private int portProxy = -1;
  private volatile boolean lastConnectSuccessful = false;
 
  /**
   * Erzeugt Clientobjekt
   * 
   * @param ipAdr - Ziel Ip-Adresse des Servers
   * 
   * @param port - Zielport in dm Server
   */
  public CcSocketServerClient(String ipAdr, int port) {
    this.ipAdr = ipAdr;
    this.port = port;
    if(GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("CcSocketServerClient: ipAdr="+this.ipAdr+
        " , port="+this.port);
    }

  /**
   * Verwende Socket-Proxy SOCKS
   * 
   * @param ipAdrProxy
   * @param portProxy
   */
  public void setProxy(String ipAdrProxy, int portProxy) {
    this.ipAdrProxy = ipAdrProxy;
    this.portProxy = portProxy;
  }
  
  /**
   * Wenn Proxy gesetzt.
   * 
   * @return true, wenn SOCKS-Proxy gesetzt 
   */
  public boolean hasProxy() {
    // A proxy counts only when the host is not blank and the port is zero or more; the initial -1
    // means no proxy.
    return (ipAdrProxy != null && ipAdrProxy.trim().length() > 0 && 
        portProxy > -1);
  }
  
  /**
   * Liefere die von diesem Client verwendete Kodierung.
   *  
   * @return Stringkodierung des Clients
   */
  @Override
  public String getEncoding() {
    // Fixed to UTF-8 no matter what the server side sets, so the server must use the same
    // encoding.
    return "UTF-8";
  }
  
  
  @Override
  public String dump() {
    StringBuffer result = new StringBuffer(64);
    result. append("CcSocketServerClient: ipAdr="+this.ipAdr+" , port="+this.port);
    return result.toString();
  }
  
  /**
   * Liefere Info, ob der letzte Versuch einen Socketaufbau 
   * erfolgreich durchzuführen (ja/nein)
   * 
   * @return true, wenn der letzte Verbindungsaufbau erfolgreich war
   */
  @Override
  public boolean getLastConnectSuccessful() {
    return this.lastConnectSuccessful;
  }
  
  /**
   * Sendet die Daten -gemäß der Proxy-Einstellungen- an den Server
   * und liefert dessen Antwort.
   * 
   * @return Antwortdaten des Servers
   * 
   * @throws Exception
   */
  @Override
  public byte[] sendAndReceiveData(byte[] dataToSend) throws Exception {
    Socket socket = null;
    try {
      if(hasProxy()) {
        if(GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("CcSocketServerClient.sendAndReceiveData: use proxy at "+this.ipAdrProxy+":"+this.portProxy);
        socket = CcSocket.createCcSocket(new Proxy(Proxy.Type.SOCKS, 
            new InetSocketAddress(this.ipAdrProxy, this.portProxy)), ipAdr, port);
        if(System.getProperty("CcSocket.activateTrace") != null) {
          socket = new CcTraceSocket(socket);
        }
      } else {
        socket = CcSocket.createCcSocket(ipAdr, port);
        if(System.getProperty("CcSocket.activateTrace") != null) {
          socket = new CcTraceSocket(socket);
        }
      }
      // Set as soon as the socket exists, so a later write or read failure still flips it to false
      // in the catch.
      lastConnectSuccessful = true;
      // One request and one response per connection; the socket is closed in finally after each
      // call.
      writeData(socket, dataToSend);
      return readData(socket);
    } catch(Exception ex) {
      lastConnectSuccessful = false;
      GenLog.dumpExceptionError("CcSocketServerClient.sendAndReceiveData", ex);
      throw ex;
    } finally {
      if(socket != null) try {
        socket.close();
      } catch(Exception ignore) { 
        GenLog.dumpExceptionError("sendAndReceiveData close socket", ignore);
      }
    }
  }
    
  /**
   * Fehler. UnsupportedOperation!
   * Diese Methode ist nicht erlaubt !!!!
   * 
   * @param data
   * 
   * @param socketServerLinstener
   * 
   * @param socket
   * 
   * @return never
   */
  public byte[] computeData(byte[] data, CcSocketServer socketServerLinstener, Socket socket) {
    // This class is only a client, so the server-side compute step always throws.
    throw new RuntimeException("not implemented");
 }  

}
