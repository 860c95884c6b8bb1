/*
 * Sends HTTP requests to one fixed URL with Apache Commons HttpClient 3 and turns the replies into
 * results or exceptions. computeUrl issues a GET or a form POST through a connection manager made
 * for that call, and it folds non-200 statuses and exceptions into an error CcHttpResultData
 * instead of throwing. doSOAPCall and doXMLPost post a text/xml body and throw when the status is
 * not accepted. The setters only store configuration in fields that the request methods read on
 * each call, so they must be called before the request they should affect. An inner socket factory
 * supplies TLS sockets that computeUrl registers JVM-wide for https, and getParamValue turns
 * textual client parameters into Integer, Boolean or String values.
 */
package net.brarara.httpserver;

import java.io.IOException;
import java.io.StringBufferInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.brarara.util.GenLog;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CcHttpClient {
    /**
     * Supplies HttpClient with sockets from a TLS SSLContext. As an inner class it needs an
     * enclosing CcHttpClient, which computeUrl provides by creating one instance per call.
     */
    public class MySSLSocketFactory implements ProtocolSocketFactory {
        /**
         * getInstance may throw NoSuchAlgorithmException while the instance is being built, which
         * is why the constructor declares it.
         */
        private SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
            // default trust managers validate the server certificate
            sslContext.init(null, null, null);
        }

        /**
         * Connects to host and port through the context's socket factory and leaves the choice of
         * local address to the system.
         */
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(host, port);
        }

        /**
         * Binds the local side to clientHost and clientPort before connecting.
         */
        public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException, UnknownHostException {

            return sslContext.getSocketFactory().createSocket(host, port, clientHost, clientPort);
        }

        /**
         * Opens the socket the same way as the four-argument overload.
         */
        public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort, HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {

            return sslContext.getSocketFactory().createSocket(host, port, clientHost, clientPort);
        }
    }

    static {
        // Selects the commons-logging no-op logger when the class is loaded, so HttpClient's own
        // log output is suppressed; a SecurityException from setProperty is only printed to
        // stdout.
        try {
            System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
        } catch (Exception ex) {
            System.out.println("error set logging class! Exc=" + ex);
        }
    }

    private final String urlName;
    /**
     * Target of every request; computeUrl may extend a local copy with a session id or a query,
     * but this field never changes.
     */
    private final String url;

    /**
     * Milliseconds; a negative value, the default, means no timeout is set. computeUrl applies it
     * as the socket read timeout, while doSOAPCall and doXMLPost apply it as the connect timeout.
     */
    private int timeOutInMs = -1;

    private String soapAction = null;

    /**
     * Maps HttpClient parameter names to values whose text getParamValue converts; only doSOAPCall
     * and doXMLPost read it.
     */
    private Map httpClientParams = null;
    /**
     * Headers sent with every doXMLPost, before that call's own headers.
     */
    private Map requestHeaders = null;

    /**
     * A second status that doXMLPost accepts besides 200; with the default of 200, only 200 is
     * accepted.
     */
    private int addCodeForRespOk = 200;
    /**
     * Result-map keys: the response body goes under KEY_XML_RESULT_DATA, and a controller may put
     * an Integer under KEY_RESPONSE_CODE to override the HTTP status.
     */
    public final static String KEY_XML_RESULT_DATA = "KeyXmlResultData";
    public final static String KEY_RESPONSE_CODE = "KeyResponseCode";

    public CcHttpClient(String theUrlName, String theUrl) {
        if (theUrl != null) {
            if (theUrlName != null) {
                urlName = theUrlName;
            } else {
                urlName = "@NA";
            }
            url = theUrl;
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("CcHttpClient url: <" + url + ">");
            }
        } else {
            throw new NullPointerException("theUrl");
        }
    }

    /**
     * Returns this so calls can be chained, as in new CcHttpClient(n,
     * u).setHttpSocketTimeout(1000).
     */
    public CcHttpClient setHttpSocketTimeout(int intervalInMs) {
        timeOutInMs = intervalInMs;
        return this;
    }

    public void setSoapAction(String theSoapAction) {
        soapAction = theSoapAction;
    }

    public void setHttpClientParams(Map params) {
        httpClientParams = params;
    }

    public void setRequestHeaders(Map headers) {
        requestHeaders = headers;
    }

    public void setAddCodeForRespOk(int addCode) {
        addCodeForRespOk = addCode;
    }

    /**
     * Plain GET: the null parms make the three-argument form ignore usePost.
     */
    public CcHttpResultData computeUrl() {
        return computeUrl(null);
    }

    /**
     * Sends no session id; when parms is non-null the request is a POST with the pairs as form
     * body, otherwise it is a GET.
     */
    public CcHttpResultData computeUrl(NameValuePair[] parms) {
        return computeUrl(null, true, parms);
    }

    public CcHttpResultData computeUrl(String sessionId, boolean usePost, NameValuePair[] parms) {
        String currentUrl = url;
        HttpMethod method = null;
        MultiThreadedHttpConnectionManager mgr = null;
        try {
            // Protocol.registerProtocol is global, so each call replaces the "https" handler for
            // every HttpClient in this JVM with one built on MySSLSocketFactory, with default port
            // 443.
            Protocol myhttps = new Protocol("https", new MySSLSocketFactory(), 443);
            Protocol.registerProtocol("https", myhttps);

            // A fresh connection manager and client per call means no connection is reused between
            // calls; the finally block releases the connection and shuts down this short-lived
            // manager.
            mgr = new MultiThreadedHttpConnectionManager();
            HttpClient httpclient = new HttpClient(mgr);
            // Zero passes this test and is applied; only negative values leave the library's
            // socket timeout untouched.
            if (timeOutInMs >= 0) {
                httpclient.getParams().setParameter("http.socket.timeout", new Integer(timeOutInMs));
                if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                    GenLog.dumpInfoMessage("CcHttpClient.computeUrl: set HttpConnectionParams.SO_TIMEOUT to " + timeOutInMs);
                }
            }
            // The id is appended before any query string so that it is a path parameter, e.g.
            // ".../app;jsessionid=abc".
            if (sessionId != null) {
                currentUrl += ";jsessionid=" + sessionId;
            }

            if (parms != null) {
                // For POST the URL stays unchanged; the pairs become the body further down.
                if (usePost) {
                    method = new PostMethod(currentUrl);
                } else {
                    // Params in the URL query
                    StringBuffer buf = new StringBuffer(currentUrl);
                    // Names and values are URL-encoded in UTF-8, so "&", "=", "#" or spaces stay
                    // part of the value; e.g. parms a=1, b="x y" give "?a=1&b=x+y".
                    for (int i = 0; i < parms.length; i++) {
                        if (i > 0) {
                            buf.append("&");
                        } else {
                            buf.append("?");
                        }
                        buf.append(URLEncoder.encode(parms[i].getName(), "UTF-8")).append("=").append(URLEncoder.encode(parms[i].getValue(), "UTF-8"));
                    }
                    currentUrl = buf.toString();
                    method = new GetMethod(currentUrl);
                    // Redirects are followed only for GET; the POST branch does not set this.
                    method.setFollowRedirects(true);
                }
            } else {
                method = new GetMethod(currentUrl);
                method.setFollowRedirects(true);
            }

            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("CcHttpClient.computeUrl.currentUrl: " + currentUrl);
            }

            // Allows up to 3 retries on recoverable I/O errors; false stops retries once the
            // request has been fully sent.
            method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(3, false));
            if (parms != null) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    for (int i = 0; i < parms.length; i++) {
                        GenLog.dumpDebugMessage("CcHttpClient.computeUrl.setRequestBody:" + parms[i]);
                    }
                }
                // For GET the pairs already sit in the URL, so only a POST gets them as a
                // form-encoded body.
                if (method instanceof PostMethod) {
                    ((PostMethod) method).setRequestBody(parms);
                }
            }
            int statusCode = httpclient.executeMethod(method);
            // Any status other than 200, including other 2xx codes, becomes a RuntimeException
            // that the catch below turns into an error result.
            if (statusCode != HttpStatus.SC_OK) {
                String errMessage = "Method failed: url=" + currentUrl + " state=" + method.getStatusLine() +
                        " text=" + HttpStatus.getStatusText(statusCode);
                throw new RuntimeException(errMessage);
            } else {
                // The header dumps are diagnostics only; a null array is skipped and a null
                // element is logged as "null".
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    Header[] headers = method.getRequestHeaders();
                    if (headers != null) {
                        for (int i = 0; i < headers.length; i++) {
                            String text;
                            if (headers[i] != null) {
                                text = headers[i].toString();
                            } else {
                                text = "null";
                            }
                            GenLog.dumpDebugMessage("CcHttpClient.getRequestHeaders: <" + text + ">");
                        }
                    }
                    headers = method.getResponseHeaders();
                    if (headers != null) {
                        for (int i = 0; i < headers.length; i++) {
                            String text;
                            if (headers[i] != null) {
                                text = headers[i].toString();
                            } else {
                                text = "null";
                            }
                            GenLog.dumpDebugMessage("CcHttpClient.getResponseHeaders: <" + text + ">");
                        }
                    }
                    headers = method.getResponseFooters();
                    if (headers != null) {
                        for (int i = 0; i < headers.length; i++) {
                            String text;
                            if (headers[i] != null) {
                                text = headers[i].toString();
                            } else {
                                text = "null";
                            }
                            GenLog.dumpDebugMessage("CcHttpClient.getResponseFooters: <" + text + ">");
                        }
                    }
                }
                // The value of ccHasNoResult is ignored; its presence alone makes the third
                // constructor argument false.
                Header resultHeader = method.getResponseHeader("ccHasNoResult");
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpDebugMessage("CcHttpClient.computeUrl: ccHasNoResult=" + (resultHeader != null) + " header=" + resultHeader);
                }
                // The result is built while the connection is still held; the finally block
                // releases it only after this expression has been evaluated.
                return new CcHttpResultData(urlName, method, resultHeader == null);
            }
        }
        catch (Exception e) {
            // Produces text of the form "<exception class>: <message>" followed by a new line and
            // "Url: <url>", which becomes the content of the error result.
            String msg = e.getClass() + ": " + e.getLocalizedMessage() + "\nUrl: " + currentUrl;
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else GenLog.dumpErrorMessage("CcHttpClient.computeUrl: " + msg);
            // Named "error." plus the label and typed text/plain, it carries msg; the caller
            // learns of the failure through the error flag, not through an exception.
            CcHttpResultData data = new CcHttpResultData("error." + urlName, "text/plain", msg, true);
            // this signals an error
            data.setError(true);
            return data;
        } finally {
            // Release the connection.
            if (method != null) {
                // The connection is released before shutdown so that it returns to mgr before the
                // manager closes its connections.
                method.releaseConnection();
            }
            if (mgr != null) {
                mgr.shutdown();
            }
        }
    }

    /**
     * Posts the payload as text/xml in UTF-8 with the stored SOAPAction and returns the body as a
     * string on 200; any other status throws a plain Exception. It uses a fresh default HttpClient
     * and whatever "https" protocol is registered globally at the time.
     */
    public String doSOAPCall(String soapPayload) throws Exception {
        PostMethod send = new PostMethod(url);
        send.setRequestEntity(new StringRequestEntity(soapPayload, "text/xml", "UTF-8"));
        send.setRequestHeader("SOAPAction", soapAction);
        HttpClient client = new HttpClient();
        if (timeOutInMs >= 0) {
            client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeOutInMs);
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("CcHttpClient.doSOAPCall: set connection timeout to " + timeOutInMs);
            }
        }
        // Only keys starting with "http." reach the client here; for example,
        // "http.socket.timeout" with value "5000" is set as Integer 5000. doXMLPost applies every
        // non-null key.
        if (httpClientParams != null) {
            for (Iterator iter = httpClientParams.keySet().iterator(); iter.hasNext();) {
                String key = (String) iter.next();
                if (key != null && key.startsWith("http.")) {
                    Object val = getParamValue(httpClientParams.get(key));
                    client.getParams().setParameter(key, val);
                }
            }
        }
        try {
            int iResult = client.executeMethod(send);
            if (iResult == HttpStatus.SC_OK) {
                return send.getResponseBodyAsString();
            } else {
                throw new Exception("call failed with code " + iResult);
            }
        } finally {
            // Also runs when executeMethod, reading the body or the status check throws, so the
            // connection is released on every path.
            send.releaseConnection();
        }
    }

    /**
     * Posts xmlPayload as text/xml in UTF-8 and accepts status 200 or addCodeForRespOk; any other
     * status throws CcHttpClientException carrying the code. Headers come first from
     * requestHeaders and then from headers, and setRequestHeader replaces a header of the same
     * name, so a per-call header wins over a stored one. Header values are sent via toString.
     */
    public Map doXMLPost(String xmlPayload, Map headers, CcHttpClientResultController theController) throws Exception {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcHttpClient.doXMLPost: url=" + url);
            GenLog.dumpDebugMessage("CcHttpClient.doXMLPost: xml=\n" + xmlPayload);
        }
        PostMethod send = new PostMethod(url);
        send.setRequestEntity(new StringRequestEntity(xmlPayload, "text/xml", "UTF-8"));
        if (requestHeaders != null) {
            for (Iterator iter = requestHeaders.keySet().iterator(); iter.hasNext();) {
                String key = (String) iter.next();
                String val = requestHeaders.get(key).toString();
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpDebugMessage("CcHttpClient.doXMLPost: header key=" + key + " value=" + val);
                }
                send.setRequestHeader(key, val);
            }
        }
        if (headers != null) {
            for (Iterator iter = headers.keySet().iterator(); iter.hasNext();) {
                String key = (String) iter.next();
                String val = headers.get(key).toString();
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpDebugMessage("CcHttpClient.doXMLPost: header key=" + key + " value=" + val);
                }
                send.setRequestHeader(key, val);
            }
        }
        HttpClient client = new HttpClient();
        // Sets the same connect timeout as doSOAPCall, but the loop below applies every non-null
        // httpClientParams key, not just keys starting with "http.".
        if (timeOutInMs >= 0) {
            client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeOutInMs);
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("CcHttpClient.doSOAPCall: set connection timeout to " + timeOutInMs);
            }
        }
        if (httpClientParams != null) {
            for (Iterator iter = httpClientParams.keySet().iterator(); iter.hasNext();) {
                String key = (String) iter.next();
                if (key != null) {
                    Object val = getParamValue(httpClientParams.get(key));
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpDebugMessage("CcHttpClient.doXMLPost: param key=" + key + " value=" + val);
                    }
                    client.getParams().setParameter(key, val);
                }
            }
        }
        try {
            Map result = null;
            int iResult = client.executeMethod(send);
            // The controller sees the response whatever its status, because it runs before the
            // status check.
            if (theController != null) {
                // the controller has to check the response and creates the result
                result = theController.computePostMethod(send, iResult);
                if (result != null) {
                    // look up the result code
                    if (result.containsKey(KEY_RESPONSE_CODE)) {
                        // The value must be an Integer. It replaces the HTTP status for the check
                        // below, so a controller can accept a 500 by putting 200, or reject a 200
                        // by putting another code.
                        Integer tmp = (Integer) result.get(KEY_RESPONSE_CODE);
                        iResult = tmp.intValue();
                    }
                } else {
                    // A controller that returns null gets the same default map as no controller at
                    // all: the body under KEY_XML_RESULT_DATA.
                    result = new HashMap();
                    result.put(KEY_XML_RESULT_DATA, send.getResponseBodyAsString());
                }
            } else {
                result = new HashMap();
                result.put(KEY_XML_RESULT_DATA, send.getResponseBodyAsString());
            }
            // check response code
            if (iResult == HttpStatus.SC_OK || iResult == addCodeForRespOk) {
                return result;
            } else {
                throw new CcHttpClientException("call failed with code " + iResult, iResult);
            }
        } finally {
            send.releaseConnection();
        }
    }

    /**
     * Maps a parameter value by its text: "5000" gives Integer 5000, "TRUE" gives Boolean.TRUE,
     * and "1.5", " 5" or "3000000000" stay Strings because the Integer constructor rejects them.
     * Null is returned as null.
     */
    private Object getParamValue(Object val) {
        if (val != null) {
            String text = val.toString();
            try {
                // try if it is an integer
                return new Integer(text);
            } catch (Exception iexc) {
                // not an integer
            }
            if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                return Boolean.valueOf(text);
            } else {
                // return as string
                return text;
            }
        }
        return val;
    }

    /**
     * Turns on commons-logging SimpleLog with wire-header and HttpClient debug output. It then
     * sends one doXMLPost with a 1000 ms timeout and no extra headers or controller; any failure
     * is only logged.
     */
    public static void main(String[] args) {
        try {
            System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
            System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
            System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire.header", "debug");
            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient", "debug");

            CcHttpClient soap = new CcHttpClient("Test", "http://10.66.77.103:2345/WsCashDeposit/test");
            soap.setHttpSocketTimeout(1000);
            soap.doXMLPost("<xml></xml>", null, null);
            long start = System.currentTimeMillis();
            GenLog.dumpMessage("Time=" + (System.currentTimeMillis() - start));
            if (false) {
                String soapCmd = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">\r\n" +
                        "  <soapenv:Header/>\r\n" +
                        "  <soapenv:Body>\r\n" +
                        "    <tem:CashDeposit>\r\n" +
                        "      <tem:card>1234567890123456</tem:card>\r\n" +
                        "      <tem:account>1234567890</tem:account>\r\n" +
                        "      <tem:macnum>123</tem:macnum>\r\n" +
                        "      <tem:seqnum>123456</tem:seqnum>\r\n" +
                        "      <tem:transdate>2010-08-04T14:36:22.046875Z</tem:transdate>\r\n" +
                        "      <tem:demonimation>001,000,003,000,000,000</tem:demonimation>\r\n" +
                        "      </tem:CashDeposit>\r\n" +
                        "  </soapenv:Body>\r\n" +
                        "</soapenv:Envelope>\r\n";

                soap = new CcHttpClient("Deposit", "http://10.1.200.47/WsCashDeposit/service.asmx");
                soap.setSoapAction("http://tempuri.org/CashDeposit");
                String result = soap.doSOAPCall(soapCmd);
                // skip anything before the XML declaration
                int iPos = result.indexOf("<?xml");
                if (iPos > -1) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new StringBufferInputStream(result.substring(iPos)));
                    Node rootNode = null;
                    NodeList nodeList = doc.getChildNodes();
                    while (nodeList.getLength() > 0) {
                        rootNode = nodeList.item(0);
                        nodeList = rootNode.getChildNodes();
                    }
                    String tagName = rootNode.getNodeName();
                    String tagContent = rootNode.getNodeValue();
                    GenLog.dumpFormattedMessage("main: value=" + tagContent);
                }
                System.exit(0);
            }
            if (false) {
                String fullUrl = "http://203.0.113.10/paas-api/login.action?userId=8AB1B28C&sessionId=0&key=YOUR_KEY&alias=CardID8AB1B28C&siteId=SITE";
                soap = new CcHttpClient("TestUrl", fullUrl);
                NameValuePair t = new NameValuePair("xml_in",
                        "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" +
                                "<StatusMessage>" +
                                "<Identification>" +
                                "        <Userid>user@example.com</Userid> " +
                                "        <Password>YOUR_PASSWORD</Password> " +
                                "</Identification>" +
                                "     <Scandata> " +
                                "<Scancode1>SEAL576543287654</Scancode1>" +
                                "<Scancode2>PACK4327676543</Scancode2>" +
                                "<Scandate>02-May-2006</Scandate>" +
                                "<Scantime>19:34:05</Scantime>" +
                                "<Machine_id>NIG10465</Machine_id>" +
                                "<Ind_receipt>Y</Ind_receipt>" +
                                "<Ind_rescan>N</Ind_rescan>" +
                                "<Scanlocation>1</Scanlocation>" +
                                "<Scantext>A brick was found !</Scantext>" +
                                "<Vault_type>NIGHT</Vault_type>" +
                                "<Status>12</Status>" +
                                "    </Scandata>" +
                                "    <Scandata>" +
                                "<Scancode1>SEAL46464</Scancode1>" +
                                "<Scancode2>PACK123456yyy</Scancode2>" +
                                "<Scandate>02-May-2006</Scandate>" +
                                "<Scantime>19:48:55</Scantime>" +
                                "<Machine_id>NIG6593</Machine_id>" +
                                "<Ind_receipt>Y</Ind_receipt>" +
                                "<Ind_rescan>Y</Ind_rescan>" +
                                "<Scanlocation>1</Scanlocation>" +
                                "<Scantext></Scantext>" +
                                "<Vault_type>DAY</Vault_type>" +
                                "<Status></Status>" +
                                "    </Scandata>" +
                                "</StatusMessage>");
                NameValuePair[] parms = null;
                parms = new NameValuePair[] {t};
                CcHttpResultData data = null;

                start = System.currentTimeMillis();
                data = soap.computeUrl(parms);
                GenLog.dumpMessage("Time=" + (System.currentTimeMillis() - start));

                start = System.currentTimeMillis();
                for (int i = 0; i < 10; i++) {
                    data = soap.computeUrl(parms);
                }
                GenLog.dumpMessage("Time=" + (System.currentTimeMillis() - start));

                Object value = data.getParsedContent(null);
                GenLog.dumpMessage(value.toString());
            }
        } catch (Exception e) {
            GenLog.dumpException(e);
        }
    }

}
