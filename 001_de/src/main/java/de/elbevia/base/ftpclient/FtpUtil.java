/*
 * Static helpers that open an FTP connection through FtpBean, run one transfer and close the
 * connection again. communicateWithFtpServer connects with a socket timeout read from a system
 * property. It then picks one of the ACTION_ codes: upload, upload with a server-side .old backup,
 * upload through a temporary remote name that is renamed into place, or download with a
 * case-insensitive name lookup. On a transfer failure it switches to active mode and retries once.
 * getFileList connects the same way and returns the names in a remote directory, while upload
 * works on a connection the caller already holds. The two static fields decide, for every caller
 * in the process, how uploadWithRename names its temporary file.
 */
package de.elbevia.base.ftpclient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.brarara.util.GenLog;

/**
 * Simplifies Ftp-Communication.
 */
public class FtpUtil
{

    /**
     * Action code for communicateWithFtpServer: fetch remoteDir+fileName into localDir, falling
     * back to a case-insensitive lookup of the name.
     */
    public static final int  ACTION_DOWNLOAD                 = 1;

    /**
     * Action code: one binary put from localDir+fileName to remoteDir+fileName, with no backup
     * step.
     */
    public static final int  ACTION_UPLOAD                   = 2;

    /**
     * Action code: move the existing remote file to name.old, after deleting any earlier .old, and
     * then put. Failures of that backup step are only logged.
     */
    public static final int  ACTION_UPLOAD_WITH_BACKUP      = 3;

    /**
     * Action code: put to a temporary remote name first, then move the old file to .old and rename
     * the temporary file into place, all inside uploadWithRename.
     */
    public static final int  ACTION_UPLOAD_WITH_RENAME      = 4;

    /**
     * Process-wide switch read by uploadWithRename. False keeps the fixed name fileName+".tmp",
     * and true asks createUniqueTempFileName for a counter-based name.
     */
    private static boolean   createUniqueTempFileName        = false;

    /**
     * Counter behind the unique temp names. It stays null until the first unique name is built,
     * then it is seeded from the clock and only incremented.
     */
    private static Long      uniqueTempFileIndex             = null;

    /**
     * Private so that the class is used only through its static methods.
     */
    private FtpUtil()
    {
    }

    /**
     * Verbindungsaufbau
     *
     * @param server Server-Name
     * @param remoteDir Zu bearbeitendes Verzeichnis auf Server
     * @param fileName Zu bearbeitende(r) Datei(en), z.B. *.txt oder test1.txt
     * @param localDir zu verwendendes Verzeichnis lokal
     * @param user zu verwendende Benutzerkennung auf Server
     * @param password zu verwendendes Passwort auf Server
     * @param action Aktion, ACTION_DOWNLOAD, ACTION_UPLOAD, ACTION_UPLOAD_WITH_BACKUP oder ACTION_UPLOAD_WITH_RENAME
     *
     * @throws Exception Jede Art von Ausnahme
     *
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "DLS_DEAD_LOCAL_STORE", justification = "XY 19.07.2013 Code ist veraltet.")
    public static final void communicateWithFtpServer(final String server, final String remoteDir, String fileName, final String localDir,
            final String user, final String password, final int action) throws Exception
    {
        // The trace writes a fixed asterisk in place of the password, while server and user are
        // logged as given.
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
        {
            GenLog.dumpDebugMessage("communicateWithFtpServer: Server=" + server + " ; File=" + remoteDir + fileName + " ; " + "localDir="
                    + localDir + " ; User=" + user + " ; Passwort=*");
        }

        // Declared outside the try so that the finally block can close whatever connection was
        // created, even when connecting failed.
        FtpBean ftp = null;

        try
        {
            ftp = new FtpBean();

            try
            {
                final int __timeoutVorbelegung = 30000;
                // The timeout in milliseconds comes from this system property and is parsed as an
                // int. With the property unset, the default string "30000" gives 30000 ms. A
                // non-numeric value makes parseInt throw, and that is wrapped below like a connect
                // failure.
                final String __propTimeout = "FtpUtil.communicateWithFtpServer.TimeoutInMs";
                //30 Sekunden als Timeout vorbelegen
                final int __timeout = Integer.parseInt(System.getProperty(__propTimeout, "" + __timeoutVorbelegung));
                ftp.setSocketTimeout(__timeout);
                // A null server, user or password is passed on as an empty string.
                ftp.ftpConnect(server != null ? server : "", user != null ? user : "", password != null ? password : "");
                GenLog.dumpDebugMessage("connected ...");
            }
            catch (final Exception e)
            {
                // Any failure while setting the timeout or connecting is rethrown as
                // CcConnectToFtpServerException, built from the original exception's toString()
                // plus server, directory and file name.
                throw new CcConnectToFtpServerException(e.toString(), server, remoteDir, fileName);
            }

            try
            {
                // Paths are joined by plain concatenation here, so remoteDir and localDir must
                // already end in a separator. Only ACTION_UPLOAD_WITH_RENAME normalises them,
                // inside uploadWithRename. Any exception thrown by a case lands in the retry block
                // below.
                switch (action)
                {
                case ACTION_UPLOAD:
                {
                    if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                    {
                        GenLog.dumpInfoMessage("FtpUtil.communicateWithFtpServer: put from " + localDir + fileName + " to " + remoteDir
                                + fileName);
                    }
                    ftp.putBinaryFile(localDir + fileName, remoteDir + fileName);
                    GenLog.dumpDebugMessage("upload ok ...");
                    break;
                }
                case ACTION_UPLOAD_WITH_BACKUP:
                {
                    try
                    {
                        // Example: remoteDir "/in/" and fileName "a.txt" give the backup name
                        // "/in/a.txt.old".
                        final String backupName = remoteDir + fileName + ".old";
                        try
                        {
                            // Removes an older backup so that the rename below has a free target.
                            // A failure, such as when no backup exists, is logged and ignored.
                            ftp.fileDelete(backupName);
                        }
                        catch (final Exception e)
                        {
                            final String methodName = "Delete";
                            GenLog.dumpExceptionError(methodName, e);
                        }

                        GenLog.dumpDebugMessage("rename from " + remoteDir + fileName + " to " + backupName);
                        // Moves the current remote file aside. If this fails, for instance on a
                        // first upload where no file exists yet, the outer catch only logs it and
                        // the put still runs.
                        ftp.fileRename(remoteDir + fileName, backupName);
                    }
                    catch (final Exception e)
                    {
                        final String methodName = "Backup";
                        GenLog.dumpExceptionError(methodName, e);
                    }
                    if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                    {
                        GenLog.dumpInfoMessage("FtpUtil.communicateWithFtpServer: put from " + localDir + fileName + " to " + remoteDir
                                + fileName);
                    }
                    // Runs whether or not the backup succeeded. A failure here goes to the
                    // active-mode retry.
                    ftp.putBinaryFile(localDir + fileName, remoteDir + fileName);
                    GenLog.dumpDebugMessage("upload ok ...");
                    break;
                }
                case ACTION_UPLOAD_WITH_RENAME:
                {
                    // See uploadWithRename for path normalisation and for cleanup of the temporary
                    // file on failure.
                    uploadWithRename(ftp, localDir, remoteDir, fileName);
                    break;
                }
                case ACTION_DOWNLOAD:
                {
                    if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                    {
                        GenLog.dumpInfoMessage("FtpUtil.communicateWithFtpServer: get from " + remoteDir + fileName + " to " + localDir
                                + fileName);
                    }
                    // Keeps the returned name, which can differ in upper or lower case from the
                    // requested one when the fallback lookup matched a directory entry.
                    fileName = getFileFromFtpServer(ftp, remoteDir, fileName, localDir);

                    GenLog.dumpDebugMessage("download ok ...");
                    break;
                }
                // Unknown action codes do nothing and cannot reach the retry block. The connection
                // is still opened and closed.
                default:
                {
                    //nix zu tun!
                }
                }
            }
            catch (final Exception e)
            {
                //Umschalten auf ActiveMode
                ftp.setPassiveModeTransfer(false);
                // Each transfer failure leads to one retry in active mode. An exception from the
                // retry is not caught here; it leaves the method after the finally block closes
                // the connection.
                GenLog.dumpInfoMessage("ftp failure , switch to active mode !");

                // The retry depends on the action. Download and rename-upload repeat their helper.
                // The remaining actions that can get here, plain upload and upload with backup,
                // repeat only the plain put, without the backup step.
                if (action == ACTION_DOWNLOAD)
                {
                    //Nochma Versuchen
                    if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                    {
                        GenLog.dumpInfoMessage("FtpUtil.communicateWithFtpServer-3: get from " + remoteDir + fileName + " to " + localDir
                                + fileName);
                    }
                    // The returned, possibly case-corrected name is not kept on this path.
                    getFileFromFtpServer(ftp, remoteDir, fileName, localDir);
                    GenLog.dumpDebugMessage("download ok ...");
                }
                else if (action == ACTION_UPLOAD_WITH_RENAME)
                {
                    //Nochma Versuchen
                    uploadWithRename(ftp, localDir, remoteDir, fileName);
                }
                else
                {
                    //Nochma Versuchen
                    ftp.putBinaryFile(localDir + fileName, remoteDir + fileName);
                    GenLog.dumpDebugMessage("upload ok ...");
                }
            }
        }
        catch (final Exception e)
        {
            throw e;
        }
        finally
        {
            if (ftp != null)
            {
                try
                {
                    // Errors while closing are swallowed so that they never replace the result or
                    // the exception of the transfer.
                    ftp.close();
                }
                catch (final Exception ignore)
                {
                }
            }
        }
    }

    /**
     * Example: pathTempDir "/data", pathRemoteDir "in", fileName "a.txt" with the unique flag off.
     * This puts "/data/a.txt" to "in/a.txt.tmp", renames "in/a.txt" to "in/a.txt.old", then
     * renames "in/a.txt.tmp" to "in/a.txt". A failed put is thrown directly. A failure in the
     * rename phase deletes the temporary file and is then rethrown.
     */
    private static void uploadWithRename(final FtpBean ftp, final String pathTempDir, final String pathRemoteDir, final String fileName)
            throws Exception
    {
        // Both directories are checked up front because they are dereferenced below. fileName is
        // not checked.
        if (pathTempDir == null)
        {
            throw new NullPointerException("pathTempDir is null");
        }
        if (pathRemoteDir == null)
        {
            throw new NullPointerException("pathRemoteDir is null");
        }

        String localPath = pathTempDir;
        // The local directory may end in either a slash or a backslash. A forward slash is
        // appended only when it ends in neither.
        if (!localPath.endsWith("/") && !localPath.endsWith("\\"))
        {
            localPath = localPath + "/";
        }

        String remotePathDir = pathRemoteDir;
        // Only a forward slash counts as a separator for the remote path, so a trailing backslash
        // still gets "/" appended after it.
        if (!remotePathDir.endsWith("/"))
        {
            remotePathDir = remotePathDir + "/";
        }

        // The default temp name sits next to the target, so two uploads of the same file name
        // share it. The unique option replaces it with a name that no longer contains fileName.
        String remoteTempFile = fileName + ".tmp";
        if (shouldCreateUniqueTempFileName())
        {
            remoteTempFile = createUniqueTempFileName();
        }

        if (GenLog.isTracelevel(GenLog.TRACE_INFO))
        {
            final String message = "FtpUtil.communicateWithFtpServer: put from " + localPath + fileName + " to " + remotePathDir + remoteTempFile;
            GenLog.dumpInfoMessage(message);
        }

        // A failure of this put is not caught here, so no cleanup runs and the caller's retry
        // takes over.
        ftp.putBinaryFile(localPath + fileName, remotePathDir + remoteTempFile);
        GenLog.dumpDebugMessage("upload ok ...");

        try
        {
            final String remoteFileTmp = remotePathDir + remoteTempFile;
            final String remoteFileName = remotePathDir + fileName;
            try
            {
                try
                {
                    // Deleting a missing backup throws FtpException, which is ignored so that the
                    // first upload of a file still works.
                    ftp.fileDelete(remoteFileName + ".old");
                }
                catch (final FtpException ignore)
                {
                    //falls vorhanden, Backup-Datei loeschen
                }
                // An FtpException from this rename, such as when no file exists yet, is logged
                // only at debug level and does not stop the final rename.
                ftp.fileRename(remoteFileName, remoteFileName + ".old");
            }
            catch (final FtpException e)
            {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                {
                    final String methodeName = "FtpUtil.uploadWithRename";
                    GenLog.dumpExceptionError(methodeName, e);
                }
            }
            if (GenLog.isTracelevel(GenLog.TRACE_INFO))
            {
                final String message = "FtpUtil.communicateWithFtpServer: rename from " + remoteFileTmp + " to " + remoteFileName;
                GenLog.dumpInfoMessage(message);
            }

            // Only this final rename, or an exception other than FtpException from the backup
            // step, reaches the cleanup catch below.
            ftp.fileRename(remoteFileTmp, remoteFileName);
        }
        catch (final Exception e)
        {
            // Debug level logs the full stack trace; otherwise a one-line error entry tagged with
            // the method name is written.
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            {
                GenLog.dumpException(e);
            }
            else
            {
                final String methodName = "FtpUtil.uploadWithRename";
                GenLog.dumpExceptionError(methodName, e);
            }

            try
            {
                //wenn fehler gibt, versuche tempfile zu loeschen, wenn noch vorhanden!
                final String message = "FtpUtil.communicateWithFtpServer: delete file " + remotePathDir + remoteTempFile;
                GenLog.dumpFormattedMessage(message);
                // Removes the uploaded temporary file after a failed rename. Errors here are
                // logged and dropped, so the exception rethrown below is still the original one.
                ftp.fileDelete(remotePathDir + remoteTempFile);
            }
            catch (final Exception e2)
            {
                //bei Fehler nix machen, da Loeschen vom Tempfile ok!
                GenLog.dumpException(e2);
            }
            throw e;
        }
    }

    /**
     * Seeds the counter with the current time in milliseconds on first use and increments it
     * before building each name. Example: a first call at 1000 ms stores 1001 and returns
     * "Tmp-1001.tmp", and the next call returns "Tmp-1002.tmp".
     */
    private static String createUniqueTempFileName()
    {
        if (uniqueTempFileIndex == null)
        {
            uniqueTempFileIndex = new Long(System.currentTimeMillis());
        }
        uniqueTempFileIndex = uniqueTempFileIndex + 1;
        return "Tmp-" + uniqueTempFileIndex + ".tmp";
    }

    /**
     * Wenn ein Upload von Dateien stattfindet, die in einen temporaeren Dateinamen uebertragen werden, wird
     * standardmaessig mit dem Standard-Namen "xxx.tmp" gearbeitet. Dieser koennte mehrfach oder von mehreren Clients
     * gleichzeitig verwendet werden. Mit diesem Flag koennte zur Übertragung ein eindeutiger Name erzeugt werden!<br>
     * Anwendungsgbeispiel: Lesen oder Schreiben von Dateien auf einem FTP-server unter Verwendung einer temp!
     *
     * @param createUniqueTempFileName
     */
    public static void setCreateUniqueTempFileName(final boolean createUniqueTempFileName)
    {
        // Changes the static flag for every later uploadWithRename call in the process, not just
        // for one upload.
        FtpUtil.createUniqueTempFileName = createUniqueTempFileName;
    }

    /**
     * Abfragen, ob ein eindeutiger name erzeugt werden soll, oder ob fixName "xxx.tmp" verwendet werden soll
     */
    private static boolean shouldCreateUniqueTempFileName()
    {
        return createUniqueTempFileName;
    }

    /**
     * Zunaechst wird Datei mit übergebenen Namen geladen. Existiert nicht, wird zeilenweise eine Verzeichnisliste
     * geholt. Vergleich der uebergebenen File mit dem Eintrag, um die Schreibweise herauszufinden. Gross-
     * kleinschreibung ist gegeben, sollte fileName[] nur 1x vorkommen
     */
    private static String getFileFromFtpServer(final FtpBean ftp, final String remoteDir, String fileName, final String localDir)
            throws IOException, FtpException
    {
        try
        {
            // The first attempt uses the name exactly as given. Any exception switches to a
            // directory listing to find the name's actual case.
            ftp.getBinaryFile(remoteDir + fileName, localDir + fileName);
        }
        catch (final Exception ex)
        {
            boolean found = false;
            if (GenLog.isTracelevel(GenLog.TRACE_INFO))
            {
                GenLog.dumpInfoMessage("FtpUtil.communicateWithFtpServer: file not found! List dir  <" + remoteDir + ">");
            }

            // The current remote directory is saved and restored after listing, so later paths on
            // this connection resolve as before. If it is null, the connection stays in remoteDir.
            final String aktDir = ftp.getDirectory();
            ftp.setDirectory(remoteDir);
            final FtpListResult dirContent = ftp.getDirectoryContent();
            if (aktDir != null)
            {
                ftp.setDirectory(aktDir); //damit nach dem Abruf alles wieder korrekt steht!
            }

            // Each entry is compared ignoring case. Example: requesting "REPORT.TXT" when the
            // listing holds "report.txt" rewrites fileName to "report.txt". If "Report.txt" were
            // also listed, the second match throws IOException.
            while (dirContent.next())
            {
                if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                {
                    GenLog.dumpInfoMessage("FtpUtil.communicateWithFtpServer: found <" + dirContent.getName() + ">");
                }
                if (fileName.equalsIgnoreCase(dirContent.getName()))
                {
                    if (found)
                    {
                        throw new IOException("Duplicate file names! Different only in upper and lower case!");
                    }
                    fileName = dirContent.getName();
                    found = true;
                }
            }
            if (!found)
            {
                // With no match, the original download exception is replaced by an IOException
                // naming the requested path.
                throw new IOException("requested file " + remoteDir + fileName + " not available!");
            }
            if (GenLog.isTracelevel(GenLog.TRACE_INFO))
            {
                GenLog.dumpInfoMessage("FtpUtil.communicateWithFtpServer-2: get from " + remoteDir + fileName + " to " + localDir + fileName);
            }
            // Second download with the corrected name. Its failure propagates to the caller.
            ftp.getBinaryFile(remoteDir + fileName, localDir + fileName);
        }
        // Returns either the requested name or the case-corrected name that was downloaded.
        return fileName;
    }

    /**
     *
     * Dateiliste von allen Files in einem Verzeichnis
     *
     * @param server Server-Name
     * @param dir RemoteDir
     * @param user Benutzerkennung auf Server
     * @param password Passwort auf Server
     *
     * @return Liste der File-Namen
     *
     * @throws Exception Jede Art von Ausnahme
     *
     */
    public static final String[] getFileList(final String server, final String dir, final String user, final String password) throws Exception
    {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
        {
            GenLog.dumpDebugMessage("getFileList: Server=" + server + " ; Dir=" + dir + " ; User=" + user);
        }

        FtpBean ftp = null;

        try
        {
            ftp = new FtpBean();

            try
            {
                final int __timeoutVorbelegung = 30000;
                // Same timeout property and 30000 ms default as communicateWithFtpServer, so one
                // setting controls both.
                final String __propTimeout = "FtpUtil.communicateWithFtpServer.TimeoutInMs";
                //30 Sekunden als Timeout vorbelegen
                final int __timeout = Integer.parseInt(System.getProperty(__propTimeout, "" + __timeoutVorbelegung));
                ftp.setSocketTimeout(__timeout);
                ftp.ftpConnect(server != null ? server : "", user != null ? user : "", password != null ? password : "");
                GenLog.dumpDebugMessage("connected ...");
            }
            catch (final Exception e)
            {
                // The wrapper gets null as file name. The outer catch below then logs it and
                // rethrows it.
                throw new CcConnectToFtpServerException(e.toString(), server, dir, null);
            }

            //Verzeichnis wechseln und das aktuelle Verzeichnis abfragen
            ftp.setDirectory(dir);
            // Collects entry names in listing order. An empty directory yields an empty array, not
            // null.
            final List<String> fileListe = new ArrayList<String>();
            final FtpListResult dirContent = ftp.getDirectoryContent();
            while (dirContent.next())
            {
                fileListe.add(dirContent.getName());
            }

            return fileListe.toArray(new String[fileListe.size()]);
        }
        catch (final Exception e)
        {
            // Every failure, including the wrapped connect failure, is logged here and rethrown
            // unchanged.
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            {
                GenLog.dumpException(e);
            }
            else
            {
                final String methodName = "FtpUtil.getFileList";
                GenLog.dumpExceptionError(methodName, e);
            }
            throw e;
        }
        finally
        {
            if (ftp != null)
            {
                try
                {
                    // The connection is closed on success and on failure alike, and close errors
                    // are ignored.
                    ftp.close();
                }
                catch (final Exception ignore)
                {
                }
            }
        }
    }

    /**
     * Verbindungsaufbau
     *
     * @param ftp Verbindung zum Server
     * @param remoteDir Zu bearbeitendes Verzeichnis auf Server
     * @param fileName Zu bearbeitende(r) Datei(en), z.B. *.txt oder test1.txt
     * @param localDir zu verwendendes Verzeichnis lokal
     *
     * @throws Exception Jede Art von Ausnahme
     *
     */
    public static final void upload(final FtpBean ftp, final String remoteDir, final String localDir, final String fileName) throws Exception
    {
        // Works on a connection the caller opened and owns, which is neither connected nor closed
        // here. A null directory fails with NullPointerException at endsWith. Only "/" counts as a
        // trailing separator, so a local path ending in a backslash still gets "/" appended.
        String eRemoteDir = remoteDir;
        if (!eRemoteDir.endsWith("/"))
        {
            eRemoteDir = eRemoteDir + "/";
        }
        String eLocalDir = localDir;
        if (!eLocalDir.endsWith("/"))
        {
            eLocalDir = eLocalDir + "/";
        }

        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
        {
            GenLog
                    .dumpDebugMessage("upload: ; Remote-File=" + eRemoteDir + fileName + " ; " + "Local-File=" + eLocalDir + fileName);
        }

        try
        {
            ftp.putBinaryFile(eLocalDir + fileName, eRemoteDir + fileName);
            GenLog.dumpDebugMessage("upload ok ...");
        }
        catch (final Exception e)
        {
            //Umschalten auf ActiveMode
            ftp.setPassiveModeTransfer(false);
            // After a failed first put, the put is repeated once in active mode. If that succeeds,
            // the connection stays in active mode for the caller.
            GenLog.dumpDebugMessage("ftp failure , switch to active mode !");

            try
            {
                //Nochma Versuchen
                ftp.putBinaryFile(eLocalDir + fileName, eRemoteDir + fileName);
                GenLog.dumpDebugMessage("upload ok ...");
            }
            catch (final Exception e2)
            {
                //statt den Fehler der zweiten Uebertragung zu erkennen, wieder auf Passive Schalten
                //damit die Ausgaenge die Methode korrekt genutzt werden koennen
                GenLog.dumpDebugMessage("ftp failure , switch back to passive mode !");
                // The exception thrown is the first attempt's e. The retry's e2 is discarded.
                ftp.setPassiveModeTransfer(true);
                //aber trotzdem die Exception werfen, sonst ist folgendes Verhalten nicht konsistent
                throw e;
            }
        }
    }
}
