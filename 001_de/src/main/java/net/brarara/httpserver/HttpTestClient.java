/*
 * Sends a single HTTP/1.0 GET request for a URL and logs the status line and headers of the
 * response. The main method reads URLs from standard input, one per line, and each new instance
 * connects, sends the request and closes the socket. Errors for one URL are logged, and the loop
 * moves on to the next line.
 */
package net.brarara.httpserver;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.URL;

import net.brarara.util.GenLog;

public class HttpTestClient {

  protected String host;
  protected String file;
  protected int port;
  protected DataInputStream  in;
  protected DataOutputStream out;

  /**
   * The whole exchange happens inside the constructor, and the socket is closed even if grab
   * throws.
   */
  public HttpTestClient(String url) throws Exception {
    Socket s = null;
    dissect(url);
    s = connect();
    try {
      grab();
    } finally {
      s.close();
    }
  }

  protected void dissect(String url) throws Exception {
    URL u = new URL(url);
    host = u.getHost();
    port = u.getPort();
    // URL reports -1 when no port is given, so 80 is used.
    if (port == -1) port = 80;
    file = u.getFile();
  }

  protected Socket connect() throws Exception {
    GenLog.dumpMessage("Connecting to " + host + ":" + port + "...");
    Socket s = new Socket (host, port);
    GenLog.dumpMessage("Connected");
    in  = new DataInputStream(s.getInputStream());
    out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
    return s;
  }

  protected void grab() throws Exception {
    String line;
    
    GenLog.dumpMessage("Sending Request ...");

    // Request
    line = "GET " + file + " HTTP/1.0\r\nHost: " + host + "\r\n\r\n";
    GenLog.dumpMessage(line);
    out.writeBytes(line);
    out.flush();

    // Response
    GenLog.dumpMessage("Waiting for Response ...");
    // Reading stops at the first empty line, so only the status line and headers are logged and
    // the body is never read.
    while ((line = in.readLine()) != null) {
      if (line.trim().length() == 0) {
        break;
      } else {
        GenLog.dumpMessage(line);
      }
    }

  }

  public static void main(String[] args) {
    try {
      String url;
      DataInputStream in = null;
      in  = new DataInputStream(System.in);
      while (true) {
        try {
          System.out.print("Url:");
          System.out.flush();
          // End of input ends the loop and the program.
          if ((url = in.readLine()) == null) break;
          new HttpTestClient(url);
        } catch (Exception ex) {
          GenLog.dumpExceptionError("Error:", ex);
        }
      }
    } catch (Exception ex) {
      GenLog.dumpException(ex, null);
    }
  }
}
