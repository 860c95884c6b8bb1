package de.elbevia.picapport.server.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is responsible for delivering the license files
 * below the servlet path /license/*
 */
public class PicApportLicenseServlet extends PicApportGlobalServlet {

  private  static final int DATAFILTER_AB = 0x19;
  public static final String  SERVLET_PATH          = "/license/*";

  public PicApportLicenseServlet()  {
    super();
  }

  @Override
  protected void doGet(
          HttpServletRequest req,
          HttpServletResponse resp)
          throws ServletException, IOException {

           String servletPath = req.getServletPath();
           // getPathInfo returns null when there is no path after /license, and this line then
           // throws before any validation happens.
           boolean isHTML = req.getPathInfo().endsWith(".html");

           // set response headers
           resp.setHeader("Cache-Control", "no-cache, max-age=0, must-revalidate");
           resp.setHeader("Pragma", "no-cache");
           resp.setCharacterEncoding( "UTF-8");
           InputStream is = getResource(req,resp,servletPath);
           if ( is != null ) {
             try {
               resp.setHeader("Connection", "keep-alive");
               resp.setHeader("Content-Type", "text/html; charset=utf-8");
               OutputStream out = resp.getOutputStream();
               // not HTML - wrap text into a pre block
               if ( !isHTML ) {
                 out.write( "<html><body><pre>\n".getBytes( "UTF-8"));
               }
               int bytesRead;
               byte[] buffer = new byte[10240];
               // read returns -1 at the end of the stream; a return of 0 would also end this loop.
               while ((bytesRead = is.read(buffer)) > 0) {
                 out.write(buffer, 0, bytesRead);
                 out.flush();
               }
               // not HTML - wrap text into a pre block
               if ( !isHTML ) {
                 out.write( "</pre></body></html>\n".getBytes( "UTF-8"));
               }
               out.close();
             } finally {
               is.close();
             }
           } else {
             resp.sendError(HttpServletResponse.SC_NOT_FOUND);
           }
  }

  /**
   * Returns the class path resource for the requested path info or null if not found.
   * <p/>
   * Requests not ending with .html are served from the matching .txt resource.
   *
   * @param req the request
   * @param resp the response
   * @param fileName servlet path, not used
   * @return the resource stream or null
   */
  @Override
  protected InputStream getResource(HttpServletRequest req, HttpServletResponse resp, String fileName) {

    String pathInfo = req.getPathInfo();
    if ( !isPlainResourcePath(pathInfo) ) {
      return null;
    }
    // Paths not ending in .html get .txt appended, e.g. /gpl is served from the /gpl.txt resource.
    String suffix = pathInfo.endsWith(".html") ? "" : ".txt";
    // The path is resolved from the class path root because it starts with '/'.
    return getClass().getResourceAsStream(pathInfo + suffix);
  }

  private static boolean isPlainResourcePath(String path) {
    // Backslashes and NUL characters are rejected so the path cannot be read differently by the
    // resource lookup.
    if ( path == null || path.indexOf('\\') >= 0 || path.indexOf('\0') >= 0 ) {
      return false;
    }
    for (String segment : path.split("/")) {
      // '.' and '..' segments are refused so no resource outside the requested path can be
      // reached.
      if ( segment.equals("..") || segment.equals(".") ) {
        return false;
      }
    }
    return true;
  }

}
