package de.elbevia.picapport.server.servlet;

import de.elbevia.imageutils.CcJpegUtils;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.server.IPicApportViewSession;
import de.elbevia.picapport.server.PicApportSession;
import de.elbevia.picapport.userservices.Permission;
import de.elbevia.picapport.userservices.UserSession;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

/**
 * <h3>Class: PicApportLPServlet</h3>
 * <p/>
 * This servlet delivers images of a view session as jpeg.
 * <p>
 * Parameters: vid (view session), index (image), cx, cy, sq (scaling).
 * Without any scaling the original photo is requested (download).</p>
 */
public class PicApportLPServlet extends PicApportResourceServlet {

  public static final String  SERVLET_PATH          = "/lp";

  public PicApportLPServlet()  {
    super();
  }

  /**
   * Displays image from viewsession.<br>
   *
   * @param request servlet request
   * @param response servlet response
   *
   * @throws ServletException if a servlet-specific error occurs
   * @throws IOException if an I/O error occurs
   */
  @Override
  protected void doGet(
          HttpServletRequest request,
          HttpServletResponse response)
          throws ServletException, IOException {
    try {

      // A missing or non-numeric vid makes parseInt throw; that lands in the catch below and no
      // image is written.
      IPicApportViewSession viewSession = PicApportSession.getInstance( request).getViewSession( Integer.parseInt( request.getParameter( "vid")));

      if ( viewSession != null ) {

        boolean checkDownload = true;

        response.setContentType( "image/jpeg");

        int cx = StringUtil.string2int( request.getParameter( "cx" ));
        int cy = StringUtil.string2int( request.getParameter( "cy" ));
        int sq = StringUtil.string2int( request.getParameter( "sq" ));

        // Only unscaled requests, meaning the original download, may be cached briefly; scaled
        // images are never cached.
        if ( cx == 0 && cy == 0 ) {
          // Allow caching for photos downloaded in original size
          response.setHeader( "Cache-Control", "public, max-age=300, must-revalidate");
        } else {
          response.setHeader( "Cache-Control", "no-cache, no-store, max-age=0, must-revalidate");
          response.setHeader( "Pragma", "no-cache");
        }


         // Check User Access
         // Check download permission for original aka read photo request

         // Not download request if photo has cx, cy or sq
         if ( cx > 0 || cy > 0 || sq > 0 ) {
           checkDownload = false;
         }

         UserSession us = PicApportSession.getInstance( request).getUserSession();
         // active is needed in any case
         boolean outputAllowed = us.isActive();

         // additionally check permission if needed
         // not needed if any kind of scaling is requested
         if ( checkDownload && !us.hasPermission(Permission.PAP_ACCESS_DOWNLOADS)) {
           outputAllowed = false;
         }

         if ( outputAllowed ) {
           // Write real output
           viewSession.writeImageToStream(response.getOutputStream(), Integer.parseInt( request.getParameter( "index")), cx, cy, sq);
         } else {
           // a user requests an image which he is not allowed to do - or user not active
           // make the "no access" image streamed
           float thumbQuality = PicApportProperties.getInstance().getFotoThumbQuality();

           // For a denied original the full no-access image is sent; for a denied preview it is
           // scaled to thumb height so it fits the layout.
           if ( checkDownload ) {
             // original photo
             CcJpegUtils.getInstance().writeImage( getNoAccessImage(), response.getOutputStream(), thumbQuality);
           } else {
             // thumbnail or medium photo - use folder thumbnail size
             int thumbHeight = PicApportProperties.getInstance().getThumbHeight();
             CcJpegUtils.getInstance().writeScaledImage(response.getOutputStream(), getNoAccessImage(), thumbHeight, thumbHeight, thumbQuality, PicApportProperties.getInstance().getFotoJpgScaleMethod());
           }
         }

      } else {
        // 205 tells the client that the view session is unknown, e.g. after it expired.
        response.setStatus( HttpServletResponse.SC_RESET_CONTENT);
      }

      response.getOutputStream().close();
    } catch ( Exception e ) {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG) ) {
        GenLog.dumpException( e);
      } else {
        GenLog.dumpExceptionError( "PicApportLPServlet.getResource", e);
      }
    }


  }



}
