package de.elbevia.base.net;

import java.net.Socket;

/**
 * Erzeugt CcSocketServerListener für einen {@link CcSocketServer}.
 * 
 * Für jede neue eingehende Serververbindung wird diese Factory benötigt um den
 * neuen Listener zu erzeugen. 
 *
 */

public interface CcSocketServerListenerFactory {
  
  /**
   * Methode bekommt vom {@link CcSocketServer} bei jeder neuen Verbindung den 
   * Socket des Clients.<br>
   * Gedacht ist diese Methode um für jede Listernerthread auf Serverseite seinen
   * eigenen Listener zu Verfügung zu stellen.
   * 
   * @param socketServer - CcSocketServer der die Verbindunge abwickelt
   * 
   * @param socket - Client das diese Verbindund aufgebaut/initiert hat
   * 
   * @return der erzeugte Listener
   */
  public CcSocketServerListener createListener(CcSocketServer socketServer, Socket socket);
  
  /**
   * Methode liefert, wenn erzeugt, die verwendete Instanz des CcSocketServerListeners.
   * 
   * @param socketServer - CcSocketServer der die Verbindunge abwickelt
   * 
   * @param socket - Client das diese Verbindund aufgebaut/initiert hat
   * 
   * @return der bereits erzeugte Listener
   */
  public CcSocketServerListener getAlreadyCreatedListener(CcSocketServer socketServer, Socket socket);
  
  /**
   * Methode entfernt den Listener, wenn die Verbindung abgebaut wird.
   * 
   * @param socketServer - CcSocketServer der die Verbindunge abwickelt
   * 
   * @param socket - Client das diese Verbindund aufgebaut/initiert hat
   * 
   * @return der entfernte Listener
   */
  public CcSocketServerListener removeListener(CcSocketServer socketServer, Socket socket);
  
}
