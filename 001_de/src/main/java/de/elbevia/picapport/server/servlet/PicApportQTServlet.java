/*
 * Returns a JPEG thumbnail for the query named by the qid parameter, either square-scaled to the
 * sq size or unscaled, using the configured thumbnail quality. When the query manager has no
 * thumbnail file for the qid, a folder icon is sent instead; that icon is built once and shared by
 * all requests.
 */
package de.elbevia.picapport.server.servlet;

import de.elbevia.imageutils.CcJpegUtils;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.PicApportQueryManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ImageIcon;

import net.brarara.util.GenImage;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

/**
 * This servlet delivers the thumbnail image for a query.
 *
 *
 */
public class PicApportQTServlet extends PicApportResourceServlet {

    public static final String SERVLET_PATH = "/qt";

    private static Object dummyFolderSem = new Object();
    private static volatile BufferedImage dummyFolderImage = null;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        float thumbQuality = PicApportProperties.getInstance().getFotoThumbQuality();
        try {
            response.setContentType("image/jpeg");
            response.setHeader("Cache-Control", "no-cache, no-store, max-age=0, must-revalidate");
            response.setHeader("Pragma", "no-cache");

            File picture = PicApportQueryManager.getInstance().getThumbFileForQID(request.getParameter(QID));
            if (picture != null) {

                String sqs = request.getParameter(SQ);
                if (sqs != null) {
                    int dim = StringUtil.string2int(sqs);
                    // Sizes below 16 pixels are raised to 16, so sq=8 yields a 16 by 16 image.
                    dim = Math.max(16, dim);
                    CcJpegUtils.getInstance().writeSquareImage(response.getOutputStream(), picture, dim, thumbQuality);
                } else {
                    CcJpegUtils.getInstance().writeUnscaledImage(response.getOutputStream(), picture, thumbQuality);
                }
            } else {
                // Also reached for an unknown or missing qid, so the client still receives a JPEG.
                CcJpegUtils.getInstance().writeImage(this.getDummyFolderImage(), response.getOutputStream(), thumbQuality);
            }
            response.getOutputStream().close();

        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("PicApportQTServlet.getResource", e);
            }
        }
    }

    /**
     * Lazily turns the bundled folder icon into an RGB image on first use. The lock keeps
     * concurrent first requests from building it twice, and the volatile field makes the finished
     * image visible to all threads.
     */
    private BufferedImage getDummyFolderImage() {
        synchronized (dummyFolderSem) {
            if (dummyFolderImage == null) {
                ImageIcon ii = GenImage.iconFactory("icon_folder_80.jpg");
                dummyFolderImage = new BufferedImage(ii.getIconWidth(), ii.getIconHeight(), BufferedImage.TYPE_INT_RGB);
                dummyFolderImage.getGraphics().drawImage(ii.getImage(), 0, 0, null);

            }
        }
        return dummyFolderImage;
    }

}
