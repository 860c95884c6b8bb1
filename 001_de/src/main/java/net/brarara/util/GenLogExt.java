package net.brarara.util;

import java.security.AccessController;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import sun.security.action.GetPropertyAction;

/**
 * GenLogExt is an extension to the GenLog utility.
 * It formats the output as set in the log properties.
 *
 * @see net.brarara.util.GenLog
  */
public class GenLogExt {
    private static String lineSeparator = null;

    public String getGeneratedLogFileName() {
        return "FIXME";
    }

    private int recursionCount = 0;


    /**
     * Resolves call stack elements for the caller information.
     */
    private GenUtil.CallStackHandler callStackHandler;

    // ------------------------------------------------------------------
    // Call Parameter definitions
    //  %v     One of the constants
    // ------------------------------------------------------------------
    private final static String[] VAR_NAMES =
            {"P", "CMFL", "CML", "CM", "C", "F", "L", "M", "d", "r", "m", "t", "n"};

    /**
     * These indexes must follow the order of VAR_NAMES, because the formatter fills each variable
     * from the position of its name; F and L sit at index 5 and 6 in VAR_NAMES.
     */
    private final static int POS_P = 0;      /* Prioritäts String*/
    private final static int POS_CMFL = 1;   /* Kalssenname + Methode + ':' Zeile */
    private final static int POS_CML = 2;    /* Kalssenname + Block + Methode + ':' Zeile */
    private final static int POS_CM = 3;     /* Kalssenname + Block + Methode */
    private final static int POS_C = 4;      /* Kalssenname */
    private final static int POS_L = 6;      /* Zeile */
    private final static int POS_F = 5;      /* Argumente */
    private final static int POS_M = 7;      /* Methode */
    private final static int POS_d = 8;      /* Datum */
    private final static int POS_r = 9;      /* millis from reference */
    private final static int POS_m = 10;     /* message */
    private final static int POS_t = 11;     /* current Thread Name*/
    private final static int POS_n = 12;     /* newline plattform specific */

    private String[] currentValues = new String[VAR_NAMES.length];

    /**
     * Indexed by the PRIO_ constants; properties can replace each text per instance.
     */
    private String[] priortityTexte = {
            "MSG  @", /* PRIO_MSGPLAIN */
            "MSG  @", /* PRIO_MSG */
            "VER  @", /* PRIO_VER */
            "EXCEP@", /* PRIO_EXCEP */
            "EXCEB@", /* PRIO_EXCEP_BODY */
            "LOGEX@", /* PRIO_LOGEX */
            "ERROR@", /* PRIO_ERROR */
            "WARN @", /* PRIO_WARN */
            "INFO @", /* PRIO_INFO */
            "DEBUG@", /* PRIO_DEBUG */
            "DUMP @", /* PRIO_HEX_DUMP */
    };

    private final static String[] PRIORITY_NAMES = {
            "MsgPlain", /* PRIO_MSGPLAIN */
            "Msg", /* PRIO_MSG */
            "Version", /* PRIO_VER */
            "ExceptionHead", /* PRIO_EXCEP */
            "ExceptionBody", /* PRIO_EXCEP_BODY */
            "LogException", /* PRIO_LOGEX */
            "Error", /* PRIO_ERROR */
            "Warning", /* PRIO_WARN */
            "Info", /* PRIO_INFO */
            "Debug", /* PRIO_DEBUG */
            "HexDump", /* PRIO_HEX_DUMP */
    };

    /**
     * Both arrays are indexed by priority; priorities without their own format share the default
     * formatter and its usage map.
     */
    private GenStringPatternFormatter[] formatter = new GenStringPatternFormatter[PRIORITY_NAMES.length];
    private boolean[][] variableUsedMap = new boolean[PRIORITY_NAMES.length][];

    /**
     * Numeric values used for distinguishing priority levels
     */
    public final static int PRIO_MSGPLAIN = 0;
    public final static int PRIO_MSG = 1;
    public final static int PRIO_VER = 2;
    public final static int PRIO_EXCEP = 3;
    public final static int PRIO_EXCEP_BODY = 4;
    public final static int PRIO_LOGEX = 5;
    public final static int PRIO_ERROR = 6;
    public final static int PRIO_WARN = 7;
    public final static int PRIO_INFO = 8;
    public final static int PRIO_DEBUG = 9;
    public final static int PRIO_HEX_DUMP = 10;

    private DateFormat dateFormat;

    private GenLogFilterManager filterManager = null;

    private String traceLevel = "ERROR";

    private int callDepth = 0;

    /**
     * CTor
     */
    public GenLogExt(Properties properties) {
        loadFromProperties(properties);
        init();
    }

    /**
     * complete class initialisation
     */
    private void init() {
        // preset variables
        currentValues[POS_n] = "\n";
        callStackHandler = new GenUtil.CallStackHandler();
    }

    /**
     * Loads the log settings from the given properties.
     */
    private void loadFromProperties(Properties properties) {
        // Load default first
        GenStringPatternFormatter defaultFormatter = new GenStringPatternFormatter(properties.getProperty("LogFormat", "%P %d %m"), VAR_NAMES);
        boolean[] defaultUsedMap = defaultFormatter.getUsedMap();

        // load all priority format specifications and overwrite the texts if available
        for (int i = 0; i < PRIORITY_NAMES.length; i++) {
            String currentFormat = properties.getProperty("LogFormat" + PRIORITY_NAMES[i]);
            if (currentFormat != null) {
                formatter[i] = new GenStringPatternFormatter(currentFormat, VAR_NAMES);
                variableUsedMap[i] = formatter[i].getUsedMap();
            } else {
                // default is used, no prio specific specification available
                formatter[i] = defaultFormatter;
                variableUsedMap[i] = defaultUsedMap;
            }
            // overwrite from properties
            priortityTexte[i] = properties.getProperty("LogText" + PRIORITY_NAMES[i], priortityTexte[i]);
        }

        // date format
        setDateFormat(properties.getProperty("DateFormat"));
        // the filter manager
        filterManager = new GenLogFilterManager(properties);

        traceLevel = properties.getProperty("TraceLevel", "ERROR").trim().toUpperCase();

        try {
            // A value that is not a number is logged, and the depth stays 0.
            callDepth = Integer.parseInt(properties.getProperty("CallDepth", "0").trim());
        } catch (Exception e) {
            GenLog.dumpException(e);
        }
    }

    private void setDateFormat(String format) {
        // default date format
        dateFormat = GenDate.getDateFormat(3);
        if (format != null) {
            try {
                // A pattern is accepted only if it can format a date; an invalid one falls back to
                // the default format.
                SimpleDateFormat testFormat = new SimpleDateFormat(format);
                testFormat.format(new Date());
                // everything is ok
                dateFormat = testFormat;
            } catch (Exception fe) {
                // could not init date
                dateFormat = GenDate.getDateFormat(3);
            }
        }
    }

    /**
     * check for callerInfo informations is required or not
     */
    public boolean isCallerInfoRequired(int priority) {
        // Caller info is also needed when filters are active, because the filters may match on it.
        return (isFilterActive() || isCallerVarUsed(priority));
    }

    /**
     * Check for caller information variable used in format string.
     *
     * @return true: caller information variable used
     */
    public boolean isCallerVarUsed(int priority) {
        return (variableUsedMap[priority][POS_C] || variableUsedMap[priority][POS_CM]
                || variableUsedMap[priority][POS_CMFL] || variableUsedMap[priority][POS_CML]
                || variableUsedMap[priority][POS_L] || variableUsedMap[priority][POS_F]
                || variableUsedMap[priority][POS_M]);
    }

    /**
     * Check for date variable used in format string.
     *
     * @return true: date/time variable used
     */
    public boolean isDateRequired(int priority) {
        return variableUsedMap[priority][POS_d];
    }

    /**
     * Check for threadname variable used in format string.
     *
     * @return true: threadname variable used
     */
    public boolean isThreadNameRequired(int priority) {
        return variableUsedMap[priority][POS_t];
    }

    /**
     * Check for relative time variable used in format string.
     *
     * @return true: relative time variable used
     */
    public boolean isRelativeTimeRequired(int priority) {
        return variableUsedMap[priority][POS_r];
    }

    /**
     * Returns the text for the given priority
     */
    public String getPriorityText(int priority) {
        try {
            // An out-of-range priority falls back to the Msg text.
            return priortityTexte[priority];
        } catch (Exception e) {
            return priortityTexte[PRIO_MSG];
        }
    }

    /**
     * Returns the current date as a formatted string
     */
    private String getFormattedDate() {
        // not initialised
        final String DATE_NA = "@NA";
        String result;
        try {
            result = dateFormat.format(new Date());
        } catch (Exception e) {
            result = DATE_NA;
        }
        return result;
    }

    /**
     * Returns true if any usable filter is available.
     */
    public boolean isFilterActive() {
        return filterManager.hasFilters();
    }

    /**
     * Checks, whether logfile should be written or not.
     * Returns 'true' if gives permission.
     */
    private boolean filterMessage(int priority, String logString, String callerInfo) {
        return filterManager.doFilter(priority, logString, callerInfo);
    }

    private void setupCallerVars(String callerInfo) {
        String callerMethod = "";
        String callerArgs = "";
        String callerClass = "";
        String callerClassMethod = "";
        String callerLine = "";

        // first separate the class and method part from the arguments ([classname.maemthdname]([ARGUMENTS]:line)
        int pos = callerInfo.indexOf("(");
        if (pos >= 0) {
            // part without class and mthodname an arguments
            callerMethod = callerInfo.substring(0, pos);
            callerArgs = callerInfo.substring(pos);
        } else {
            // no arguments, only method and class
            callerMethod = callerInfo;
        }

        pos = callerMethod.lastIndexOf('.');
        if (pos >= 0) {
            // split class name and method name
            callerClass = callerInfo.substring(0, pos);
            callerClassMethod = callerMethod.substring(pos + 1);
        } else {
            // no method part found
            callerClass = callerMethod;
            callerClassMethod = "@NA";
        }

        // search for line number
        pos = callerArgs.lastIndexOf(':');
        if (pos >= 0) {
            // At least one digit before the closing ")" is required; the last character is
            // dropped, e.g. "(A.java:42)" gives "42".
            if (callerArgs.length() - pos >= 3) {
                // ":)"
                callerLine = callerArgs.substring(pos + 1, callerArgs.length() - 1);
            }
        }
        currentValues[POS_CMFL] = callerInfo;
        currentValues[POS_CML] = callerMethod + (callerLine.length() > 0 ? ":" + callerLine : "");
        currentValues[POS_CM] = callerMethod;
        currentValues[POS_L] = callerLine;
        currentValues[POS_C] = callerClass; // classname
        currentValues[POS_M] = callerClassMethod; // methodname
        currentValues[POS_F] = callerArgs;
    }

    private void clearVarValues() {
        for (int i = 0; i < currentValues.length; i++) {
            currentValues[i] = "";
        }
    }

    /**
     * Returns the formatted string representing the logged entity.<br>
     * All caller and date information is looked up internally.
     */
    public synchronized String getFormattedLogString(int priority, String message) {
        return getFormattedLogString(priority, message, -1);
    }

    /**
     * Returns the formatted string representing the logged entity.<br>
     * All caller and date information is looked up internally.
     */
    public synchronized String getFormattedLogString(int priority, String message, int callOffset) {
        // Counts nested calls on this instance, so a failure while reporting a failure does not
        // recurse without end.
        recursionCount++;
        // An unknown priority is formatted as MsgPlain.
        if (priority < 0 || priority >= PRIORITY_NAMES.length) {
            priority = PRIO_MSGPLAIN;
        }

        try {
            String callerInfo = null;
            if (isCallerInfoRequired(priority)) {
                if (callOffset >= 0) {
                    // 1. GenLog-method 2. here
                    int offs = 2;
                    // The stack index is the caller's offset plus the frames of GenLog and this
                    // method.
                    callerInfo = callStackHandler.getCallStackElement(new Exception(), callOffset + offs);

                    if (callerInfo != null && callerInfo.indexOf("net.brarara.util.GenLog$dumpInfoMessage.call") >= 0) {
                        // skip one more frame when called through GenLog$dumpInfoMessage
                        callerInfo = callStackHandler.getCallStackElement(new Exception(), callOffset + (++offs));
                    }

                    // If deeper call details needed
                    if (callDepth > offs) {
                        StringBuffer temp = new StringBuffer(2048);
                        temp.append(callerInfo);
                        // Appends the frames up to callDepth, separated by "; ".
                        for (int i = offs + 1; i <= callDepth; i++) {
                            temp.append("; ");
                            temp.append(callStackHandler.getCallStackElement(new Exception(), callOffset + i));
                        }
                        callerInfo = temp.toString();
                    }

                } else {
                    callerInfo = "";
                }

            }
            // apply the log filters
            if (!filterMessage(priority, message, callerInfo)) {
                return null;
            }


            String logString = (message != null ? message : "null");

            currentValues[POS_P] = getPriorityText(priority);
            // restore the newline, it may have been cleared by a previous multi-line message
            currentValues[POS_n] = "\n";
            if (isCallerVarUsed(priority)) {
                setupCallerVars(callerInfo);
            }
            if (isDateRequired(priority)) {
                currentValues[POS_d] = getFormattedDate();
            }
            if (isRelativeTimeRequired(priority)) {
                currentValues[POS_r] = Long.toString(System.currentTimeMillis());
            }
            if (isThreadNameRequired(priority)) {
                currentValues[POS_t] = Thread.currentThread().getName();
            }

            // Splits on CR and LF, so every line becomes its own log entry.
            StringTokenizer st = new StringTokenizer(logString, "\r\n");
            if (st.countTokens() == 1) {
                currentValues[POS_m] = st.nextToken();
                return formatter[priority].format(currentValues);
            } else {
                // No tokens means the message was empty or held only line breaks; such a message
                // is dropped.
                if (st.countTokens() <= 1) {
                    // Empty String
                    return null;
                }
                initLineSeparator();
                // use aStringBuffer to be fast
                StringBuffer sb = new StringBuffer();

                boolean firstLineTaken = true;
                while (st.hasMoreElements()) {
                    String logLine = st.nextToken();
                    if (logLine.length() > 0) {
                        // following lines are separated by the line separator
                        if (!firstLineTaken) {
                            sb.append(lineSeparator);
                        }

                        currentValues[POS_m] = logLine;
                        sb.append(formatter[priority].format(currentValues));

                        // after the first line all vars are set to empty strings
                        if (firstLineTaken) {
                            // Only the first line carries caller, date and thread values; the
                            // following lines show the priority text and the message only.
                            clearVarValues();
                            firstLineTaken = false;
                            // The lines after an exception head are marked with the exception body
                            // text.
                            if (priority == PRIO_EXCEP) {
                                currentValues[POS_P] = getPriorityText(PRIO_EXCEP_BODY);

                            } else {
                                currentValues[POS_P] = getPriorityText(priority);
                            }
                        }
                    }
                }
                return sb.toString();
            }
        } catch (Throwable exp) {
            // only the outermost call reports the failure
            if (recursionCount == 1) {
                // A failure while formatting is logged once at LogException level; nested failures
                // return "@NA".
                return getFormattedLogString(PRIO_LOGEX, "Unexpected LogException in "
                        + callStackHandler.getCallStackElement(exp, 0), 0);
            } else {
                return "@NA";
            }
        } finally {
            // Decrement recursionCount in finally block
            recursionCount--;
        }
    }


    /**
     * Lazily initialize line separator string.
     */
    private void initLineSeparator() {
        if (lineSeparator == null) {
            try {
                // Read once per class and cached in a static field; "\n" is used if the property
                // cannot be read.
                lineSeparator = (String) AccessController.doPrivileged(
                        new GetPropertyAction("line.separator"));
                if (lineSeparator == null) {
                    lineSeparator = "\n";
                }
            } catch (Exception e) {
                lineSeparator = "\n";
            }
        }
    }

    public String getTraceLevel() {
        return this.traceLevel;
    }
}
