/*
 * Speaks FTP over one control socket. ftpConnect opens the socket, logs in and switches to binary
 * type, and it must run first, because reader, writer and control stay null until then. Every
 * later command goes through command, which writes one CRLF-terminated line and returns the final
 * reply line from readReply; check then tests that line's first digit. Transfers and listings open
 * a second socket through openData, either by connecting to the address named in the PASV reply or
 * by listening on a local port announced with PORT. The caller reads the closing reply only after
 * that data socket is closed.
 */
package de.elbevia.base.ftpclient;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * FTP-Client (RFC 959) fuer binaere Uebertragungen: Anmelden, Datei holen, ablegen, loeschen,
 * umbenennen, Verzeichnis wechseln und auflisten. Der Server kann als "host:port" angegeben
 * werden (sonst Port 21). Standard ist der passive Modus.
 */
public class FtpBean {
    /**
     * Set by ftpConnect and reset to null by close, which uses the null to tell that nothing is
     * open.
     */
    private Socket control = null;
    private BufferedReader reader = null;
    private Writer writer = null;
    private boolean passive = true;
    /**
     * Milliseconds applied to the control socket, to each data socket and to the listening socket
     * in active mode; 0 means a read waits without limit.
     */
    private int socketTimeout = 0;

    public FtpBean() {
        super();
    }

    /**
     * Only sockets opened after this call get the new value; the control socket keeps the timeout
     * it had at ftpConnect.
     */
    public void setSocketTimeout(int timeoutInMs) {
        this.socketTimeout = timeoutInMs;
    }

    public void setPassiveModeTransfer(boolean passive) {
        this.passive = passive;
    }

    /**
     * A port is split off only when the string holds exactly one colon after its first character,
     * so "host:2121" gives port 2121, while a string with several colons is used whole as the host
     * with port 21; a non-numeric port makes parseInt throw.
     */
    public void ftpConnect(String server, String user, String password) throws IOException, FtpException {
        String host = server;
        int port = 21;
        int colon = server.lastIndexOf(':');
        if (colon > 0 && server.indexOf(':') == colon) {
            host = server.substring(0, colon);
            port = Integer.parseInt(server.substring(colon + 1));
        }
        control = new Socket(host, port);
        control.setSoTimeout(socketTimeout);
        reader = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
        writer = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.UTF_8);
        // The server speaks first, and its greeting must be read before the first command, or each
        // later command would get the previous reply.
        check(readReply(), '2');
        String reply = command("USER " + user);
        // A 3xx reply to USER asks for the password; a 2xx means no password is needed, PASS is
        // skipped, and the check below accepts the USER reply.
        if (reply.charAt(0) == '3') {
            reply = command("PASS " + password);
        }
        check(reply, '2');
        check(command("TYPE I"), '2');
    }

    /**
     * The PWD reply quotes the path and doubles any quote inside it, so 257 "/a""b" gives /a"b;
     * null comes back when the reply has no quoted pair.
     */
    public String getDirectory() throws IOException, FtpException {
        String reply = check(command("PWD"), '2');
        int start = reply.indexOf('"');
        int end = reply.lastIndexOf('"');
        return start >= 0 && end > start ? reply.substring(start + 1, end).replace("\"\"", "\"") : null;
    }

    public void setDirectory(String directory) throws IOException, FtpException {
        check(command("CWD " + directory), '2');
    }

    /**
     * Each nonempty NLST line is cut after its last slash, so "pics/x.jpg" becomes "x.jpg". The
     * data socket is read to its end and closed before the closing reply is read, because the
     * server sends that reply after the transfer.
     */
    public FtpListResult getDirectoryContent() throws IOException, FtpException {
        Socket data = openData("NLST");
        List<String> names = new ArrayList<String>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(data.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.length() > 0) {
                    int slash = line.lastIndexOf('/');
                    names.add(slash >= 0 ? line.substring(slash + 1) : line);
                }
            }
        } finally {
            data.close();
        }
        check(readReply(), '2');
        return new FtpListResult(names);
    }

    public void getBinaryFile(String remoteFile, String localFile) throws IOException, FtpException {
        Socket data = openData("RETR " + remoteFile);
        try {
            OutputStream out = new FileOutputStream(localFile);
            try {
                copy(data.getInputStream(), out);
            } finally {
                out.close();
            }
        } finally {
            data.close();
        }
        check(readReply(), '2');
    }

    /**
     * The local file is opened before STOR, so a missing file fails before anything is sent;
     * closing the data socket tells the server the file has ended, and only then is the final
     * reply read.
     */
    public void putBinaryFile(String localFile, String remoteFile) throws IOException, FtpException {
        InputStream in = new FileInputStream(localFile);
        try {
            Socket data = openData("STOR " + remoteFile);
            try {
                OutputStream out = data.getOutputStream();
                copy(in, out);
                out.flush();
            } finally {
                data.close();
            }
        } finally {
            in.close();
        }
        check(readReply(), '2');
    }

    public void fileDelete(String remoteFile) throws IOException, FtpException {
        check(command("DELE " + remoteFile), '2');
    }

    public void fileRename(String from, String to) throws IOException, FtpException {
        // RNFR must be answered with 3xx (more information needed) before RNTO may follow.
        check(command("RNFR " + from), '3');
        check(command("RNTO " + to), '2');
    }

    /**
     * The socket is closed and cleared even when QUIT fails, so a second close does nothing.
     */
    public void close() throws IOException {
        if (control != null) {
            try {
                command("QUIT");
            } finally {
                control.close();
                control = null;
            }
        }
    }

    /** Oeffnet die Datenverbindung und sendet den Befehl; die Schlussantwort liest der Aufrufer. */
    private Socket openData(String cmd) throws IOException, FtpException {
        Socket data;
        if (passive) {
            String reply = check(command("PASV"), '2');
            // The PASV reply holds six numbers in parentheses; the first four are joined with dots
            // as the host, and the last two give the port high byte first, so 19 and 137 give
            // 19*256+137 = 5001.
            String[] n = reply.substring(reply.indexOf('(') + 1, reply.indexOf(')')).split(",");
            String host = n[0].trim() + "." + n[1].trim() + "." + n[2].trim() + "." + n[3].trim();
            int port = Integer.parseInt(n[4].trim()) * 256 + Integer.parseInt(n[5].trim());
            data = new Socket(host, port);
            // In passive mode the connection is made before the command is sent; a 1xx reply
            // confirms that the transfer is starting.
            check(command(cmd), '1');
        } else {
            // Port 0 picks a free port, the backlog of 1 allows just the one connection, and
            // binding to the control socket's local address keeps the data connection on the same
            // interface.
            ServerSocket listen = new ServerSocket(0, 1, control.getLocalAddress());
            try {
                listen.setSoTimeout(socketTimeout);
                byte[] a = control.getLocalAddress().getAddress();
                int port = listen.getLocalPort();
                // The address bytes are masked to 0..255 and the port is split into high and low
                // byte, so port 5001 is sent as 19,137.
                check(command("PORT " + (a[0] & 0xff) + "," + (a[1] & 0xff) + "," + (a[2] & 0xff) + ","
                        + (a[3] & 0xff) + "," + (port >> 8) + "," + (port & 0xff)), '2');
                // The command is sent before accept, because the server connects only after it has
                // received it.
                check(command(cmd), '1');
                data = listen.accept();
            } finally {
                listen.close();
            }
        }
        data.setSoTimeout(socketTimeout);
        return data;
    }

    private String command(String cmd) throws IOException {
        writer.write(cmd + "\r\n");
        writer.flush();
        return readReply();
    }

    /** Liest eine (auch mehrzeilige) Antwort und gibt ihre letzte Zeile zurueck. */
    private String readReply() throws IOException {
        String line = reader.readLine();
        if (line == null) {
            throw new IOException("connection closed by peer");
        }
        // A hyphen after the three-digit code opens a multi-line reply, which ends at the first
        // line that starts with the same code and a space; for 230-Welcome ... 230 Ok, only "230
        // Ok" is returned.
        if (line.length() > 3 && line.charAt(3) == '-') {
            String code = line.substring(0, 3) + " ";
            while ((line = reader.readLine()) != null && !line.startsWith(code)) {
                // Fortsetzungszeilen
            }
            if (line == null) {
                throw new IOException("connection closed by peer");
            }
        }
        return line;
    }

    /**
     * Only the first digit is compared ('1' started, '2' done, '3' more needed), and any reply
     * shorter than three characters is refused; the reply is returned so that callers can parse it
     * further.
     */
    private static String check(String reply, char expected) throws FtpException {
        if (reply.length() < 3 || reply.charAt(0) != expected) {
            throw new FtpException(reply);
        }
        return reply;
    }

    /**
     * Copies until read reports the end of the stream; flushing and closing are left to the
     * caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
