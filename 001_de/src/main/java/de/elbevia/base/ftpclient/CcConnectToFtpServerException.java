package de.elbevia.base.ftpclient;

/**
 * Die Verbindung zum FTP-Server (Anmeldung eingeschlossen) ist gescheitert; nennt Server,
 * Verzeichnis und Datei des Auftrags.
 */
public class CcConnectToFtpServerException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String serverName;
    private final String path;
    private final String fileName;

    /**
     * serverName, path and fileName are kept as given, so the caller can name the failed job.
     */
    public CcConnectToFtpServerException(String message, String serverName, String path, String fileName) {
        super(message);
        this.serverName = serverName;
        this.path = path;
        this.fileName = fileName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }
}
