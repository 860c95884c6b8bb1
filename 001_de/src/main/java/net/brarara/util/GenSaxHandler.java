/*
 * Base SAX handler that counts warnings and errors, logs each one with its line and column, and
 * leaves the element callbacks empty for subclasses to override. parseDocument drives a whole run:
 * it can redirect the log to a file beside the input, parses with external entities disabled, and
 * afterwards closes the stream and resets logging. The locator stored by setDocumentLocator gives
 * a position to messages that subclass code raises through dumpWarning and dumpError.
 */
package net.brarara.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public abstract class GenSaxHandler implements ContentHandler, ErrorHandler {
    /**
     * Here it only selects the mode text in getCheckText; subclasses decide what check-only means.
     */
    protected boolean checkOnly = true;
    protected Locator locator = null;
    /**
     * Incremented by error, fatalError and dumpError, and reported by endDocument.
     */
    protected int numErrors = 0;
    protected int numWarnings = 0;

    public GenSaxHandler() {
        this(true);
    }

    public GenSaxHandler(boolean checkOnly) {
        this.checkOnly = checkOnly;
    }

    public String getCheckText() {
        return (checkOnly) ? "CHECK_ONLY" : "IMPORT_IN_DB";
    }

    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    public void startDocument() throws SAXException {
        GenLog.dumpFormattedMessage(createMessage(locator, "Start parsing..."));
    }

    public void endDocument() throws SAXException {
        GenLog.dumpFormattedMessage("Parsing finished with " + numErrors
                + " Errors and " + numWarnings + " Warnings.");
    }

    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {}

    public void endPrefixMapping(String prefix) throws SAXException {}

    public void startElement(String nsUri, String localName, String qName,
            Attributes atts) throws SAXException {}

    public void endElement(String nsUri, String localName, String qName)
            throws SAXException {}

    public void characters(char[] chars, int start, int length)
            throws SAXException {}

    public void ignorableWhitespace(char[] chars, int start, int length)
            throws SAXException {}

    public void processingInstruction(String target, String data)
            throws SAXException {}

    public void skippedEntity(String name) throws SAXException {}

    public void warning(SAXParseException exception) throws SAXException {
        numWarnings++;
        GenLog.dumpWarningMessage(createMessage(exception));
    }

    public void error(SAXParseException exception) throws SAXException {
        numErrors++;
        GenLog.dumpErrorMessage(createMessage(exception));
    }

    public void fatalError(SAXParseException exception) throws SAXException {
        // Fatal errors count toward numErrors; there is no separate counter for them.
        numErrors++;
        GenLog.dumpErrorMessage(createMessage(exception));
    }

    protected void dumpWarning(String message) {
        GenLog.dumpWarningMessage(createMessage(locator, message));
        numWarnings++;
    }

    protected void dumpError(String message) {
        GenLog.dumpErrorMessage(createMessage(locator, message));
        numErrors++;
    }

    protected String createMessage(SAXParseException exception) {
        return createMessage(exception.getLineNumber(), exception
                .getColumnNumber(), exception.getLocalizedMessage());
    }

    protected String createMessage(Locator locator, String message) {
        // Without a locator, the position prints as (0,0).
        return createMessage(locator == null ? 0 : locator.getLineNumber(),
                locator == null ? 0 : locator.getColumnNumber(), message);
    }

    protected String createMessage(int lineNumber, int columnNumber,
            String message) {
        return "(" + lineNumber + "," + columnNumber + ") " + message;
    }

    public static void parseDocument(GenSaxHandler contentHandler,
            String filenName, boolean trace) {
        InputStream is = null;
        try {
            if (trace) {
                // The log sits beside the input with its extension replaced by "log", e.g.
                // data.xml gives data.log; it is deleted first so each run starts a fresh log.
                String logFilename = FileUtil.replaceFileExtension(filenName,
                        "log");
                FileUtil.deleteFile(logFilename);
                GenLog.setLogFile(logFilename);
                // The WARNING level lets the warnings and errors of this run reach the log.
                GenLog.setTraceLevel("WARNING");

                File f = new File(filenName);
                GenLog.dumpFormattedMessage("Start parsing. Mode="
                        + contentHandler.getCheckText() + " File="
                        + f.getAbsolutePath());
            }
            is = new BufferedInputStream(new FileInputStream(filenName));
            SAXParser parser = new SAXParser();
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setContentHandler(contentHandler);
            // The same object is both content handler and error handler, which is how parse
            // problems reach the counters.
            parser.setErrorHandler(contentHandler);
            parser.parse(new InputSource(is));
        }
        catch (Exception e) {
            // Failures, including a missing input file, are logged and not rethrown, so callers
            // cannot tell success from failure through this method.
            GenLog.dumpException(e, "", false, false);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (Exception e) {
                    GenLog.dumpException(e, "", false, false);
                }
            }
            // This runs even when trace is false, so every run ends with setLogFile(null) and the
            // ERROR trace level.
            GenLog.setLogFile(null);
            if (!GenLog.getCurrentTraceLevelAsString().equals("ERROR")) {
                GenLog.setTraceLevel("ERROR");
            }
        }
    }

    public static void parseDocument(GenSaxHandler contentHandler,
            String filenName) {
        // Tracing is on by default, so this overload always writes a log file beside the input.
        parseDocument(contentHandler, filenName, true);
    }
}
