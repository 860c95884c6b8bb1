/*
 * Base servlet that serves static web content and supplies shared helpers to the other servlets.
 * getResource resolves a request path in a fixed order: theme images from the PicApport home
 * directory once the properties are ready, design files from the design directory, locale-specific
 * nls pages, and finally the classpath under RESOURCE_ROOT. doGet copies the resulting stream to
 * the response, with a content type chosen by file suffix. Subclasses reuse the parameter-name
 * constants, the lazily built no-access image, the optional-parameter parsers, link building from
 * the request or a configured external address, and the string escapers.
 */
package de.elbevia.picapport.server.servlet;

import de.elbevia.picapport.PicApportDesignManager;
import de.elbevia.picapport.PicApportProperties;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ImageIcon;

import net.brarara.util.GenImage;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

/**
 * This Servlet delivers the content of the filesystem or the internal
 * resource pool
 *
 */
public class PicApportResourceServlet extends HttpServlet {

    //other URLs for which a deep link might be requested
    protected static final String PICAPPORT_URL = "picapport";
    protected static final String PICAPPORT_FOLDER_URL = "picapport_folder";

    //Parameter for the servlets
    public static final String VID = "vid";
    public static final String ROOTID = "rootid";
    public static final String FOLDER = "folder";
    public static final String QUERY = "query";
    public static final String SORT = "sort";
    public static final String VIEW = "view";
    public static final String INDEX = "index";
    public static final String CX = "cx";
    public static final String CY = "cy";
    public static final String QID = "qid";

    public static final String SQ = "sq";
    public static final String MRID = "mrid";

    public static final String SEL = "sel";
    
    public static final String SID = "sid";

    /**
     * Escaping of special Characters for HTML pages
     */
    private static String[] ESC_CHARS_HTML = new String[]{"<", ">", "&", "\u00e4", "\u00f6", "\u00fc", "\u00c4", "\u00d6", "\u00dc"};
    /**
     * Matched by position with ESC_CHARS_HTML: the character at index i is replaced by the entity
     * at the same index, so < becomes &lt;. Both arrays must keep the same length and order.
     */
    private static String[] ESC_VALS_HTML = new String[]{"&lt;", "&gt;", "&amp;", "&auml;", "&ouml;", "&uuml;", "&Auml;", "&Ouml;", "&Uuml;"};

    private static String[] ESC_CHARS_JS_STRING = new String[]{"'", "\"", "\\"};
    /**
     * The JavaScript replacements use hex escapes, so a single quote becomes \x27 and a backslash
     * is doubled.
     */
    private static String[] ESC_VALS_JS_STRING = new String[]{"\\x27", "\\x22", "\\\\"};

    private static String[] ESC_ENTITY_FOR_VARS_S = new String[]{"'", "\""};
    /**
     * Here quotes become HTML entities, and every other character is left unchanged.
     */
    private static String[] ESC_ENTITY_FOR_VARS_T = new String[]{"&apos;", "&quot;"};

    public static final String SERVLET_PATH = "/";

    /**
     * Classpath prefix; a request path such as /index.html is looked up as this root followed by
     * that path.
     */
    private static final String RESOURCE_ROOT = "de/elbevia/picapport/server/web";

    protected InputStream getResource(HttpServletRequest request, HttpServletResponse response, String requestedResource) {
        // Theme images are looked up on disk only after the properties report ready; before that,
        // or when the file is absent, the path falls through to the later lookups.
        if (PicApportProperties.getInstance().isReady()) {
            if (requestedResource.startsWith("/images/")) {
                try {
                    if (!requestedResource.contains("..")) {
                        // substring(8) strips the eight-character /images/ prefix, so
                        // /images/logo.png maps to themes/logo.png in the PicApport home.
                        File f = PicApportProperties.getInstance().getFileInPicApportHome("themes" + File.separatorChar + requestedResource.substring(8));
                        if (f.exists()) {
                            return new FileInputStream(f);
                        }
                    }
                } catch (Exception e) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpException(e);
                    } else {
                        GenLog.dumpExceptionError("PicApportResourceServlet.getImageResource", e);
                    }
                }
            }
        }
        if (requestedResource.startsWith("/designs/")) {
            try {
                if (!requestedResource.contains("..")) {
                    // The design directory is fetched from the design manager on every request
                    // rather than cached here.
                    File f = new File(PicApportDesignManager.getInstance().getDesignDirectrory().getAbsolutePath() + File.separator + requestedResource.substring(8));
                    if (f.exists()) {
                        return new FileInputStream(f);
                    }
                }
            } catch (Exception e) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(e);
                } else {
                    GenLog.dumpExceptionError("PicApportResourceServlet.getDesignResource", e);
                }
            }
        }
        if (requestedResource.startsWith("/nls/")) {
            // nls paths never reach the generic classpath lookup below, because getNlsResource
            // handles its own fallback.
            return getNlsResource(request, response, requestedResource);
        }

        // Returns null when the classpath has no such entry, and doGet turns that null into a 404.
        return PicApportResourceServlet.class.getClassLoader().getResourceAsStream(RESOURCE_ROOT + requestedResource);
    }

    /**
     * For .html only, the language of the JVM default locale is inserted before the suffix. With
     * language de, /nls/help.html first tries /nls/help_de.html. Other suffixes, and localized
     * pages that are missing, use the path as given.
     */
    protected InputStream getNlsResource(HttpServletRequest request, HttpServletResponse response, String requestedResource) {
        InputStream in = null;
        try {
            if (requestedResource.endsWith(".html")) {
                String lang = "_" + Locale.getDefault().getLanguage();
                String rres = requestedResource.substring(0, requestedResource.length() - ".html".length()) + lang + ".html";
                in = PicApportResourceServlet.class.getClassLoader().getResourceAsStream(RESOURCE_ROOT + rres);
                if (in != null) {
                    //suitable file found
                    return in;
                }
            }
        } catch (Exception e) {
            //if nls-resource is not ok, use the default-resource
        }
        //try to used default resource
        in = PicApportResourceServlet.class.getClassLoader().getResourceAsStream(RESOURCE_ROOT + requestedResource);
        return in;
    }

    protected String getContentType(HttpServletRequest request, HttpServletResponse response, String requestedResource) {
        // The path is lowercased and trimmed first, so /Style.CSS is still served as CSS; any
        // suffix not listed falls back to text/html.
        String t = requestedResource.toLowerCase().trim();
        String ret = "text/html; charset=utf-8";
        if (t.endsWith(".css")) {
            ret = "text/css; charset=utf-8";
        } else if (t.endsWith(".js")) {
            ret = "text/javascript; charset=utf-8";
        } else if (t.endsWith(".html")) {
            ret = "text/html; charset=utf-8";
        } else if (t.endsWith(".gif")) {
            ret = "image/gif";
        } else if (t.endsWith(".png")) {
            ret = "image/png";
        } else if (t.endsWith(".appcache")) {
            ret = "text/cache-manifest";
        } else if (t.endsWith(".svg")) {
            ret = "image/svg+xml";
        } else if (t.endsWith(".eot")) {
            ret = "application/vnd.ms-fontobject";
        } else if (t.endsWith(".ttf")) {
            ret = "application/font-sfnt";
        } else if (t.endsWith(".woff")) {
            ret = "application/font-woff";
        }

        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("PicApportResourceServlet.getContentType:" + t + "=" + ret);
        }
        return ret;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The servlet path, not the full request URI, selects the resource.
        String rs = request.getServletPath();
        if (rs == null) {
            //we can't deliver resources for empty requests ==> 404
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        } else if (rs.equals("/") || rs.trim().equals("")) {
            //we redirect the root-request 
            //on the filesystem 
            response.sendRedirect("/index.html");
        } else {
            //At this point we try to find the requested resource in the
            //filesystem
            response.setHeader("Cache-Control", "no-cache, max-age=0, must-revalidate");
            response.setHeader("Pragma", "no-cache");
            response.setCharacterEncoding("UTF-8");

            // Example: /images/a.png is tried in the theme folder first, then on the classpath
            // under RESOURCE_ROOT.
            InputStream in = getResource(request, response, rs);
            if (in != null) {
                try {
                    // IFM_DF is a shared SimpleDateFormat, which is not thread-safe, so formatting
                    // is serialized on it.
                    synchronized (IFM_DF) {
                        response.setHeader("Date", IFM_DF.format(System.currentTimeMillis()));
                    }
                    response.setHeader("Connection", "keep-alive");
                    String ct = getContentType(request, response, rs);
                    if (ct != null) {
                        response.setHeader("Content-Type", ct);
                    }
                    //copy the resource to the response-stream
                    OutputStream out = response.getOutputStream();

                    // Copies in 10 KB chunks and flushes after each one; the loop stops when read
                    // returns -1 at the end of the stream, or 0.
                    byte b[] = new byte[10240];
                    int len;
                    while ((len = in.read(b)) > 0) {
                        out.write(b, 0, len);
                        out.flush();
                    }
                    out.close();
                } finally {
                    // Closed in finally so the file or classpath stream is released even when
                    // writing to the client fails.
                    in.close();
                }
            } else {
                //we can't deliver the requested resource ==> 404
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        }
    }

    /**
     * Any failure returns defaultValue, including a missing parameter, since parseInt of null
     * throws; "12" yields 12 and "abc" yields the default.
     */
    protected int getOptionalIntFromParameter(HttpServletRequest request, String parmName, int defaultValue) {
        int ret = defaultValue;
        try {
            String t = request.getParameter(parmName);
            ret = Integer.parseInt(t);
        } catch (Exception e) {
            ret = defaultValue;
        }
        return ret;
    }

    protected boolean getOptionalBooleanFromParameter(HttpServletRequest request, String parmName, boolean defaultValue) {
        boolean ret = defaultValue;
        try {
            String t = request.getParameter(parmName);
            // Boolean.parseBoolean never throws, so only "true" or "false" is parsed; a missing or
            // unrecognised value keeps defaultValue.
            if ("true".equalsIgnoreCase(t) || "false".equalsIgnoreCase(t)) {
                ret = Boolean.parseBoolean(t);
            }
        } catch (Exception e) {
            ret = defaultValue;
        }
        return ret;
    }

    //Formatter fuer das Erstellen der Response
    private static final DateFormat IFM_DF = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'");

    private static Object noAccessSem = new Object();
    private static volatile BufferedImage noAccessImage = null;

    /**
     * Built once from the bundled access-denied icon on first use and shared by all subclasses.
     * The lock prevents a double build, and the volatile field publishes the result to other
     * threads.
     */
    protected BufferedImage getNoAccessImage() {
        synchronized (noAccessSem) {
            if (noAccessImage == null) {
                ImageIcon ii = GenImage.iconFactory("access-denied.jpg");
                noAccessImage = new BufferedImage(ii.getIconWidth(), ii.getIconHeight(), BufferedImage.TYPE_INT_RGB);
                noAccessImage.getGraphics().drawImage(ii.getImage(), 0, 0, null);
            }
        }
        return noAccessImage;
    }

    public static String createUrlStringForLink(HttpServletRequest request, String path, String parms) {
        StringBuffer sb = new StringBuffer();
        // A configured external address takes precedence over the address the request arrived on.
        if (PicApportProperties.getInstance().getServerExternalAddressForSharedLinks() != null) {
            sb.append(PicApportProperties.getInstance().getServerExternalAddressForSharedLinks());
        } else {
            sb.append(getServerPortAndProtocolFromReq(request));
        }
        sb.append(path).append(parms != null ? "?" + parms : "");
        return sb.toString();
    }

    public static String getServerPortAndProtocolFromReq(HttpServletRequest req) {
        StringBuffer sb = new StringBuffer();
        sb.append(req.getScheme()).append("://").append(req.getServerName()).append(
                ("http".equals(req.getScheme()) && req.getServerPort() == 80
                || "https".equals(req.getScheme()) && req.getServerPort() == 443 ? "" : ":" + req.getServerPort()));
        return sb.toString();
    }

    /**
     * Escaping of JavaScript-Strings (ungueltige Zeichen in Strings werden
     * ersetzt)
     */
    public static final String escapeJavaScriptString(String st) {
        return StringUtil.substString(st, ESC_CHARS_JS_STRING, ESC_VALS_JS_STRING);
    }

    public static final String escapeEntitiesForVars(String st) {
        return StringUtil.substString(st, ESC_ENTITY_FOR_VARS_S, ESC_ENTITY_FOR_VARS_T);
    }

    /**
     * Generischer Escaper fuer HTML
     */
    public static final String escapeHtml(String str) {
        return StringUtil.substString(str, ESC_CHARS_HTML, ESC_VALS_HTML);
    }

    /**
     * On an encoding failure the input is returned unchanged; URLEncoder applies form encoding, so
     * a space becomes +.
     */
    protected static final String escapeURL(String url) {
        String ret = url;
        try {
            ret = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
        }
        return ret;
    }

}
