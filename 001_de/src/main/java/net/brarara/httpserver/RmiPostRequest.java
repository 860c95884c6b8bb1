/*
 * Forwards the raw body of a POST that the request parser names "RMI-POST" to a loopback socket on
 * the configured RMI port, and returns everything read back as an octet stream. A request without
 * that name or without a body gives null, so other filters can take it. Any failure is logged and
 * answered as a bad request.
 */
package net.brarara.httpserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import net.brarara.util.GenLog;
import net.brarara.util.RmiUtilLoader;

/**
 * RMI-Tunnel: einen RMI-Aufruf, den ein Client per HTTP-POST an /cgi-bin/java-rmi.cgi?forward=PORT
 * schickt (Request liefert ihn als Datei "RMI-POST"), an den RMI-Port dieses Rechners weiterreichen
 * und dessen Antwort zurueckgeben.
 */
public class RmiPostRequest implements HttpRequestFilter
{
    public HttpRequestData processRequest(RequestParameter parms)
    {
        if (!"RMI-POST".equals(parms.getFilename()) || parms.getPostData() == null)
        {
            return null;
        }
        try
        {
            // The parameter string carries the port number, e.g. " 1099 " trims to 1099; text that
            // is not a number throws NumberFormatException, which the catch below turns into a
            // bad-request answer.
            int port = Integer.parseInt(parms.getParameterString().trim());
            // Nur der RMI-Port wird erreicht, keine anderen Dienste dieses Rechners.
            if (port != RmiUtilLoader.getRmiPort())
            {
                throw new IllegalArgumentException("port " + port + " is not the RMI port");
            }
            Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
            try
            {
                OutputStream out = socket.getOutputStream();
                out.write(parms.getPostData());
                out.flush();
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                // Reads until the RMI side closes its end and read returns -1; the whole reply is
                // held in memory before it is returned.
                while ((n = in.read(buf)) > 0)
                {
                    answer.write(buf, 0, n);
                }
                return new HttpRequestData(answer.toByteArray(), "application/octet-stream");
            }
            finally
            {
                // Runs on both the return path and the exception path, so the socket is already
                // closed when the catch builds its error answer.
                socket.close();
            }
        }
        catch (Exception e)
        {
            GenLog.dumpExceptionError("RmiPostRequest.processRequest", e);
            return new HttpRequestData("RMI forward failed: " + e).setBadRequest();
        }
    }
}
