/*
 * Builds and sends the reply to one received command. Unless raw bytes were set with
 * setSafeNetReplyData, createSendDatas lays the message out in the reusable sendDatas buffer. The
 * layout is an 8-digit zero-padded total length, a newline byte and the decimal reply code, and
 * only when datas is non-null also a newline, the version, two newlines and the data text.
 * sendReplyData writes these bytes to a socket and getReplyData decodes the same bytes into a
 * string, and both rebuild the buffer on each call. The encoding from setEncoding applies to every
 * part, and the platform default is used when it is null.
 */
package de.elbevia.net;

import java.io.BufferedOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Arrays;

import net.brarara.util.GenLog;

public class CcCommandReply {

    private final int replyCode;
    private final int version;
    private final String datas;
    private byte[] snReplyData = null;

    private final byte[] nullArray = "0000000000".getBytes();
    private byte[] sendDatas = new byte[1024];
    /**
     * Only the first byte of the platform line separator is used, so where the separator is CR LF
     * this byte is CR.
     */
    private static final byte newLineChar = System.getProperty("line.separator", "\n").getBytes()[0];

    private String encoding = null;

    /**
     * Without data text, only the length field, one newline and the reply code are produced.
     */
    public CcCommandReply(int replyCode) {
        this(replyCode, -1, null);
    }

    public CcCommandReply(int replyCode, int version, String datas) {
        this.replyCode = replyCode;
        this.version = version;
        this.datas = datas;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getDatas() {
        return datas;
    }

    /**
     * Preset bytes replace the built message entirely in both sendReplyData and getReplyData;
     * returns this so it can be chained after the constructor.
     */
    public CcCommandReply setSafeNetReplyData(byte[] snReplyData) {
        this.snReplyData = snReplyData;
        return this;
    }

    public void sendReplyData(Socket aSocket) throws Exception {
        BufferedOutputStream out = new BufferedOutputStream(aSocket.getOutputStream());
        if (snReplyData != null) {
            GenLog.dumpInfoMessage("sendReplyData:" + aSocket + " Data=" + snReplyData);
            out.write(snReplyData);
            out.flush();
        } else {
            int totalLen = createSendDatas();
            out.write(sendDatas, 0, totalLen);
            out.flush();

        }
    }

    public String getReplyData() throws UnsupportedEncodingException {
        if (snReplyData != null) {
            return encoding != null ? new String(snReplyData, encoding) : new String(snReplyData);
        }
        int totalLen = createSendDatas();
        return encoding != null ? new String(sendDatas, 0, totalLen, encoding) : new String(sendDatas, 0, totalLen);
    }

    /**
     * Returns the total byte count, header included. With reply code 0, version -1 and data "ab":
     * newline at 8, "0" ends at 10, newline, "-1" ends at 13, two newlines end at 15, "ab" ends at
     * 17, so the header reads 00000017.
     */
    protected int createSendDatas() throws UnsupportedEncodingException {
        int ix = 8;
        sendDatas[ix++] = newLineChar;
        byte[] dataArr = encoding == null ? Integer.toString(replyCode).getBytes() : Integer.toString(replyCode).getBytes(encoding);
        System.arraycopy(dataArr, 0, sendDatas, ix, dataArr.length);
        ix += dataArr.length;
        if (datas != null) {
            sendDatas[ix++] = newLineChar;
            dataArr = encoding == null ? Integer.toString(version).getBytes() : Integer.toString(version).getBytes(encoding);
            System.arraycopy(dataArr, 0, sendDatas, ix, dataArr.length);
            ix += dataArr.length;

            sendDatas[ix++] = newLineChar;
            sendDatas[ix++] = newLineChar;

            dataArr = encoding == null ? datas.getBytes() : datas.getBytes(encoding);
            // Only the data text can grow the buffer, and it grows to exactly the size needed.
            if (ix + dataArr.length > sendDatas.length) {
                sendDatas = Arrays.copyOf(sendDatas, ix + dataArr.length);
            }
            System.arraycopy(dataArr, 0, sendDatas, ix, dataArr.length);
            ix += dataArr.length;
        }
        // zero-padded 8-digit length field at the start of the message
        dataArr = nullArray;
        byte[] bb = encoding == null ? Integer.toString(ix).getBytes() : Integer.toString(ix).getBytes(encoding);
        System.arraycopy(bb, 0, dataArr, 8 - bb.length, bb.length);
        System.arraycopy(dataArr, 0, sendDatas, 0, 8);
        int totalLen = ix;
        return totalLen;
    }

}
