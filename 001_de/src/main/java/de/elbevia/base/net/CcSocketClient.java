/*
 * Contract for simple socket clients: send request bytes and get reply bytes, plus an encoding, a
 * dump text and whether the last connect succeeded.
 */
package de.elbevia.base.net;

/*****************************************************************************************************************
 * 
 * Interface für alle "einfachen" Socket-Client-Möglichkeiten.
 */
public interface CcSocketClient
{
  byte[] sendAndReceiveData(byte[] pData) throws Exception;

  String getEncoding();

  String dump();

  boolean getLastConnectSuccessful();
}
