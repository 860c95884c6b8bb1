/*
 * Accepts multipart POST uploads of JPEG photos and files them into the photo collection. process
 * checks the session user's upload permission and demo mode, then parses the request with Commons
 * FileUpload using limits from PicApportProperties. It keeps the latest "title" form field for the
 * files that follow it. Each accepted file is written to a temp file in the upload temp directory
 * and handed to copyFileToFotos. That method writes the title and a user tag into the JPEG
 * metadata, moves the file under a per-user, dated path built from placeholders, and registers it
 * in the database.
 */
package de.elbevia.picapport.server.servlet;

import de.elbevia.base.CcPrimkeyGenerator;
import de.elbevia.imageutils.CcJpegMetaDataParser;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.PicApportUtil;
import de.elbevia.picapport.db.DbWrapper;
import de.elbevia.picapport.db.PicApportDBService;
import de.elbevia.picapport.directoryservices.PhotoInFileSystem;
import de.elbevia.picapport.server.PicApportSession;
import de.elbevia.picapport.userservices.Permission;
import de.elbevia.picapport.userservices.UserSession;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class PicApportUploadServlet extends HttpServlet {

    /**
     * SimpleDateFormat is not thread-safe, so initVarValues formats under a lock on this shared
     * instance.
     */
    private static SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

    public static final String SERVLET_PATH = "/upload";

    /**
     * Resolved lazily from the PicApport home directory on first use; also serves as the
     * FileUpload repository for items above the in-memory threshold.
     */
    public static File uploadTempDirectory = null;
    /**
     * Placeholders allowed in the configured upload path; their order must match the indices
     * filled in initVarValues.
     */
    private static final String[] VARS = {"$UID$", "$YYYY$", "$MM$", "$DD$", "$TITLE$"};

    public static File getUploadTempDirectory() {
        if (uploadTempDirectory == null) {
            uploadTempDirectory = PicApportProperties.getInstance().getFileInPicApportHome("uploadtemp");
        }
        return uploadTempDirectory;
    }

    @Override
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {

        process(request, response);

    }

    @Override
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {

        // GET is left to HttpServlet's default handling, which rejects the method; uploads only
        // arrive by POST.
        super.doGet(request, response);

    }

    private void process(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {

        try {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("PicApportUploadServlet.process().configuration:");
                GenLog.dumpDebugMessage("PicApportUploadServlet.UploadTempDirectory=" + getUploadTempDirectory());
                GenLog.dumpDebugMessage("PicApportUploadServlet.UploadMaxMemorysize=" + PicApportProperties.getInstance().getUploadMaxMemorysize());
                GenLog.dumpDebugMessage("PicApportUploadServlet.UploadMaxRequestsize=" + PicApportProperties.getInstance().getUploadMaxRequestsize());
            }

            // UserSession holen
            PicApportSession session = PicApportSession.getInstance(request);
            UserSession userSession = session.getUserSession();

            // Both checks run before the body is parsed; a rejection is thrown and ends in the
            // status 500 response of the catch block.
            if (!userSession.hasPermission(Permission.PAP_ACCESS_UPLOADS)) {
                throw new ServletException("Upload: Access denied");
            }

            if (PicApportProperties.getInstance().isDemoMode()) {
                throw new ServletException("No uploads in demo mode");
            }

            // Create a factory for disk-based file items
            DiskFileItemFactory factory = new DiskFileItemFactory();

            // Set factory constraints
            factory.setSizeThreshold(PicApportProperties.getInstance().getUploadMaxMemorysize());
            // Items larger than the memory threshold set just above are spooled to this directory
            // instead of being held in memory.
            factory.setRepository(getUploadTempDirectory());

            // Create a new file upload handler
            ServletFileUpload upload = new ServletFileUpload(factory);
            upload.setHeaderEncoding("UTF-8");
            // Caps the whole request; parseRequest throws when it is exceeded, which also ends in
            // the 500 response.
            upload.setSizeMax(PicApportProperties.getInstance().getUploadMaxRequestsize());

            // Parse the request
            List /* FileItem */ items = upload.parseRequest(request);

            // Items are handled in multipart order, so a title field applies only to files after
            // it; files before it get an empty title.
            Iterator iter = items.iterator();
            String title = "";
            while (iter.hasNext()) {
                FileItem item = (FileItem) iter.next();


                if (!item.isFormField()) {
                    item.getFieldName();
                    String fileName = item.getName();
                    String contentType = item.getContentType();
                    item.isInMemory();
                    long sizeInBytes = item.getSize();

                    // Processing file
                    if (sizeInBytes > PicApportProperties.getInstance().getUploadMaxFilesizeBytes()) {
                        // A file above the per-file limit aborts the remaining items, while files
                        // already filed stay in place.
                        throw new ServletException("Server Error: File too big.");
                    }

                    // Only the content type declared by the client is checked; anything other than
                    // image/jpeg aborts the request the same way.
                    if (!"image/jpeg".equalsIgnoreCase(contentType)) {
                        throw new ServletException("Server Error: Invalid content type " + contentType);
                    }

                    // Each file gets its own uniquely named temp file; copyFileToFotos deletes it
                    // if filing fails.
                    File tmpFile = File.createTempFile("pa-upload-", ".jpg", getUploadTempDirectory());
                    item.write(tmpFile);

                    copyFileToFotos(tmpFile, fileName, userSession.getUid(), title);


                } else {
                    // Processing normal form field
                    if ("title".equalsIgnoreCase(item.getFieldName())) {
                        title = item.getString("UTF-8");
                    }
                }
            }


        } catch (Exception e) {
            GenLog.dumpException(e);
            // Every failure, including the permission and demo checks, is answered with status 500
            // and the exception message as the body.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            response.getOutputStream().print(e.getLocalizedMessage());
            response.getOutputStream().close();
        }
    }

    /**
     * Moves the temp file to its final place and indexes it; on any error the temp file is deleted
     * and the cause is rethrown as a ServletException.
     */
    private void copyFileToFotos(File fileToCopy, String targetFilename, String uid, String title) throws ServletException {
        try {
            PicApportProperties properties = PicApportProperties.getInstance();

            String uploadPath = properties.getUploadPath();
            String uploadRoot = properties.getUploadRoot();

            File destFile;

            // Keep only the last name component of the client supplied file name
            targetFilename = new File(targetFilename.replace('\\', '/')).getName();

            // For example, a client path "C:\pics\a.jpg" is reduced to "a.jpg" above. The generic
            // name "image.jpg" is replaced by one built from CcPrimkeyGenerator, with colons
            // turned into dashes.
            if ("image.jpg".equalsIgnoreCase(targetFilename.trim())) {
                targetFilename = "image-" + CcPrimkeyGenerator.generateLongPrimkeyString().replace(":", "-") + ".jpg";
            }


            // Tag für Header erzeugen.
            String tagValue = null;
            // Tag value is the configured upload tag, a slash, then the user id prefix and the
            // uid; the parser writes it with the title into the file's metadata.
            tagValue = properties.getUploadTag() + "/" + properties.getUploadTagUseridprefix() + uid;

            CcJpegMetaDataParser parser = new CcJpegMetaDataParser(title, properties.getUploadTagPrefix(), tagValue);

            // Uid and title pass through escapeStringAsFilename before substitution because they
            // become path segments; for example an upload path "$UID$/$YYYY$" for uid "bob"
            // resolves under uploadRoot to bob followed by the current year.
            String[] values = initVarValues(PicApportUtil.escapeStringAsFilename(uid), PicApportUtil.escapeStringAsFilename(title));
            String path = StringUtil.substString(uploadPath, VARS, values);

            File destPath = new File(uploadRoot + File.separator + path);

            destFile = new File(destPath.getAbsolutePath() + File.separator + targetFilename);

            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("PicApportUploadServlet.copyFileToFotos: from " + fileToCopy.getAbsolutePath() + " to " + destFile.getAbsolutePath());
            }

            // EXIF Daten des Files anpassen
            parser.applyToFile(fileToCopy);

            // Creates any missing folders of the target path, since the move below needs the
            // parent directory to exist.
            destPath.mkdirs();

            Path source = fileToCopy.toPath();
            Path target = destFile.toPath();

            try {
                // An atomic move is tried first; if it throws, a plain move that overwrites any
                // file of the same name is used instead.
                Files.move(source, target, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException ignore) {
                if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpWarningMessage("Atomic move not supported for: " + destFile.getAbsolutePath());
                }
                Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
            }

            // The photo is indexed from its final location; try-with-resources closes the wrapper
            // even if updatePhoto throws.
            try (DbWrapper dbWrapper = PicApportDBService.getInstance().getDbWrapper()) {
                PhotoInFileSystem photoInFileSystem = new PhotoInFileSystem(destFile);
                dbWrapper.updatePhoto(photoInFileSystem);
            }

        } catch (Exception e) {
            if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("PicApportUploadServlet.copyFileToFotos",e);
            }

            // Removes the temp file if the move did not happen; after a successful move it no
            // longer exists at this path.
            fileToCopy.delete();
            throw new ServletException("Server Error: " + e.getLocalizedMessage());
        }


    }

    /**
     * Builds replacement values in VARS order from one date formatted as "yyyy-MM-dd": characters
     * 0 to 3 give the year, 5 and 6 the month, and 8 onward the day.
     */
    private String[] initVarValues(String uid, String title) {
        String[] values = new String[VARS.length];


        String date;
        synchronized (dateformat) {
            date = dateformat.format(new Date(System.currentTimeMillis()));
        }


        values[0] = uid;
        values[1] = date.substring(0, 4);
        values[2] = date.substring(5, 7);
        values[3] = date.substring(8);
        // An empty title becomes "untitled", so the $TITLE$ segment is never empty.
        values[4] = title.length() > 0 ? title : "untitled";
        // Null entries become empty strings before they are substituted into the path.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                values[i] = "";
            }
        }
        return values;
    }
}
