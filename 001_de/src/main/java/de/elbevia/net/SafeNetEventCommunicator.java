/*
 * Sends one event record to a configured host and port over a new socket per call and checks a
 * three-character reply code. The field-based method builds a record of carriage-return-terminated
 * fields and prefixes an 8-character length field. It encodes the result and hands the bytes to
 * the raw method, which writes them, reads the reply and closes the connection. A reply of 200 is
 * success, 470 raises a plain Exception, and any other code raises a ShouldNotSpoolException that
 * carries the code.
 */
package de.elbevia.net;

import de.elbevia.base.net.CcSocket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.text.DateFormat;
import java.util.GregorianCalendar;

import net.brarara.util.GenDate;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

public class SafeNetEventCommunicator implements SafeNetCommunicator {

    private String safeNetGenDriverHost = null;
    private int safeNetGenDriverPort = 0;
    private DateFormat dateFormatter = null;
    /**
     * Read timeout in milliseconds; a negative value leaves the socket default untouched, and zero
     * waits without limit as Socket.setSoTimeout defines.
     */
    private int socketTimeoutInMs = -1;
    private String encoding = null;

    public SafeNetEventCommunicator(String safeNetName, int port) {
        this(safeNetName, port, -1);
    }

    public SafeNetEventCommunicator(String safeNetName, int port, int socketTimeoutInMs) {
        safeNetGenDriverHost = safeNetName;
        safeNetGenDriverPort = port;
        dateFormatter = GenDate.getDateFormat(4);
        this.socketTimeoutInMs = socketTimeoutInMs;

        // Only a negative argument falls back to the system property; an unparsable property value
        // is logged and the timeout stays -1.
        if (this.socketTimeoutInMs < 0) {
            try {
                this.socketTimeoutInMs = Integer.parseInt(System.getProperty("SafenetEventSocketTimeoutInMs", "-1"));
            } catch (Exception ex) {
                GenLog.dumpException(ex);
            }
        }

        CcSocket.init();
    }

    /**
     * Charset name used both for the length count and for the bytes sent; null means the platform
     * default, and an unknown name makes sending fail with UnsupportedEncodingException.
     */
    public void setEncoding(String enc) {
        encoding = enc;
    }

    public void sendEventToSafeNet(final int eventNR,
            final String triggerName,
            final int triggerNR,
            final GregorianCalendar cal,
            final String text1,
            final String text2,
            final String fileName,
            final boolean alarmState,
            final boolean writingPossible )
            throws Exception {

        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
            GenLog.dumpInfoMessage("Send Event " + eventNR + " to " + triggerName + "-" + triggerNR + " ( " + fileName + " )");
        }

        StringBuffer s = new StringBuffer(128);
        // Field order is fixed, with a constant 1 first and an always-empty field before the file
        // name; a null date, text or file name becomes an empty field, so the field count never
        // changes.
        s.append("1\r" +
                eventNR + "\r" +
                triggerName + "\r" +
                triggerNR + "\r" +
                (writingPossible ? "1" : "0") + "\r" +
                (alarmState ? "1" : "0") + "\r" +
                ((cal != null) ? dateFormatter.format(cal.getTime()) : "") + "\r" +
                (text1 != null ? text1 : "") + "\r" +
                (text2 != null ? text2 : "") + "\r" +
                "" + "\r" +
                ((fileName != null) ? fileName : "") + "\r"

        );

        String sOut = s.toString();

        // The count is in encoded bytes, not characters, and the 9 added equals the 8-character
        // length field plus its '\r', so it covers the whole message; a 40-byte body gives 49,
        // sent as 00000049 and '\r'.
        int len = ((encoding == null) ? sOut.getBytes().length + 9 : sOut.getBytes(encoding).length + 9);

        String sLen = StringUtil.createFixedLengthString(Integer.toString(len), 8, true, '0') + '\r';
        sOut = sLen + sOut;

        byte[] data = ((encoding == null) ? sOut.getBytes() : sOut.getBytes(encoding));

        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpHexByte("Send  Len:", ((encoding == null) ? sLen.getBytes() : sLen.getBytes(encoding)));
            GenLog.dumpHexByte("Send Data:", ((encoding == null) ? s.toString().getBytes() : s.toString().getBytes(encoding)));
        }

        sendEventToSafeNet(data);

    }

    /**
     * Writes the bytes unchanged, then blocks for exactly three reply bytes and maps them to
     * success or an exception; the finally block closes the connection on every path.
     */
    public void sendEventToSafeNet(byte[] data) throws Exception {
        Socket s = null;
        DataInputStream in = null;
        DataOutputStream os = null;
        try {
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("Send Event. Connecting to " + safeNetGenDriverHost + ":" + safeNetGenDriverPort);
            }

            s = CcSocket.createCcSocket(safeNetGenDriverHost, safeNetGenDriverPort);
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("SafeNetEventCommunicator.sendEventToSafeNet:" + s);
            }

            if (socketTimeoutInMs >= 0) {
                s.setSoTimeout(socketTimeoutInMs);
            }

            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            os = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));

            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("Send Event. Connected timeout=" + s.getSoTimeout());
            }

            os.write(data);
            os.flush();

            byte b[] = new byte[3];
            // readFully waits for all three bytes; an early close throws EOFException and an
            // elapsed timeout throws SocketTimeoutException, both passed to the caller.
            in.readFully(b);
            String result = new String(b);

            int rc = StringUtil.string2int(result);
            // Code 470 is reported with a different exception type from the other non-200 codes,
            // so callers can tell them apart by catch clause.
            if (rc != 200) {
                if (rc == 470) {
                    throw new Exception("SafeNet returned Error " + result);
                }
                else {
                    throw new ShouldNotSpoolException("SafeNet returned Error " + result, rc);
                }
            }

        } finally {
            // Close failures are only logged, so they cannot replace an exception already thrown
            // in the try block.
            if (s != null) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ex) {
                        GenLog.dumpException(ex);
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception ex) {
                        GenLog.dumpException(ex);
                    }
                }
                try {
                    s.close();
                } catch (Exception ex) {
                    GenLog.dumpException(ex);
                }
            }

            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("Send Event terminated.");
            }
        }
    }
}
