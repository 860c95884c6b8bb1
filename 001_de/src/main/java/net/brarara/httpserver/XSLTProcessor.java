package net.brarara.httpserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.xmlgraphics.util.MimeConstants;

/**
 * Verarbeitungskette fuer XML-Dokumente des FileRequest: XSL-Transformation mit einem Stylesheet
 * aus dem Verzeichnis der XML-Dateien; die uebrigen Parameter des Requests gehen als
 * Stylesheet-Parameter mit. FO-Rendering (fop): das XSL-FO-Dokument wird mit Apache FOP zu PDF.
 */
public class XSLTProcessor
{
    private static final transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.httpserver.Res");

    private XSLTProcessor()
    {
    }

    /**
     * @param xslFile    Name des Stylesheets, relativ zum Verzeichnis der .xml-Dateien
     * @param xml        das Dokument (Stream, byte[] oder Text)
     * @param parameters Parameter des Requests (Name auf String[])
     * @return das Ergebnis, bei einem Fehler die Fehlerseite httpErrXalan
     */
    public static HttpRequestData processXslt(String xslFile, HttpRequestData xml, Hashtable parameters)
    {
        try
        {
            // The stylesheet is looked up relative to the root directory of the ".xml" MIME type,
            // the same place the XML files are served from.
            File xsl = new File(HttpServer.MIME_TYPES.getMimeType(".xml").getRootPath(), xslFile);
            Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
            if (parameters != null)
            {
                for (Iterator it = parameters.entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry e = (Map.Entry) it.next();
                    String[] values = (String[]) e.getValue();
                    // "xsl" and "fop" choose the processing steps, so they are not handed to the
                    // stylesheet. Only the first value of a parameter is passed, and parameters
                    // with no values are skipped.
                    if (!"xsl".equals(e.getKey()) && !"fop".equals(e.getKey()) && values.length > 0)
                    {
                        transformer.setParameter(e.getKey().toString(), values[0]);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            transformer.transform(new StreamSource(getInputStream(xml)), new StreamResult(out));
            // Media type and encoding come from the stylesheet's xsl:output. Without a media type
            // the result is served as text/html.
            String mediaType = transformer.getOutputProperty(OutputKeys.MEDIA_TYPE);
            HttpRequestData result = new HttpRequestData(out.toByteArray(), mediaType != null ? mediaType : "text/html");
            String encoding = transformer.getOutputProperty(OutputKeys.ENCODING);
            if (encoding != null)
            {
                // Tells the response the charset the stylesheet wrote in, so the bytes are
                // labelled correctly.
                result.setOutputEncoding(encoding);
            }
            return result;
        }
        catch (Exception e)
        {
            GenLog.dumpExceptionError("XSLTProcessor.processXslt", e);
            // The message is escaped because it is inserted into an HTML error page.
            // String.valueOf turns a null message into "null" instead of throwing.
            return new HttpRequestData(StringUtil.getFormattedString(res, "httpErrXalan",
                    StringUtil.translateForXml(String.valueOf(e.getMessage())), xslFile));
        }
    }

    /**
     * @param fo das XSL-FO-Dokument; relative Verweise gelten zum Verzeichnis der .xml-Dateien
     * @return das PDF, bei einem Fehler die Fehlerseite httpErrFop mit der Ursache
     */
    public static HttpRequestData processFop(HttpRequestData fo)
    {
        try
        {
            File base = new File(HttpServer.MIME_TYPES.getMimeType(".xml").getRootPath());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Using the XML root as base URI lets images and fonts named relatively in the FO
            // document resolve there.
            Fop fop = FopFactory.newInstance(base.toURI()).newFop(MimeConstants.MIME_PDF, out);
            // An identity transformer feeds the FO document as SAX events into FOP, which writes
            // the PDF into out.
            TransformerFactory.newInstance().newTransformer().transform(new StreamSource(getInputStream(fo)),
                    new SAXResult(fop.getDefaultHandler()));
            return new HttpRequestData(out.toByteArray(), MimeConstants.MIME_PDF);
        }
        catch (Exception e)
        {
            GenLog.dumpExceptionError("XSLTProcessor.processFop", e);
            return new HttpRequestData(StringUtil.getFormattedString(res, "httpErrFop",
                    StringUtil.translateForXml(String.valueOf(e.getMessage()))));
        }
        finally
        {
            // Runs on success and on error, so the FO input is always closed here. processXslt
            // does not close its input.
            fo.close();
        }
    }

    private static InputStream getInputStream(HttpRequestData hrd) throws Exception
    {
        Object data = hrd.getContentdata();
        if (data instanceof InputStream)
        {
            return (InputStream) data;
        }
        if (data instanceof byte[])
        {
            return new ByteArrayInputStream((byte[]) data);
        }
        // Any other content is turned into text and encoded with the data's output encoding, or
        // UTF-8 if it has none.
        return new ByteArrayInputStream(data.toString().getBytes(hrd.hasOutputEncoding() ? hrd.getOutputEncoding() : "UTF-8"));
    }
}
