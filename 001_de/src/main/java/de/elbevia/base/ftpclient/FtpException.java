package de.elbevia.base.ftpclient;

/**
 * Eine Antwort des FTP-Servers, die einen Befehl ablehnt (Text mit dem Antwort-Code, z.B.
 * "550 No such file").
 */
public class FtpException extends Exception {
    private static final long serialVersionUID = 1L;

    public FtpException(String reply) {
        super(reply);
    }

    /**
     * The text is the server reply itself, e.g. "FtpException: 550 No such file".
     */
    public String toString() {
        return "FtpException: " + getMessage();
    }
}
