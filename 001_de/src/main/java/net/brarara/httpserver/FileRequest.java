/*
 * Answers a request with the file of that name under the root path of its MIME type, returning
 * null when the file cannot be opened. When the system property WithoutExt is "true", names
 * starting with pegasusAppl first get "WithoutExt" inserted before the extension. A text/xml file
 * is then passed through the XSL stylesheets listed in the "xsl" query parameters, in order. It is
 * rendered by processFop when a "fop" parameter is present.
 */
package net.brarara.httpserver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

/**
 * Request Handler für File Requests.
 * Prüft, ob es sich um ein XSL oder FO Dokument handelt und transformiert bzw. rendert gegebenenfalls.
 * <b>ProzessChain zu transformieren :</b> <i>xsl</i>=<em>file_1</em>[<em> ... file_n</em>]
 * Zu rendern : <i>fop</i>
 */

public class FileRequest implements HttpRequestFilter
{
    private static final transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.httpserver.Res");

    public HttpRequestData processRequest(RequestParameter parms)
    {

    	// Read on every request, so the property can change while the server runs.
    	String strWithoutExt = System.getProperty("WithoutExt", "false");
		BufferedInputStream br = null;
		
		// The MIME type and root path come from the name before any WithoutExt renaming.
		MimeType mt = HttpServer.MIME_TYPES.getMimeType(parms.getFilename());
				
		HttpRequestData hrd = null;
		try
		{
			// Ist die Property WithoutExt gesetzt, wird bei pegasusAppl-Dateien "WithoutExt" vor die Endung eingefügt
			if (strWithoutExt.equals("true")) 
			{
				int iIndexExtenstion = parms.getFilename().lastIndexOf('.');
				if (iIndexExtenstion >= 0)
				{
					String filenameWithoutExtension = parms.getFilename().substring(0,iIndexExtenstion).trim();
					String fileExtension = parms.getFilename().substring(iIndexExtenstion).trim().toLowerCase();
					if (filenameWithoutExtension.startsWith("pegasusAppl"))
					{
						// "pegasusApplMain.HTML" becomes "pegasusApplMainWithoutExt.html"; the
						// extension is lowercased and the new name stays in parms.
						parms.setFilename(filenameWithoutExtension+"WithoutExt"+fileExtension);
						if (GenLog.isTracelevel(GenLog.TRACE_INFO))
							GenLog.dumpInfoMessage("FileRequest.processRequest:"+parms.getFilename());
					}
				}
			}

			File fHtml = new File(mt.getRootPath()+File.separator+parms.getFilename());
			br = new BufferedInputStream(new FileInputStream(fHtml));
			if (GenLog.isTracelevel(GenLog.TRACE_INFO))
			{
				GenLog.dumpInfoMessage ( "processing File-Request:  "+fHtml.getAbsolutePath() ) ;
			}
                
			// Content length is the stream's available() count at this moment.
			hrd = new HttpRequestData(br, mt.getContentType());
			hrd.setLastModified(new Date(fHtml.lastModified()));
        }
        catch (Exception e)
		{
			try
            {
				if (br != null)
                	br.close();
            }
            catch (Exception e1)
            {
            }
            // Any failure, such as a missing file, closes the stream and returns null, which the
            // filter contract reads as not handled.
            hrd=null;
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			{
                GenLog.dumpDebugMessage(  "Exception in FileRequest: "+e.getMessage() );
			}	
			if (GenLog.isTracelevel(GenLog.TRACE_WARNING))
			{
                GenLog.dumpWarningMessage(  StringUtil.getFormattedString( res, "InvalidFile_1", parms.getFilename()) );
			}
 		}
 		
 		
        // Do Processing of XML FO to PDF Conversion and XSL Transformation of Source XML.
        // PROCESS CHAIN Einleitung #
	    if ( ( hrd != null && mt.getContentType().equals("text/xml") ) )
	    {
	        Hashtable parameters = StringUtil.parseQueryString(parms.getParameterString());
	        
	        String[] xsl_values = (String[])parameters.get("xsl");
	        
	        if( xsl_values != null && xsl_values.length > 0 )
            {
                HttpRequestData hrd_tmp = hrd;
	            // Each stylesheet's output is the next one's input.
	            for( int i = 0; i < xsl_values.length; i++ )
	            {
	                
	                hrd = XSLTProcessor.processXslt(xsl_values[i],hrd,parameters);
     
		            // Closes the file-backed result once the first transformation has returned.
		            if( i == 0 ) // Zwischenergebnisse aufräumen
	                {
	                    hrd_tmp.close();    
	                }
	            }
            }
	        
	        String[] fop_values = (String[])parameters.get("fop");
	        // Only the presence of fop counts; its value is not read.
	        if( fop_values != null && fop_values.length > 0 )
            {
	           hrd = XSLTProcessor.processFop(hrd); 
            }
	        
           
        }                   
        return hrd;
    }
}
