package de.elbevia.base.net;

import java.net.Socket;

/**
 * Funktionskopplung für Datenaustausch zwischen {@linkplain CcSocket} und
 * {@linkplain CcSocketServer}.<br> Wird für den Transport der zuübertragenden
 * Daten benutzt.
 * 
 * @see CcSocketServer
 * @see CcSocket
 */
public interface CcSocketServerListener {

  /**
   * Lese Daten von der einen Socketverbindung.
   * 
   * @param socket
   * 
   * @return die gelesenen Bytes
   */
  public byte[] readData(Socket socket) throws Exception;
  
  /**
   * Bearbeite die gelesenen Daten.
   * 
   * @param data die gelesenen Daten.
   * 
   * @param socketServerLinstener - Server
   * 
   * @param socket - Socket
   * 
   * @return Antworddaten.
   */
  public byte[] computeData(byte[] data, CcSocketServer socketServerLinstener, Socket socket);
  
  /**
   * Schreibe Antwort auf den Socket-Verbindungsstrom.
   * @param dataStream zu schreibender Datenblock.
   * @param socket - Socket
   */
  public void writeData(Socket socket, byte[] dataStream) throws Exception;

}
