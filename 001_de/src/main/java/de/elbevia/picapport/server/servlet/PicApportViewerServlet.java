/*
 * Serves viewer pages and builds the viewer start parameters from the request. getResource appends
 * ".html" to the requested name, and parseViewerParams copies selected query parameters into a
 * mode string followed by a URL query.
 */
package de.elbevia.picapport.server.servlet;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PicApportViewerServlet extends PicApportGlobalServlet {

    public static final String SERVLET_PATH = "/picapport_viewer";

    @Override
    protected InputStream getResource(HttpServletRequest request,
            HttpServletResponse response, String url) {

        return super.getResource(request, response, url + ".html");

    }

    /**
     * Has the parse-prefixed, request-taking, String-returning shape that
     * PicApportServerPageServlet expands as $$ViewerParams$$. Example: view=Slideshow&sort=date
     * gives "slideshow?sort=date", with values passed through escapeURL; with no parameters the
     * result is "thumbs".
     */
    public String parseViewerParams(HttpServletRequest request) {
        StringBuffer myreturn = new StringBuffer();

        String mode = "thumbs";
        String tmpView = request.getParameter("view");
        if (tmpView != null && "slideshow".equals(tmpView.trim().toLowerCase())) {
            mode = "slideshow";
        }

        // Separator before the next appended parameter: "?" until the first one is written, then
        // "&".
        String next = "?";

        // Extract Params for Viewer
        String query = request.getParameter("query");
        String sort = request.getParameter("sort");
        String autostart = request.getParameter("autostart");
        String viewtime = request.getParameter("viewtime");


        myreturn.append(mode);
        if (query != null) {
            myreturn.append(next);
            next = "&";
            myreturn.append("query=");
            myreturn.append(escapeURL(query));
        }
        if (sort != null) {
            myreturn.append(next);
            next = "&";
            myreturn.append("sort=");
            myreturn.append(escapeURL(sort));
        }
        if (autostart != null) {
            myreturn.append(next);
            next = "&";
            myreturn.append("autostart=");
            myreturn.append(escapeURL(autostart));
        }
        if (viewtime != null) {
            myreturn.append(next);
            next = "&";
            myreturn.append("viewtime=");
            myreturn.append(escapeURL(viewtime));
        }
        return myreturn.toString();
    }

}
