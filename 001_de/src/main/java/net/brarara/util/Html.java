package net.brarara.util;

import java.net.URL;

/**
 * Some constant strings to display beautify reason texts and as an interface to 
 * create html texts dynamically
 *
 */
public class Html {

	/**
	 * This instance exists only to provide a class for resource lookups relative to this package.
	 */
	private static Html html = new Html();
	
	public static final String COLOR_TITLE          = "#44494D";
	public static final String DOKBODY        = "<body style=\"font-family: sans-serif,Arial; font-size: 12pt\">";
	public static final String DOKSTART       = "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">";
	public static final String DOKEND         = "</body></html>";
	
	public static final String FONTPLUS1      = "<font size=\"+1\">";
	public static final String FONTMINUS1     = "<font size=\"-1\">";
	public static final String FONTSANSSERIF  = "<font face=\"Sans-Serif\">";
	public static final String FONTALARM      = "<font style=\"font-size:13pt; color:#FF0000\">";
	public static final String FONTRED        = "<font color=\"#FF0000\">";
	public static final String FONTDARKORANGE = "<font color=\"#FF8070\">";
	public static final String FONTGREEN      = "<font color=\"#00FF00\">";
	public static final String FONTDARKGREEN  = "<font color=\"#008000\">";
	public static final String FONTBLUE       = "<font color=\"#0000FF\">";
	public static final String FONTDARKBLUE   = "<font color=\"#44494D\">";
	public static final String FONTBLACK      = "<font color=\"#000000\">";
	public static final String FONTEND        = "</font>";
	
	public static final String HTMLSTART      = "<html><body><font size=\"-1\"><p>";
	public static final String HTMLEND        = "</font></body></html>";
	
	public static final String HR             = "<hr>";
	public static final String HRNOSHADE      = "<hr noshade=\"noshade\">";
	public static final String P              = "<p>";
	public static final String PS             = "<p>";
	public static final String PE             = "</p>";
	public static final String PCENTER        = "<p align=center>";
	public static final String PLEFT          = "<p align=left>";
	public static final String PRIGHT         = "<p align=right>";
	public static final String BR             = "<br/>";
	public static final String DS             = "<b>";
	public static final String DE             = "</b>";
	public static final String BS             = "<b>";
	public static final String BE             = "</b>";
	public static final String IS             = "<i>";
	public static final String IE             = "</i>";
	public static final String US             = "<u>";
	public static final String UE             = "</u>";
	public static final String OLS            = "<ol>";
	public static final String OLE            = "</ol>";
	public static final String LIS            = "<li>";
	public static final String LIE            = "</li>";
	public static final String PRES            = "<pre>";
	public static final String PREE            = "</pre>";
	
	private static boolean isWebServer = false;
	
	public static void setIsWebServer(boolean isWeb) {
		isWebServer = isWeb;
	}
	
	/**
	 * Resolves an image to a classpath URL when one exists. In web-server mode the image is always
	 * referred to as "img?name=" plus the path, without the directory.
	 */
	private static String resolveImageFile(String directory, String path) {
		
		String filename = directory + path;
		// A name without a leading slash is resolved relative to the net/brarara/util package.
		URL url = html.getClass().getResource(filename);
		
		if (isWebServer) {
			url = null;
			filename =  "img?name=" + path;
		}
		
		if (url != null) {
			return(url.toExternalForm());
		} else {
            // This branch is reached when the resource is missing or web-server mode is set. The
            // name is trimmed, but the classpath URL is not.
            return filename.trim();
		}

	}
	
	/**
	 * The path is inserted into the attribute without escaping, so a quote in it ends the src
	 * value.
	 */
	public final static String image(String directory, String path) {
		
	
		return ("<img src=\"" + resolveImageFile(directory, path) + "\">");
	}
	
	public final static String imageCenter(String directory, String path) {
		
		return ("<img src=\"" + resolveImageFile(directory, path) + "\" align=middle>");
	}

	
	private Html() {
	}
	
	public static void main(String[] args) {
		
		System.out.println(image("images/", "16-Truck.gif"));
		
	}

	
	/**
	 * Encloses the passed text between &lt;b&gt; and &lt;/b&gt;
	 *  @param text text to enclose with bold html tags 
	 */
	public static String bold(String text) {
		// The text is inserted without HTML escaping; this applies to all tag wrappers below.
		return new StringBuffer().append("<b>").append(text).append("</b>").toString();
	}

	/**
	 * Encloses the passed text between &lt;i&gt; and &lt;/i&gt;
	 *  @param text text to enclose with italic html tags 
	 */
	public static String italic(String text) {
		return new StringBuffer().append("<i>").append(text).append("</i>").toString();
	}

	/**
	 * Encloses the passed text between &lt;h1&gt; and &lt;/h1&gt;
	 *  @param text text to enclose with h1 html tags 
	 */
	public static String h1(String text) {
		return new StringBuffer().append("<h1>").append(text).append("</h1>").toString();
	}

	/**
	 * Encloses the passed text between &lt;h2&gt; and &lt;/h2&gt;
	 *  @param text text to enclose with h2 html tags 
	 */
	public static String h2(String text) {
		return new StringBuffer().append("<h2>").append(text).append("</h2>").toString();
	}

	/**
	 * Encloses the passed text between &lt;h3&gt; and &lt;/h3&gt;
	 *  @param text text to enclose with h3 html tags 
	 */
	public static String h3(String text) {
		return new StringBuffer().append("<h3>").append(text).append("</h3>").toString();
	}

	/**
	 * Encloses the passed text between &lt;h4&gt; and &lt;/h4&gt;
	 *  @param text text to enclose with h4 html tags 
	 */
	public static String h4(String text) {
		return new StringBuffer().append("<h4>").append(text).append("</h4>").toString();
	}

	/**
	 * Encloses the passed text between &lt;h5&gt; and &lt;/h5&gt;
	 *  @param text text to enclose with h5 html tags 
	 */
	public static String h5(String text) {
		return new StringBuffer().append("<h5>").append(text).append("</h5>").toString();
	}

	/**
	 * Encloses the passed text between &lt;p&gt; and &lt;/p&gt;
	 *  @param text text to enclose with paragraph html tags 
	 */
	public static String p(String text) {
		return new StringBuffer().append("<p>").append(text).append("</p>").toString();
	}

	/**
	 * Encloses the passed text between &lt;p class=string&gt; and &lt;/p&gt;
	 *  @param text text to enclose with paragraph html tags 
	 */
	public static String p(String style, String text) {
		// The style argument becomes the class attribute, not an inline style.
		return new StringBuffer().append("<p class=\"").append(style).append("\">").append(text).append("</p>").toString();
	}

	/**
	 * Encloses the passed text between &lt;label&gt; and &lt;/label&gt;
	 *  @param text text to enclose with label html tags 
	 */
	public static String label(String text) {
		return new StringBuffer().append("<label>").append(text).append("</label>").toString();
	}

	/**
	 * Encloses the passed text between &lt;label class=string&gt; and &lt;/label&gt;
	 *  @param text text to enclose with label html tags 
	 */
	public static String label(String style, String text) {
		return new StringBuffer().append("<label class=\"").append(style).append("\">").append(text).append("</label>").toString();
	}

	/**
	 * Encloses the passed text between &lt;span&gt; and &lt;/span&gt;
	 *  @param text text to enclose with span html tags 
	 */
	public static String span(String text) {
		return new StringBuffer().append("<span>").append(text).append("</span>").toString();
	}

	/**
	 * Encloses the passed text between &lt;span class=string&gt; and &lt;/span&gt;
	 *  @param text text to enclose with span html tags 
	 */
	public static String span(String style, String text) {
		return new StringBuffer().append("<span class=\"").append(style).append("\">").append(text).append("</span>").toString();
	}

	/**
	 * transient has no effect on a static field. The value is a plain shared string that callers
	 * can reassign.
	 */
	public static transient String styles = "<style type=\"text/css\"> " +
			".left { align: left;} " +
			".right { align: right;} " +
			".center { align: center;} " +
			".red { color: #c41411;} " +
			".green { color: #558b2f;} " +
			".blue { color: #0277bd;} " +
			".orange { color: #ef6c00;} " +
			".black { color: #212121;}" +
			"</style>";

}
