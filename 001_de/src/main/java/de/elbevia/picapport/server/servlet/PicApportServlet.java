/*
 * Serves the main application pages by mapping each requested name to an HTML file tagged with the
 * current build type.
 */
package de.elbevia.picapport.server.servlet;

import de.elbevia.picapport.PicApport;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PicApportServlet extends PicApportGlobalServlet {

    private static final int DATAFILTER_AB = 25;

    public static final String SERVLET_PATH = "/picapport";

    @Override
    protected InputStream getResource(HttpServletRequest request,
            HttpServletResponse response, String url) {

        // For example, url "index" becomes "index-" plus PicApport.getBuildTypeForFiles() plus
        // ".html".
        return super.getResource(request, response, url + "-" + PicApport.getBuildTypeForFiles() + ".html");

    }
}
