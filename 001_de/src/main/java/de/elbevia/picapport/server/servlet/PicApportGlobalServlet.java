package de.elbevia.picapport.server.servlet;

import de.elbevia.picapport.PicApport;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.PicApportStatus;
import de.elbevia.picapport.directoryservices.RelativeFolder;
import de.elbevia.picapport.server.PicApportSession;
import de.elbevia.picapport.userservices.UserManager;

import java.io.File;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;
import net.brarara.util.Version;

import org.apache.commons.io.FileUtils;

/**
 * <h3>Class: PicApportGlobalServlet</h3>
 * <p/>
 * This servlet handles the picapport requests.
 *
 *
 */
public class PicApportGlobalServlet extends PicApportServerPageServlet {


    protected static final transient ResourceBundle res =
            ResourceBundle.getBundle( "de.elbevia.picapport.Res" );

    private static final String PA_JQM_THEME = "css/picapport_theme.min.css";
    private static final String PA_JQM_THEME_ICONS = "css/jquery.mobile.icons.min.css";
    private static final String PA_JQM_THEME_STRUCT = "css/jquery.mobile.structure-1.4.5.min.css";
    private static final String JQ_JS = "js/jquery-2.1.4.min.js";
    private static final String JQM_JS = "js/jquery.mobile-1.4.5.min.js";
    private static final String BIGSCREEN_JS = "js/bigscreen-2-0-5-min.js";
    private static final String ROWGRID_JS = "js/jquery.row-grid.min.js";
    private static final String ICON_PACK_CSS = "css/icon-pack-custom.css";

    private static final String LEAFLET_JS = "js/leaflet.min.js";
    private static final String LEAFLET_CSS = "css/leaflet.css";

    /**
     * File names built with the build type resolve to a different file per build type, so a file
     * must exist on disk for every build type that is shipped.
     */
    private static final String GEOCODER_JS = "js/Control.Geocoder-" + 
              PicApport.getBuildTypeForFiles() + ".js";
    private static final String GEOCODER_CSS = "css/Control.Geocoder.css";

    private static final String LF_EASYBUTTON_JS = "js/easy-button-" +
            PicApport.getBuildTypeForFiles() + ".js";
    private static final String LF_EASYBUTTON_CSS = "css/easy-button-" +
            PicApport.getBuildTypeForFiles() + ".css";

    private static final String LF_PRUNE_CSS = "css/LeafletStyleSheet.css";
    private static final String LF_PRUNE_JS = "js/PruneCluster-" +
            PicApport.getBuildTypeForFiles() + ".js";


    public static final String JS_DROPZONE = "js/dropzone-" + 
              PicApport.getBuildTypeForFiles() + ".js";
    public static final String JS_QRCODE_JQ = "js/jquery.qrcode-" +
            PicApport.getBuildTypeForFiles() + ".js";
    public static final String JS_QRCODE = "js/qrcode-" +
            PicApport.getBuildTypeForFiles() + ".js";
    public static final String IMAGEVIEWER_CSS = "css/imageviewer-" + 
              PicApport.getBuildTypeForFiles() + ".css";
    public static final String IMAGEVIEWER_JS = "js/imageviewer-" + 
              PicApport.getBuildTypeForFiles() + ".js";

    public static final String JS_TASKBAR = "js/taskbar-" + 
              PicApport.getBuildTypeForFiles() + ".js";
    public static final String PA_JS_MOBILE_INIT = 
             "js/picapport-mobileinit-" +
            PicApport.getBuildTypeForFiles() + ".js";
    private static final String PA_JS_UTILS =
            "js/picapport-utils-" +
            PicApport.getBuildTypeForFiles() + ".js";
    private static final String PA_JS_GLOBAL =
            "js/picapport-global-" +
            PicApport.getBuildTypeForFiles() + ".js";
    private static final String PA_JS_HOME =
            "js/picapport-page-start-" +
            PicApport.getBuildTypeForFiles() + ".js";
    private static final String PA_JS_DB =
            "js/picapport-db-" +
            PicApport.getBuildTypeForFiles() + ".js";
    private static final String PA_JS_PAGE_HOME =
            "js/picapport-page-home-" +
            PicApport.getBuildTypeForFiles() + ".js";
    public static final String PA_JS_PAGE_USER_MGMT =
            "js/picapport-page-usermanagement-" +
            PicApport.getBuildTypeForFiles() + ".js";
    private static final String PA_JS_PAGE_THUMBS =
            "js/picapport-page-thumbs-" +
            PicApport.getBuildTypeForFiles() + ".js";
    private static final String PA_JS_PAGE_SLIDESHOW =
            "js/picapport-page-slideshow-" +
            PicApport.getBuildTypeForFiles() + ".js";
    private static final String PA_JS_PAGE_MAP =
            "js/picapport-page-map-" +
            PicApport.getBuildTypeForFiles() + ".js";

    public final static String PA_CSS = "css/picapport-" +
            PicApport.getBuildTypeForFiles() + ".css";
    public final static String PA_CSS_FONT = "css/picapport-font-" +
            PicApport.getBuildTypeForFiles() + ".css";

    /**
     * Stylesheets are emitted in this order, so a later file overrides rules of an earlier one;
     * the PicApport and custom icon styles follow the jQuery Mobile theme files.
     */
    private static final String[] ALL_CSS_FILES =
    {
        PA_JQM_THEME,
        PA_JQM_THEME_ICONS,
        PA_JQM_THEME_STRUCT,
        PA_CSS,
        PA_CSS_FONT,
        ICON_PACK_CSS,
        IMAGEVIEWER_CSS,
        LEAFLET_CSS,
        GEOCODER_CSS,
        LF_EASYBUTTON_CSS,
        LF_PRUNE_CSS
    };

    /**
     * Script order matters: jQuery loads first, the mobile-init script must come after it but
     * before jQuery Mobile so its handlers are bound before the framework starts, and the
     * picapport page scripts come last because they rely on the libraries listed above them.
     */
    private static final String[] ALL_JS_FILES =
    {
        JQ_JS,

        PA_JS_MOBILE_INIT,
        JQM_JS,
        IMAGEVIEWER_JS,
        BIGSCREEN_JS,
        ROWGRID_JS,
        LEAFLET_JS,
        GEOCODER_JS,
        LF_EASYBUTTON_JS,
        LF_PRUNE_JS,

        JS_DROPZONE,
        JS_QRCODE_JQ,
        JS_QRCODE,

        JS_TASKBAR,

        PA_JS_UTILS,
        PA_JS_DB,
        PA_JS_GLOBAL,
        PA_JS_PAGE_HOME,
        PA_JS_PAGE_USER_MGMT,
        PA_JS_PAGE_THUMBS,
        PA_JS_PAGE_SLIDESHOW,
        PA_JS_PAGE_MAP
    };

    /*****
     *  This method fills the data-theme="a" tags in <head> of page
     *
     ****/
    public String parseDataTheme( HttpServletRequest req) {
        // A theme given in the request wins; when parseTheme yields null the session default is
        // used.
        String paramTheme = PicApportProperties.parseTheme( req.getParameter("theme"));
        return (paramTheme != null ? paramTheme : PicApportSession.getProperties().getDefaultTheme() );
    }


    /*****
     *  This method creates <meta> tags
     *
     ****/
    public String parseMeta( HttpServletRequest req) {
        String metatags =
        // Description for search engines
        "<meta name='description' content='PicApport - a simple Photo-Viewer' /> \n" +
        // Author
        "<meta name='author' content='Example Vendor Ltd' /> \n" +
        // Viewport settings, scaling disabled
        "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no' /> \n" +
        // On SAFARI/iOS: If you set this to 'yes', the web app will load in fullscreen mode, without toolbars, navigation buttons and address bar
        "<meta name='apple-mobile-web-app-capable' content='yes' /> \n" +
        // On SAFARI/iOS: status bar style for fullscreen mode
        "<meta name='apple-mobile-web-app-status-bar-style' content='black-translucent' /> \n" +
        // On Android/Chrome: web app capable
        "<meta name='mobile-web-app-capable' content='yes' /> \n" +
        // Make IE use edge rendering and Google Chrome Frame if installed
        "<meta http-equiv='X-UA-Compatible' content='IE=Edge,chrome=1' /> \n" ;

        return metatags;
    }

    /*****
     *  This method creates <link> for favourite images
     *
     ****/
    public String parseFavico( HttpServletRequest req) {

        String favicoLinks =
        "<link rel='shortcut icon' href='images/picapport_favicon.png' type='image/png' /> \n" +
        "<link rel='icon' href='images/picapport_favicon.png' type='image/png' /> \n" +

        // Use various apple touch icons for iOS
        "<link rel='apple-touch-icon' href='images/picapport_apple_touch_icon.png' /> \n" +
        "<link rel='apple-touch-icon' sizes='57x57' href='images/picapport-apple-touch-icon-57x57.png' /> \n" +
        "<link rel='apple-touch-icon' sizes='76x76' href='images/picapport_apple_touch_icon-ipad.png' /> \n" +
        "<link rel='apple-touch-icon' sizes='114x114' href='images/picapport-apple-touch-icon-114x114.png' /> \n" +
        "<link rel='apple-touch-icon' sizes='120x120' href='images/picapport_apple_touch_icon-iphone-retina.png' /> \n" +
        "<link rel='apple-touch-icon' sizes='144x144' href='images/picapport-apple-touch-icon-144x144.png' /> \n" +
        "<link rel='apple-touch-icon' sizes='152x152' href='images/picapport_apple_touch_icon-ipad-retina.png' /> \n" +
        "<link rel='apple-touch-icon' href='images/picapport_apple_touch_icon.png' /> \n" +

        // iOS startup image
        "<link rel='apple-touch-startup-image' href='images/splash_320px_colour.png' /> \n" +

        // Generic icons
        "<link rel='shortcut icon' sizes='196x196' href='images/picapport_196x196_icon.png' /> \n" +
        "<link rel='shortcut icon' sizes='128x128' href='images/picapport_128x128_icon.png' /> \n" +

        // Windows tile icons
        "<meta name='picapport-msapplication-square70x70logo' content='images/smalltile.png' /> \n" +
        "<meta name='picapport-msapplication-square150x150logo' content='images/mediumtile.png' /> \n" +
        "<meta name='picapport-msapplication-wide310x150logo' content='images/widetile.png' /> \n" +
        "<meta name='picapport-msapplication-square310x310logo' content='images/largetile.png' /> \n" ;

        return favicoLinks;
    }

    /*****
     *  This method creates <link> and <script> tags
     *
     ****/
    public String parseIncludes( HttpServletRequest req) {

        StringBuilder incs = new StringBuilder();
        // CSS links are written before scripts so styles are known when the scripts run; both
        // loops keep the array order.
        for (String fileName : ALL_CSS_FILES) {
            incs.append( "<link rel='stylesheet' type='text/css' href='" + fileName + "' /> \n");
        }
        for (String fileName : ALL_JS_FILES) {
            incs.append( "<script type='text/javascript' src='" + fileName + "' ></script> \n");
        }

        return incs.toString();
    }

    /*****
     *  This method lists all css and js files, one path per line
     *
     ****/
    public String parseAllScriptsAndCSS( HttpServletRequest req) {

        StringBuilder incs = new StringBuilder();
        // Same list and order as the include tags, but as absolute paths one per line, so a new
        // file only has to be added to the arrays to show up in both outputs.
        for (String fileName : ALL_CSS_FILES) {
            incs.append( "/" + fileName + "\n");
        }
        for (String fileName : ALL_JS_FILES) {
            incs.append( "/" + fileName + "\n");
        }

        return incs.toString();
    }


    /*****
      * <version><p>Parse parameter $$version$$ and return current PicApport version
      ****/
    public String parseVersion( HttpServletRequest req) {
       return PicApport.getVersionString();
    }

    /*****
      * <versionabout><p>Parse parameter $$versionabout$$ and return string for about dialog
      ****/
    public String parseVersionAbout( HttpServletRequest req) {
       return PicApport.getVersionStringForAbout();
    }

    public String parseCopyright( HttpServletRequest req) {
       return Version.getCopyrightString();
    }


    public String parseServletPath(HttpServletRequest req) {
        return "/picapport";
    }

    
    /*****
     * <ccusercrypt>parseCcUserManager2CryptCode</ccusercrypt>
     *
     *****/
    public String parseCcUserManager2CryptCode(HttpServletRequest req) {        
        // On any failure an empty string goes into the page instead of an error, so the page still
        // renders without the crypt script.
        String ret = "";
        try {
            UserManager userManager = UserManager.getInstance();
            ret = userManager.getCcum().getCryptJS().getJavascriptAsString();        
        } catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG) ) {
                GenLog.dumpException(ex);
            } else {
                GenLog.dumpExceptionError( "PicApportGlobalServlet.parseCcUserManager2CryptCode", ex);
            }     
        }
        return ret;
    }
    
    
    /*****
     * <userlanguage>parseUserLanguage</userlanguage>
     *
     *****/
    public String parseUserLanguage(HttpServletRequest req) {        
        
        // This is the language of the server JVM, not of the browser that sent the request.
        return System.getProperty("user.language");
                
    }
    
    
    /*****
     * <ccusercryptversion>parseCcUserManager2CryptCodeVersion</ccusercryptversion>
     *
     *****/
    public String parseCcUserManager2CryptCodeVersion(HttpServletRequest req) {        
        UserManager userManager = UserManager.getInstance();
        return userManager.getCcum().getCryptJSVersion();        
    }


    /*****
     * <p>Parse parameter $$appcachetimestamp$$ and return current html5 appcache timestamp
     *
     *****/
    public String parseAppcacheTimestamp( HttpServletRequest req) {
        return PicApportStatus.getInstance().getAppCacheVersion();
    }


    /*****
     * <p>Parse parameter $$currenttimeinmillis$$ and return current time in millis for millis timestamp in js-Code
     *
     *****/
    public String parseCurrentTimeInMillis( HttpServletRequest req) {
      return "" + System.currentTimeMillis();
    }



    /*****
     * <p>Parse from request parameter to path string<br>
     * rootid and folder are arrays of same length
     *****/
    public String parsePathFromReq( HttpServletRequest req) {

        return RelativeFolder.createIdString(req.getParameter("rootid"), req.getParameter("folder"));
    }


    /*****
     * <p>Parse parameter $$cachemanifest$$ to the manifest statement in html header<br>
     * If the user does not want to have manifest an empty string is delivered
     *****/
    public String parseCacheManifest( HttpServletRequest req) {
      // An empty string drops the manifest attribute entirely, so browsers do not use offline
      // caching when offline mode is off.
      if (!PicApportProperties.getInstance().isAllowOfflineMode()) {
        return "";
      } else {
        return "manifest=\"picapport.appcache\"";
      }
    }

    /*******************************************************************
     *
     * PARAMETER HANDLING
     *
     *******************************************************************
     *
     **/



    /* Parse Client wait time millis for fast requests
       $$parclienttimeoutshortmillis$$
     */
    public String parseParClientTimeoutShortMillis(HttpServletRequest req) {
        return ""  + PicApportSession.getProperties().getClientTimeoutShortMillis();
    }

    /* Parse Client wait time millis for slow requests
     * $$parclienttimeoutlongmillis$$
     */
    public String parseParClientTimeoutLongMillis(HttpServletRequest req) {
        return ""  + PicApportSession.getProperties().getClientTimeoutLongMillis();
    }


    /* Parse Client default view time millis for slide shows
     * $$parclientdefaultviewtimemillis$$
     */
    public String parseParClientDefaultViewTimeMillis(HttpServletRequest req) {
        return ""  + PicApportSession.getProperties().getClientDefaultViewTimeMillis();
    }

    /* Parse Client default view time in seconds for slide shows
     * $$parclientdefaultviewtimeseconds$$
     */
    public String parseParClientDefaultViewTimeSeconds(HttpServletRequest req) {
        // Integer division truncates, e.g. 7500 ms becomes 7 seconds.
        return ""  + (PicApportSession.getProperties().getClientDefaultViewTimeMillis() / 1000);
    }




    /* Parse Client number of thumbs before pause
     * $$parclientnumthumbsbeforepause$$
     */
    public String parseParClientNumThumbsBeforePause(HttpServletRequest req)
    {
        return "" + PicApportSession.getProperties().getNumThumbsBeforePause();
    }

    /*
    Parse size of thumbs (height in pixel)
    $$parclientphysicalthumbheight$$
     */
    public String parseParClientPhysicalThumbHeight(HttpServletRequest req)
    {
        return "" + PicApportSession.getProperties().getThumbHeight();
    }

    /*
    Parse size of thumbs (height in pixel)
    $$parclientcssthumbheight$$
     */
    public String parseParClientCssThumbHeight(HttpServletRequest req)
    {
        return "" + PicApportSession.getProperties().getClientCssThumbHeight();
    }


    /*
    Parse maximum number of markers on map
    $$pargeomaxmarkers$$
     */
    public String parseParGeoMaxMarkers(HttpServletRequest req)
    {
        return "" + PicApportSession.getProperties().getGeoMaxMarkers();
    }

    /*
    Parse cluster size in pixel
    $$pargeoclustersize$$
     */
   public String parseParGeoClusterSize(HttpServletRequest req)
    {
        return "" + PicApportSession.getProperties().getGeoClusterSize();
    }

   /*
    Parse marker margin in pixel
    $$pargeomarkermargin$$
     */
   public String parseParGeoMarkerMargin(HttpServletRequest req)
    {
        return "" + PicApportSession.getProperties().getGeoMarkerMargin();
    }

    /*
    Parse number of zoom when to show single images in map
    $$pargeomaxzoom$$
     */
    public String parseParGeoMaxZoom(HttpServletRequest req)
    {
        return "" + PicApportSession.getProperties().getGeoMaxZoom();
    }

    /* Parse PicApport version as Value for e.g. client init to identify mismatching versions
     * $$parversionasvalue$$
     */
    public String parseParVersionAsValue(HttpServletRequest req) {
        return ""  + PicApport.getVersionAsValue();
    }

    /* Parse Max Zoom of image viewer
     * $$parclientviewermaxzoom$$
     */
    public String parseParClientViewerMaxzoom(HttpServletRequest req) {
        return ""  + PicApportSession.getProperties().getClientViewerMaxzoom();
    }


    /* Parse Snap of image viewer
     * $$parclientviewersnapview$$
     */
    public String parseParClientViewerSnapview(HttpServletRequest req) {
        return ""  + PicApportSession.getProperties().getClientViewerSnapview();
    }


    /* Parse if Original Image should be loaded on swipe gesture
     * or always as direct preview in overlay
     * $$parclientloadoriginalwithgesture$$
     */
    public String parseParClientLoadOriginalWithGesture(HttpServletRequest req) {
        return ""  + PicApportSession.getProperties().getClientLoadOriginalWithGesture();
    }

    


    /**
     * Builds the hash string from two stored property values
     *
     * @param req the request
     *
     * @return Hash
     */
    public String parseHash( HttpServletRequest req) {
      // Until the properties are ready a fixed text is returned, so the stored values are only
      // read once they can be loaded.
      if (!PicApportSession.getProperties().isReady()) {
          return res.getString( " public ".trim());
      } else {
          String pia = PicApportSession.getProperties().getVal( "Pia:Sane");
          String nia = PicApportSession.getProperties().getVal( "Nia:mies");
          return StringUtil.getFormattedString( res, "  private ".trim(), pia, nia);
      }
    }

    /*
     * Creates a hash value over the client parameters, the PicApport version
     * and the files in the themes directory so that the browser
     * notices changed settings
     */
    public String parseUserThemeHash( HttpServletRequest req) {
        // Every value that changes the generated client files is joined with ';', so a change in
        // any of them changes the resulting hash and the browser reloads. A new client parameter
        // has to be appended here as well.
        StringBuilder buff = new StringBuilder();
        PicApportProperties props = PicApportSession.getProperties();
        buff.append( props.getClientTimeoutShortMillis() + ";" );
        buff.append( props.getClientTimeoutLongMillis() + ";" );
        buff.append( props.getNumThumbsBeforePause() + ";" );
        buff.append( props.getThumbHeight() + ";" );
        buff.append( props.getClientCssThumbHeight() + ";" );
        buff.append( props.getClientDefaultViewTimeMillis() + ";" );
        buff.append( props.getGeoMaxMarkers() + ";" );
        buff.append( props.getGeoClusterSize() + ";" );
        buff.append( props.getGeoMarkerMargin() + ";" );
        buff.append( props.getGeoMaxZoom() + ";" );
        buff.append( PicApport.getVersionAsValue()  + ";" );
        buff.append( props.getClientViewerMaxzoom() + ";" );
        buff.append( props.getClientViewerSnapview() + ";" );
        buff.append( props.getClientLoadOriginalWithGesture() + ";" );
        buff.append( props.getVal( "N.a.m.e." )  + ";" );

        try {
            // The theme file list is only added when the properties are ready; otherwise the hash
            // covers the parameters alone.
            if (props.isReady()) {
                File f = props.getFileInPicApportHome("themes");
                if (f.isDirectory()) {
                    buff.append("Themes:");
                    File listFiles[] = f.listFiles();
                    // Name, modification time and length of each visible plain file go into the
                    // hash, so editing, adding or removing a theme file changes it.
                    for (File ff : listFiles) {
                        if (!ff.isDirectory() && !ff.isHidden()) {
                            buff.append(ff.getName()).append(":").append(ff.lastModified()).append(":").append(ff.length()).append(";");
                        }
                    }
                } else {
                    buff.append("Theme directory does not exist");
                }
            }
        } catch ( Exception ee ) {
            // Errors are logged and marked in the text so the hash still has a value and the page
            // keeps working.
            buff.append( "Theme Error occured");
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG) ) {
                GenLog.dumpException( ee);
            } else {
                GenLog.dumpExceptionError( "PicApportGlobalServlet.parseUserThemeHash", ee);
            }
        }


        // reduce the complete buff into a single number
        // showing modifications
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG) ) {
            // At trace level 4 the readable text is returned instead of the hash so it can be
            // checked which value changed.
            return buff.toString();
        } else {
            // String.hashCode is stable across runs for the same text, so an unchanged setup
            // always gives the same number.
            return "" + buff.toString().hashCode();
        }
    }

    public String parseUserThemeCss( HttpServletRequest req) {
        String cssValue = "";

        // Returns an empty string if the properties are not ready or the file cannot be read, so a
        // missing picapport.css is not an error.
        if (PicApportSession.getProperties().isReady()) {
            try {
                File f = PicApportSession.getProperties().getFileInPicApportHome(
                        "themes" + File.separatorChar + "picapport.css");

                cssValue =  FileUtils.readFileToString(f, "UTF8");

            } catch ( Exception ee ) {
                cssValue = "";
            }
        }
        return cssValue;
    }

}
