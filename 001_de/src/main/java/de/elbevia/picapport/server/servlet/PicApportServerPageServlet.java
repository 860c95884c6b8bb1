/*
 * Serves text resources from the parent servlet after expanding placeholders written between "$$"
 * markers. getResource reads the whole resource as UTF-8 and scans it for marker pairs. A name
 * starting with "@" is looked up in the Res resource bundle by resParseVar. A name listed by
 * getVariableNames is replaced by the String that the matching public parse method returns,
 * invoked reflectively with the request. Any other text, including unmatched "$$", is copied
 * unchanged, and the result is returned as a new UTF-8 stream.
 */
package de.elbevia.picapport.server.servlet;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brarara.util.GenLog;

public class PicApportServerPageServlet extends PicApportResourceServlet {

    protected static final transient ResourceBundle res = ResourceBundle
            .getBundle("de.elbevia.picapport.Res");
    /**
     * Both markers are the same two characters, so the scan in getResource pairs each opening "$$"
     * with the next "$$" after it.
     */
    private static final String MASK_LEFT = "$$";
    private static final String MASK_RIGHT = "$$";
    private static final String METHOD_PREFIX = "parse";
    /**
     * Cached "$$Name$$" strings, built lazily by getVariableNames; volatile so an array built on
     * one request thread is seen by the others.
     */
    private volatile String[] variableNames = null;

    public String resParseVar(String var) {
        String myreturn = "@NA";

        try {
            if (var.length() > (MASK_LEFT.length() + MASK_RIGHT.length())) {
                String tmpVar = var.substring(MASK_LEFT.length() + 1, var.length() - MASK_RIGHT.length());
                myreturn = res.getString(tmpVar);
                myreturn = escapeEntitiesForVars(myreturn);
            }
        } catch (Exception e) {
            GenLog.dumpErrorMessage("PicApportServerPageServlet.resParseVar: Var not in res-file:" + var);
        }
        return myreturn;
    }

    /**
     * Builds the names once per instance from the public methods whose name starts with "parse",
     * that take one argument and return String; for example parseViewerParams becomes
     * "$$ViewerParams$$". Concurrent first calls may each build an identical array.
     */
    public String[] getVariableNames() {
        if (variableNames == null) {
            List names = new ArrayList();
            for (Method method : getClass().getMethods()) {
                if (method.getName().startsWith(METHOD_PREFIX)) {
                    if (method.getParameterTypes().length == 1
                            && method.getReturnType().equals(String.class)) {
                        names.add(MASK_LEFT
                                + method.getName().substring(METHOD_PREFIX.length())
                                + MASK_RIGHT);
                    }
                }
            }
            variableNames = (String[]) names.toArray(new String[names.size()]);

        }
        return variableNames;
    }

    private String getVariable(HttpServletRequest request, String var) {
        Method method = null;
        // Strips the markers and puts the prefix back, so "$$ViewerParams$$" resolves to
        // parseViewerParams(HttpServletRequest); a parse method with any other parameter type is
        // not found here and yields "@NA".
        String name = METHOD_PREFIX + var.substring(MASK_LEFT.length(), var.length() - MASK_RIGHT.length());
        try {
            method = this.getClass().getMethod(name, new Class[]{HttpServletRequest.class});
            return (String) method.invoke(this, new Object[]{request});
        } catch (Exception e) {
            GenLog.dumpErrorMessage("Missing or Error in Method: " + name);
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            }
        }
        return "@NA";
    }

    @Override
    protected InputStream getResource(HttpServletRequest request,
            HttpServletResponse response, String url) {
        try {
            InputStream myreturn = super.getResource(request, response, url);
            String[] vars = getVariableNames();

            // With no variables the parent's stream is returned as is, without being decoded and
            // re-encoded.
            if (vars.length > 0) {
                BufferedReader br = new BufferedReader(new InputStreamReader(myreturn, Charset.forName("UTF-8")));
                try {
                    String line = null;
                    StringWriter sw = new StringWriter();
                    // Line terminators are normalized to "\n", and a final "\n" is added even if
                    // the resource did not end with one.
                    while ((line = br.readLine()) != null) {
                        sw.write(line + "\n");
                    }

                    Set varList = new HashSet(Arrays.asList(vars));

                    String source = sw.toString();
                    int pos = 0;
                    int tmpStartPos = 0;
                    int tmpEndPos = 0;
                    StringBuffer sb = new StringBuffer();

                    // Example: in "a $$5 $$ViewerParams$$" the first pair spans "$$5 $$", which is
                    // neither an "@" key nor a known variable, so one "$" is emitted and the scan
                    // restarts one character later; it then finds the "$$" before ViewerParams and
                    // replaces that whole marker.
                    while ((tmpStartPos = source.indexOf(MASK_LEFT, pos)) >= 0) {
                        sb.append(source.substring(pos, tmpStartPos));
                        tmpEndPos = source.indexOf(MASK_RIGHT, tmpStartPos + MASK_LEFT.length());
                        if (tmpEndPos >= 0) {

                            String tmpVar = source.substring(tmpStartPos, tmpEndPos + MASK_RIGHT.length());
                            // An "@" right after the opening marker selects a resource bundle key
                            // instead of a method variable.
                            if (tmpVar.length() > MASK_LEFT.length() && tmpVar.charAt(MASK_LEFT.length()) == '@') {
                                sb.append(resParseVar(tmpVar));
                                pos = tmpEndPos + MASK_RIGHT.length();
                            } else {
                                if (varList.contains(tmpVar)) {
                                    sb.append(getVariable(request, tmpVar));
                                    pos = tmpEndPos + MASK_RIGHT.length();
                                } else {
                                    sb.append(source.charAt(tmpStartPos));
                                    pos = tmpStartPos + 1;
                                }
                            }
                        } else {
                            sb.append(source.charAt(tmpStartPos));
                            pos = tmpStartPos + 1;
                        }
                    }
                    // Copies the text after the last replaced or skipped marker.
                    sb.append(source.substring(pos));


                    myreturn = new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
                } finally {
                    br.close();
                }
            }
            return myreturn;

        } catch (Exception e) {
            // Any exception here makes the Java stack trace itself the returned content instead of
            // being thrown to the caller.
            GenLog.dumpException(e);
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            try {
                return new ByteArrayInputStream(sw.toString().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ignore) {
                return new ByteArrayInputStream(sw.toString().getBytes());
            }
        }
    }

}
