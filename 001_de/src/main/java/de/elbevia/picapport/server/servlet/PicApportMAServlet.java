package de.elbevia.picapport.server.servlet;

import de.elbevia.picapport.server.IPicApportViewSession;
import de.elbevia.picapport.server.PicApportSession;
import de.elbevia.picapport.userservices.Permission;
import de.elbevia.picapport.userservices.UserSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ResourceBundle;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

import org.json.JSONObject;

/**
 * This servlet delivers Information about the available markers on the map
 */
public class PicApportMAServlet extends PicApportResourceServlet {

    /**
     * Resourcebundle to internationalize messages
     */
    protected static final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.Res");

    public static final String SERVLET_PATH = "/ma";

    /**
     * Handle GET
     *
     * @param request the request
     * @param response the responses
     * @restpar vid the View Session ID
     * @restpar mrid unique id of the request
     * @restpar needmaprect flag if a maprect is needed
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // A missing or non-numeric vid makes Integer.parseInt throw; the catch below only logs it,
        // so the client gets an empty response with the default status.
        try {
            //Get the viewsession for this request
            IPicApportViewSession viewsession
                    = PicApportSession.getInstance(request).getViewSession(Integer.parseInt(request.getParameter(VID)));
            // Boolean.parseBoolean returns false for null, so an absent needmaprect means no map
            // rectangle is requested.
            boolean needmaprect = Boolean.parseBoolean(request.getParameter("needmaprect"));

            if (viewsession != null) {
                boolean isAuthorized = true;
                //Set the responsetype to a GZIP enabled type
                response.setHeader("Content-Type", "application/json; charset=utf-8");
                response.setHeader("Cache-Control", "no-cache, no-store, max-age=0, must-revalidate");
                response.setHeader("Pragma", "no-cache");
                // The header promises gzip, so every byte written to the body must pass through
                // the GZIPOutputStream below.
                response.setHeader("Content-Encoding", "gzip");
                response.setCharacterEncoding("UTF-8");

                // mrid is echoed back unchanged so the client can match this reply to its own
                // request.
                int mrid = StringUtil.string2int(request.getParameter(MRID));

                UserSession us = PicApportSession.getInstance(request).getUserSession();
                //only active users are authorized
                if (!us.isActive()) {
                    isAuthorized = false;
                }

                //user must also have permission to access the map feature
                if (!us.hasPermission(Permission.PAP_FEATURE_MAP)) {
                    isAuthorized = false;
                }

                // Closing the writer finishes the gzip trailer; without try-with-resources the
                // compressed body would be truncated.
                try (Writer out = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(response.getOutputStream()), "UTF-8"))) {
                    if (isAuthorized) {
                        // The JSON object is assembled by hand around the marker output, so
                        // writeMarkerToStream must write only comma-separated members and no
                        // braces.
                        out.append("{\"status\":\"OK\",\"mrid\":" + mrid + ",");
                        viewsession.writeMarkerToStream(out,needmaprect);
                        out.append("}");

                    } else {
                        // A refused user still gets status OK with count 0, so the client can tell
                        // it apart from a failed request only by the msg field.
                        JSONObject json = new JSONObject();
                        json.put("status", "OK");
                        json.put("msg", res.getString("NotAuthorized"));
                        json.put("count", 0);
                        json.put("mrid", mrid);
                        json.write(out);
                    }

                }
            } else {
                // An unknown view session answers 205 with no body, even though the JSON headers
                // are not set.
                response.setStatus(HttpServletResponse.SC_RESET_CONTENT);
            }
        } catch (Exception e) {
            //Any other fault is tracked in the logfiles
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                // The log tag names the MR servlet, not this class, so search the logs for that
                // name.
                GenLog.dumpExceptionError("PicApportMRServlet.doGet()", e);
            }
        }
    }
}
