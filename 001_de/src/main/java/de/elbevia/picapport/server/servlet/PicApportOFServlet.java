/*
 * Serves photo downloads for a view session. With a selection parameter it streams the filtered
 * file list as one ZIP archive; otherwise it sends a single file chosen by index. Both paths first
 * resolve the view session from the vid parameter and check the download permission, and without
 * that permission a no-access JPEG is written instead of file content. Plugin-made JPEG
 * substitutes are swapped back for their original files in both paths. ZIP entry names are kept
 * distinct through a per-request set of used names, and the response output stream is closed in
 * the finally block whatever branch ran.
 */
package de.elbevia.picapport.server.servlet;

import de.elbevia.imageutils.CcJpegUtils;
import de.elbevia.picapport.PicApportFotoList;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.directoryservices.PhotoInFileSystem;
import de.elbevia.picapport.plugins.PluginManager;
import de.elbevia.picapport.plugins.otherformats.OtherFormatsDescriptor;
import de.elbevia.picapport.server.IPicApportViewSession;
import de.elbevia.picapport.server.PicApportSession;
import de.elbevia.picapport.userservices.Permission;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brarara.util.GenLog;

import org.apache.commons.io.IOUtils;

/**
 * This servlet manages the download of photos
 *
 */
public class PicApportOFServlet extends PicApportResourceServlet {

    public static final String SERVLET_PATH = "/of";

    /**
     * SimpleDateFormat is not thread-safe and this instance is shared by all requests, so
     * every use of it is synchronized on the instance.
     */
    private static SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd-HHmmss");

    /**
     * POST is treated exactly as GET, so the same vid, sel and index parameters apply to both.
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        //handle post requests like get requests
        doGet(request, response);
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        try {
            // A missing or non-numeric vid makes parseInt throw, and the catch block below only
            // logs that exception.
            IPicApportViewSession viewsession
                    = PicApportSession.getInstance(req).getViewSession(Integer.parseInt(req.getParameter(VID)));
            if (viewsession != null) {
                resp.setHeader("Cache-Control", "no-cache, no-store, max-age=0, must-revalidate");
                resp.setHeader("Pragma", "no-cache");

                boolean mayDownload = PicApportSession.getInstance(req).getUserSession().hasPermission(Permission.PAP_ACCESS_DOWNLOADS);
                String selectionIndex = req.getParameter(SEL);
                // The presence of sel alone picks the ZIP path, whatever its value; its content is
                // passed on as the selection for the filtered list.
                if (selectionIndex != null) {
                    //Download ZIP Archiv
                    if (mayDownload) {
                        downloadZipFile(req, resp, viewsession, selectionIndex);
                    } else {
                        CcJpegUtils.getInstance().writeImage(this.getNoAccessImage(), resp.getOutputStream(), PicApportProperties.getInstance().getFotoThumbQuality());
                    }
                } else {
                    //Download of a single file
                    String mimeTypeOfTheSelectedFile = "image/jpeg";
                    if (mayDownload) {
                        // index must be present and numeric here; otherwise parseInt throws, and
                        // the only results are the log entry and the closed stream.
                        PhotoInFileSystem fileFotoFile = viewsession.getPhotoFile(Integer.parseInt(req.getParameter("index")));
                        File selectedFile = fileFotoFile.getFileWithJpgImage();
                        //Files created by a plugin are delivered in their original format
                        if (fileFotoFile.isCreatedByPlugin()) {
                            // The original is delivered only when the plugin manager knows a
                            // descriptor for it; with a null descriptor the JPEG substitute and
                            // image/jpeg stay in effect.
                            OtherFormatsDescriptor plugInFd = PluginManager.getInstance().getPlugInDescriptor(fileFotoFile.getOriginalFile());
                            if (plugInFd != null) {
                                selectedFile = fileFotoFile.getOriginalFile();
                                mimeTypeOfTheSelectedFile = plugInFd.getMimeType();
                            }
                        }
                        resp.setContentType(mimeTypeOfTheSelectedFile);
                        resp.addHeader("Content-Disposition", "attachment; filename=" + selectedFile.getName() + "");
                        Files.copy(selectedFile.toPath(), resp.getOutputStream());
                    } else {
                        CcJpegUtils.getInstance().writeImage(this.getNoAccessImage(), resp.getOutputStream(), PicApportProperties.getInstance().getFotoThumbQuality());
                    }
                }

            } else {
                // An unknown view session yields status 205 with an empty body.
                resp.setStatus(HttpServletResponse.SC_RESET_CONTENT);
            }
        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpWarningMessage("PicApportOFServlet.getResource Exception: " + e.getClass().getName() + ": " + e.getLocalizedMessage());
            }
        } finally {

            // Runs after every branch, failures included, so the response stream is always closed
            // when the request ends.
            resp.getOutputStream().close();
        }
    }

    /**
     * Builds the archive in one pass over the filtered list, reading each file from disk and
     * copying it into its own entry. A file that cannot be opened throws out of the loop and ends
     * the archive at that point.
     */
    private void downloadZipFile(HttpServletRequest req, HttpServletResponse resp, IPicApportViewSession vs, String sf) throws IOException {
        PicApportFotoList pfl = vs.getFilteredFileList(sf);
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            pfl.dump();
        }
        resp.setContentType("application/zip");

        //create filename with datum from now
        String fname;
        // dateformat is shared across requests, so formatting is done under its lock.
        synchronized (dateformat) {
            fname = dateformat.format(new Date(System.currentTimeMillis()));
        }
        resp.addHeader("Content-Disposition", "attachment; filename=PicApport-"
                + fname + ".zip");

        // Scoped to this request; two photos both named a.jpg become the entries a.jpg and
        // a(1).jpg.
        HashSet<String> usedFilenames = new HashSet<String>();
        try (ServletOutputStream outstr = resp.getOutputStream()) {
            //ZipOutputStream accepts an OutputStream.
            //Here, we're passing in a OutputStream, which allows us to write
            //to the servletresponse
            try (ZipOutputStream zos = new ZipOutputStream(outstr)) {
                for (int i = 0; i < pfl.size(); i++) {
                    File f = new File(pfl.get(i));
                    //replace substitue image with original image
                    File original = PluginManager.getOriginalFileFromSubstitue(f);
                    if (original != null) {
                        f = original;
                    }

                    try (FileInputStream fis = new FileInputStream(f)) {
                        // The entry name is the bare file name without directories, which is why
                        // same-named files from different folders must be renamed.
                        zos.putNextEntry(new ZipEntry(getUniqueFileName(usedFilenames, f.getName())));
                        IOUtils.copy(fis, zos);
                        zos.flush();
                        zos.closeEntry();
                    }
                }
            }
        }
    }

    /**
     * Check if the filename already exist and generate a new Filename in this
     * case!
     */
    private String getUniqueFileName(HashSet<String> usedFilenames, String filename) {
        // Example: with a.jpg and a(1).jpg already used, a.jpg becomes a(2).jpg. The extension
        // starts at the last dot only when that dot is past position 0, so .hidden has no
        // extension and becomes .hidden(1); a name without a dot, such as README, becomes
        // README(1).
        if (usedFilenames.contains(filename)) {
            //duplicate file name
            int extpos = filename.lastIndexOf('.');
            String ext = extpos > 0 ? filename.substring(extpos) : "";
            String basename = ext.length() == 0 ? filename : filename.substring(0, extpos);
            int counter = 1;
            while (usedFilenames.contains(filename = basename + "(" + counter + ")" + ext)) {
                counter++;
            }
        }
        // The returned name, renamed or not, is recorded so that later calls see it.
        usedFilenames.add(filename);
        return filename;
    }

}
