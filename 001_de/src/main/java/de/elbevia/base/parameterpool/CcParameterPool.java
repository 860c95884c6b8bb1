package de.elbevia.base.parameterpool;

import de.elbevia.base.ftpclient.FtpUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipFile;

import net.brarara.guicontrols.EsDialog;
import net.brarara.util.FileUtil;
import net.brarara.util.GenAction;
import net.brarara.util.GenLog;
import net.brarara.util.GenParameterProperties;
import net.brarara.util.StringUtil;
import net.brarara.util.Zipper;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * {@link CcParameterPool} liest property-Dateien in Form von XML Dateien<br>
 * unterschiedlicher Formate und wandelt sie in das Properties-Format um, so<br>
 * dass auf das Properties-Interface zugegriffen werden kann.<br>
 * Die Klasse bietet weiterhin Methoden, die Parameter-Beschreibung als GUI-<br>
 * Schnittstelle zu nutzen (edit) und um die zu verwendenden Dateien auf einem<br>
 * FTP-Server zu finden und für die Bearbeitung auf dem lokalen Rechner zu speichern.<br>
 * <br>
 * Die Parameterbeschreibung wird in Form einer XML-Datei zur Verfügung gestellt<br>
 * und von {@link CcParamDescHandler} gelesen.<br>
 * <br>
 * Die Name der Property-Datei wird in der Parameter-Beschreibung angegeben.<br>
 * Die Datei kann (muss aber nicht) in einem FTP-Verzeichnis vorliegen, wobei<br>
 * dann ein Verzeichnis auf dem lokalen System als Puffer dient.<br>
 */
public class CcParameterPool implements Serializable {
    public static final long serialVersionUID = 200206010500001L;

    private static EsDialog.EsDialogFactory dialogFactory = null;
    /*
     * Welche PropertyDatei wird geöffnet und ist als Property-Beschreibung notwendig?
     */
    private String paramDescFileName;

    /*
     * Diese Parameter bestimmen, auf welchem FTP-Server welcher Pfad liegt, wobei der
     * Pfad vom Root des FTP-Servers beginnt. Ist kein Servername angegeben, wird
     * davon ausgegangen, dass sich die Property-Datei auf dem lokalen Rechner
     * befindet und entweder im Programmverzeichnis oder im angegebenen Pfad liegt.
     * Bekommen die Variablen nicht den Wert des Konstruktors, so wird ihr Wert
     * aus der Property-Beschreibung genutzt.
     */
    private String serverName;
    private String pathFile;
    private String fileName;

    private String pathTempDir;
    /*
     * Das Paar UserID/Paasswort wird für das Login auf dem FTP-Server verwendet.
     */
    private String userID;

    private String passwort;

    /*
     * Die im Konstruktor geladenen Properties
     */
    private GenParameterProperties properties;

    /*
     * Parameter-Beschreibung in Memory und als Input fuer die Property-Varpool
     */
    private CcParameterDefinition paramDefinition;

    /*
     * Varpool mit Parametern fuer Property-Edit-Dialog und sonstiges
     */
    private transient CcParameterVarpool propertyVarpool;

    // entspricht der ID eines templates
    private String templateId = null;
    // optional die url der datei zum template
    private URL templateFileName = null;
    // hält die geparsten properties als kopie geschützt vor verändernden zugriffen
    private final GenParameterProperties lastLoadedProperties = new GenParameterProperties();

    /**
     * DEFAULT Konstruktor: Dadurch kann die Entity-Instanz ohne Initialisierung, z.B.<br>
     * fuer die Einbindung in ein Filterprogramm instanziert werden.<br>
     */
    public CcParameterPool() {
        GenLog.dumpDebugMessage("CcParameterPool: Leerkonstruktor !!!");
    }

    /**
     * Konstruktor wird Parameter-Beschreibung und -Werte geladen.<br>
     * Es muss der Dateiname der XML-Datei mit der Parameter- <br>
     * beschreibung ueberreicht werden.
     *
     * @param paramDescFileName  Dateiname der Parameter-Beschreibung
     * @throws Exception
     */
    public CcParameterPool(String paramDescFileName) throws Exception {
        this(paramDescFileName, null);
    }

    /**
     * Konstruktor wird Parameter-Beschreibung und -Werte geladen.<br>
     * Es muss der Dateiname der XML-Datei mit der Parameter- <br>
     * beschreibung ueberreicht werden.
     *
     * @param paramDescFileName  Dateiname der Parameter-Beschreibung
     * @param variant  Suffix der Beschreibungsdatei im Archiv
     * @throws Exception
     */
    public CcParameterPool(String paramDescFileName, String variant) throws Exception {
        this(variant, paramDescFileName, null, null, null, null, null, null);
    }

    /*
     * variante: suffix der property datei, wird nur, bei möglichkeit, verwendet, fall es mehrere varianten gibt !
     */
    /**
     * @param paramDescFileName Property-Beschreibung
     * @param serverName  Ist KEIN Servername angegeben, wird die Property-Datei
     *                    im lokalen Filesystem gesucht.
     * @throws java.lang.Exception
     */
    public CcParameterPool(String variante, String paramDescFileName, String serverName, String pathFile,
            String fileName, String pathTempDir, String userID, String passwort) throws Exception {
        InputStream input;
        try {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("CcParameterPool: Konstruktor start ...");
            }
            this.paramDescFileName = paramDescFileName;

            this.serverName = serverName;
            this.pathFile = pathFile;
            this.fileName = fileName;

            this.pathTempDir = pathTempDir;
            this.userID = userID;
            this.passwort = passwort;

            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("Try to load parameter description: <" + this.paramDescFileName + ">");
            }

            // Parameter-Beschreibung auslesen
            if (this.pathTempDir != null && !this.pathTempDir.endsWith(File.separator)) {
                this.pathTempDir += File.separator;
            }
            // A "jar:" URL bypasses the file and FTP lookup. The part up to and including the last
            // '/' becomes the base that relative DTD references resolve against.
            if (this.paramDescFileName.startsWith("jar:")) { // nur ein fix innerhalb eines jar ...
                final String parentDir = this.paramDescFileName
                        .substring(0, this.paramDescFileName.lastIndexOf('/') + 1);
                // der remote ist im jar, dann mit resolver laden
                InputStream is = new URL(this.paramDescFileName).openStream();
                this.paramDefinition = CcParamDescHandler.getRootElement(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
                        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                            GenLog.dumpDebugMessage("DtDResolver: Public=" + publicId + "   System=" + systemId);
                        }
                        //abkuerzung  check der name ist ziemlich egal für custom, rsb sind die dateinamen fix
                        if (systemId.toLowerCase().endsWith(".dtd")) {
                            // vereinfacht und hack

                            final String filePath = parentDir.substring(parentDir.indexOf('!') + 2)
                                    .replaceAll("[/\\\\]", "\\" + File.separator);

                            File tmpF = new File(filePath + new File(systemId).getName());

                            if (tmpF.exists()) { // no recursive jar nonsens -> remove zip:file:
                                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                    GenLog.dumpDebugMessage("DtDResolver: File=" + tmpF);
                                }
                                return new InputSource(new FileInputStream(tmpF));
                            }
                            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                GenLog.dumpDebugMessage("DtDResolver: File=" + parentDir + tmpF.getName());
                            }
                            // If there is no such local file, the DTD is read from the archive
                            // entry next to the description file.
                            return new InputSource(new URL(parentDir + tmpF.getName()).openStream());
                        }
                        // Returning null lets the parser resolve non-DTD entities its own way.
                        return null;
                    }
                }, is);
            } else {
                File f = new File(this.paramDescFileName);
                File tmpF = null;
                try {
                    // A path that does not exist locally is treated as remote. The file is
                    // downloaded by FTP into pathTempDir under the same name, and from then on it
                    // stands in for the description file.
                    if (!f.exists()) { // remote ?
                        tmpF = new File(this.pathTempDir + f.getName());
                        String remotePath = f.getParentFile() != null
                                ? this.getAsFtpPath(f.getParentFile().getAbsolutePath()) : "";
                        // falls wir im subverzeichnis sind, hinten noch das trennzeichen
                        remotePath += "/";
                        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                            GenLog.dumpInfoMessage("load remote desc file " 
                                    + remotePath + f.getName() + " from server " + this.serverName + " to " + this.pathTempDir);
                        }
                        FtpUtil.communicateWithFtpServer(this.serverName, remotePath, f.getName(), this.pathTempDir, this.userID, // User
                                this.passwort, 1); // Download
                        this.paramDescFileName = tmpF.getAbsolutePath();
                        f = tmpF;
                    }

                    // Ist die Datei von uns zusammengepackt ?
                    boolean zippedFile = false;
                    String extension = null;
                    String parameterFileName = null;
                    try {
                        extension = f.getName();
                        // This takes the last three characters. Names shorter than three
                        // characters throw, and that is caught below as "not zipped". For example,
                        // "cfg.dsc" gives "dsc", and the archive entry becomes "cfg.xml".
                        extension = extension.substring(extension.length() - 3);
                        if (extension.equalsIgnoreCase("dsc")) {
                            zippedFile = true;
                            // This strips four characters (".dsc"), so a name like "xdsc" without
                            // a dot would lose one real character.
                            parameterFileName = f.getName().substring(0, f.getName().length() - 4);
                        }
                    } catch (Exception e) {
                        zippedFile = false;
                        GenLog.dumpExceptionError("CcParameterPool: getExtention", e);
                    }

                    /*
                     * Parameter-XML-Datei aus dem Archiv oder direkt aus der Datei lesen
                     */
                    if (zippedFile) {
                        ZipFile zip = null;
                        try {
                            zip = new ZipFile(this.paramDescFileName);

                            String fileNameInZipFile = parameterFileName + ".xml";
                            if (variante != null) {
                                // A variant entry such as "cfg_en.xml" is used only if it exists
                                // in the archive. Otherwise it silently falls back to "cfg.xml".
                                String varianteFileName = parameterFileName + "_" + variante + ".xml";
                                if (zip.getEntry(varianteFileName) != null) {
                                    fileNameInZipFile = varianteFileName;
                                }
                            }
                            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                GenLog.dumpDebugMessage("CcParameterPool.CcParameterPool: fileNameInZipFile="
                                        + fileNameInZipFile);
                            }
                            // Archiv nicht temporaer in das Filesystem entpacken, sondern direkt auslesen.
                            input = new ByteArrayInputStream(Zipper.readBytesFromZip(zip, fileNameInZipFile));
                        } finally {
                            if (zip != null) {
                                zip.close();
                                zip = null;
                            }
                        }
                    } else {
                        input = new FileInputStream(f);
                    }
                } finally {
                    if (tmpF != null) {
                        boolean deleted = tmpF.delete();
                        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                            GenLog.dumpDebugMessage("CcParameterPool: delete " + tmpF + " result=" + deleted);
                        }
                        tmpF = null;
                    }
                }
                File fil = f.getParentFile();
                this.paramDefinition = CcParamDescHandler.getRootElement(fil, input);
            }
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("CcParameterPool: Konstruktor Parameter-Beschreibung laden ok.");
            }
            // Fallback order for the property path: constructor argument, then the remote path
            // from the description, then the local path, then "" (the current directory).
            if (this.pathFile == null) {
                this.pathFile = this.paramDefinition.getRemotePath();
            }
            if (this.pathFile == null) {
                this.pathFile = this.paramDefinition.getLocalPath();
            }
            if (this.pathFile == null) { // -> current_dir/
                this.pathFile = "";
            }
            if (this.fileName == null) {
                this.fileName = this.paramDefinition.getPropertyFileName();
            }
            if (this.userID == null) {
                this.userID = this.paramDefinition.getUserID();
            }
            if (this.passwort == null) {
                this.passwort = this.paramDefinition.getPasswort();
            }
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("CcParameterPool: Konstruktor Properties instanzieren ...");
            }
            this.properties = new GenParameterProperties();
            if (this.paramDefinition.hasPropertyEncoding()) {
                this.properties.setPropertyEncoding(this.paramDefinition.getPropertyEncoding());
            }
            if (!this.paramDefinition.isTrimValueActive()) {
                this.properties.setTrimValueActive(false);
            }
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("CcParameterPool: Konstruktor Properties instanzieren ok.");
            }
            /*
             * Property-Datei laden
             */
            if (this.serverName != null && this.serverName.length() != 0) {
                // Properties auf FTP-Server vorhanden ...
                File f = new File(this.pathTempDir + this.fileName);
                try {
                    this.pathFile = this.getAsFtpPath(this.pathFile);

                    if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                        GenLog.dumpInfoMessage("load remote file " + this.pathFile + this.fileName + " from server " + this.serverName);
                    }
                    FtpUtil.communicateWithFtpServer(this.serverName, this.pathFile, this.fileName, this.pathTempDir, this.userID, // User
                            this.passwort, 1); // Download
                    input = new FileInputStream(f);
                    this.properties.load(input);
                    input.close();
                    // This keeps a snapshot of the file contents, so loadInAddition can rebuild
                    // from it after template values have been merged in.
                    this.lastLoadedProperties.putAll(this.properties);
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpDebugMessage("CcParameterPool: Konstruktor remote Properties laden ok.");
                    }
                } finally {
                    f.delete();
                }
            } else { // Property-Datei ist im lokalen Filesystem
                String filename = this.pathFile + this.fileName;
                GenLog.dumpDebugMessage("load local file " + filename);
                boolean useFound = false;
                // geht ok, da immer einer zurueckgegeben wird.
                if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                    GenLog.dumpInfoMessage("CcParameterPool: list dir <" + this.pathFile + "*" + ">");
                }
                // The directory listing is used to adopt the on-disk spelling of fileName when the
                // case differs. Two names that differ only in case are rejected. The local
                // variable filename is recomputed after this loop with the adopted spelling.
                String fileNames[] = FileUtil.getFileList(this.pathFile + "*.*");
                for (int i = 0; i < fileNames.length; i++) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpDebugMessage("CcParameterPool: found file <" + fileNames[i] + ">");
                    }
                    if (this.fileName.equalsIgnoreCase(fileNames[i])) { // ok, falls case gleich oder nicht
                        if (useFound) {
                            throw new IOException("Duplicate file names! " + "Different only in upper and lower case!");
                        }
                        this.fileName = fileNames[i];
                        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                            GenLog.dumpInfoMessage("CcParameterPool: set file name to <" + this.fileName + ">");
                        }
                        useFound = true;
                    }
                }
                filename = this.pathFile + this.fileName;
                // An empty file is created only when the description asks for it. Otherwise a
                // missing file makes the FileInputStream below throw.
                if (this.paramDefinition.createFileIfNotExists()) {
                    File fil = new File(filename);
                    if (!fil.exists()) {
                        fil.createNewFile();
                    }
                }

                input = new FileInputStream(filename);
                this.properties.load(input);
                input.close();
                this.lastLoadedProperties.putAll(this.properties);
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpDebugMessage("CcParameterPool: Konstruktor Properties laden ok.");
                }
            }

        } catch (Exception e) {
            // Every failure is logged here and rethrown unchanged.
            GenLog.dumpException(e);
            throw e;
        }
    }

    /**
     * Turns a local-style path into an FTP path. For example, "C:\data\cfg" becomes "/data/cfg":
     * the drive prefix is dropped and backslashes become "/". A null path is returned as null.
     */
    private String getAsFtpPath(String pathFile) {
        if (pathFile != null) {
            // falls es ein windows pfad ist
            int idx = pathFile.indexOf(":\\");
            if (idx > -1) {
                pathFile = "/" + pathFile.substring(idx + 2);
            }
            pathFile = StringUtil.substString(pathFile, "\\", "/");
        }
        return pathFile;
    }

    /**
     * Es wird ein Fenster geoeffnet, um die Parameter zu editieren.<br>
     * Es wird die letzte gueltige Konfiguration verwendet.<br>
     * Die Parameter-Beschreibung ergibt sich aus der Beschreibung.<br>
     * <br>
     * @return boolean
     *         true : "OK" wurde gedrueckt
     *         false: "Cancel" wurde gedrueckt
     * @throws java.lang.Exception
     */
    public boolean edit() throws Exception {
        return this.edit(null);
    }

    /**
     * Es wird ein Fenster geoeffnet, um die Parameter zu editieren.<br>
     * Es wird die letzte gueltige Konfiguration verwendet.<br>
     * Die Parameter-Beschreibung ergibt sich aus der Beschreibung.<br>
     * @param String title Der angegebene Titel wird in der Titelzeile
     * des Fensters dargestellt, falls er nicht <code> null </code>
     * ist.
     * @return boolean
     *         true : "OK" wurde gedrueckt
     *         false: "Cancel" wurde gedrueckt
     * @throws java.lang.Exception
     */
    public boolean edit(String title) throws Exception {
        return this.edit(title, true);
    }

    /**
     * Es wird ein Fenster geoeffnet, um die Parameter zu editieren.<br>
     * Es wird die letzte gueltige Konfiguration verwendet.<br>
     * Die Parameter-Beschreibung ergibt sich aus der Beschreibung.<br>
     * @param String title Der angegebene Titel wird in der Titelzeile
     * des Fensters dargestellt, falls er nicht <code> null </code>
     * ist.
     * @param boolean useChangeNotifyer Steuert, ob das Interface
     * ChangeNotifyer verwendet wird, z.B. um Pflichtwerte anzuzeigen.
     * @return boolean
     *         true : "OK" wurde gedrueckt
     *         false: "Cancel" wurde gedrueckt
     * @throws java.lang.Exception
     */
    public boolean edit(String title, boolean useChangeNotifyer) throws Exception {
        return this.edit(title, useChangeNotifyer, null);
    }

    /**
     * Es wird ein Fenster geoeffnet, um die Parameter zu editieren.<br>
     * Es wird die letzte gueltige Konfiguration verwendet.<br>
     * Die Parameter-Beschreibung ergibt sich aus der Beschreibung.<br>
     * @param title Der angegebene Titel wird in der Titelzeile<br>
     * des Fensters dargestellt, falls er nicht <code> null </code> ist.<br>
     * @param useChangeNotifyer Steuert, ob das Interface ChangeNotifyer <br>
     * verwendet wird, z.B. um Pflichtwerte anzuzeigen.<br>
     * @param pCustomActions Weitere Aktionen fuer den Edit-Dialog<br>
     * In der Regel <code>null</code> angeben.<br>
     * <br>
     * @return boolean<br>
     *          true : "OK" wurde gedrueckt<br>
     *          false: "Cancel" wurde gedrueckt<br>
     * <br>
     * @throws java.lang.Exception
     */
    public boolean edit(String title, boolean useChangeNotifyer, GenAction pCustomActions[]) throws Exception {
        // init is called on every edit, so each dialog starts from a fresh varpool filled from the
        // current properties.
        this.init();
        for (;;) {
            try {
                boolean result = this.paramDefinition.runEditDialog(title, useChangeNotifyer, pCustomActions);
                if (result) {//nur OK
                    // The properties are written back from the dialog only on OK. Cancel leaves
                    // them untouched.
                    this.paramDefinition.updateProperties(null, null);
                }
                return result;
            } catch (CcParameterPoolCheckGuiValuesException p) {
                continue;
            }
        }
    }

    /**
     * Instanziert den CcParameterVarpool und uebergibt ihn zusammen mit
     * den Properties an die Parameter-Beschreibung.
     */
    public void init() throws Exception {
        this.propertyVarpool = new CcParameterVarpool();
        this.paramDefinition.setVarpool(this.propertyVarpool);
        this.paramDefinition.setProperties(this.properties, null);
        this.paramDefinition.fillVarpool(null);
    }

    /**
     * erweitert die zuletzt geladenen properties um die templateweise zu
     * ladenden; diese überschreiben gleichnamige werte; wird nur für lokale
     * datenhaltung suppotiert ...
     *
     * @throws java.lang.Exception im fehlerfalle
     */
    public CcParameterPool loadInAddition() throws Exception {
        GenParameterProperties tmpProps = new GenParameterProperties();
        // This requires that a template was set with a file: URL. Otherwise getTemplateUrl is
        // null, or toURI/File fails.
        tmpProps.loadFromFile(new File(this.getTemplateUrl().toURI()));
        // ereinigt alle properties
        this.properties.clear();
        // können immer rekonstruiert werden, also kopiere erstmal alles
        this.properties.putAll(this.lastLoadedProperties);
        // und überlade nun unsere template paramerter
        this.properties.putAll(tmpProps);
        return this;
    }

    /**
     * <p>Layer für einemögliche erweiterung des CcParameter das filefilterabhänzgige
     * FieldDescs aufgebaut werden sollen.</p>
     *
     * @param fieldDescs in diesen wird das edit auf der suche nach feldern anzuzeigen reingekippt
     */
    public void createFieldDescs(final Map fieldDescs) {
        this.paramDefinition.createFieldDescs(fieldDescs);
    }

    /**
     * In lokaler filedatanhaltung, kann ein recent versucht werden zurückzurolle, aber
     * diesmal leider nur eine.
     */
    public void undoSaveToLocalFile() throws Exception {
        // only for local files
        if (this.serverName == null || this.serverName.length() == 0) {
            String tmpFileName = this.pathFile + this.fileName;
            File currFile = new File(tmpFileName);
            String tmpFileNameOld = tmpFileName + ".old";
            File oldFile = new File(tmpFileNameOld);
            // Restores only a single generation: the current file is replaced by ".old", which
            // then no longer exists. If there is no ".old" file, the current file is still
            // deleted.
            currFile.delete();
            oldFile.renameTo(currFile);
        } else {
            throw new Exception("not local file");
        }
    }

    /**
     * @throws Exception im fehlerfalle
     */
    public void savePropertyData(boolean backup) throws Exception {
        //spezialbehandlung
        Set<Object> parameterKeys = new HashSet<>();
        String _templateId = this.getTemplateId();
        if (_templateId != null) {
            //kopiere dateien
            File src = new File(this.paramDescFileName);
            String canonical = new File(this.templateFileName.toURI()).getCanonicalPath();
            File dst = new File(canonical.substring(0, canonical.length() - 4) + ".xml");
            FileUtil.copyFile(src, dst);
            @SuppressWarnings("unchecked")
            Map<String, Set<Object>> templateHierachIds 
            		= (Map<String, Set<Object>>) this.paramDefinition.getTemplateIds();
            // wir nehmen nur die filtern die ids es hat ...
            if (templateHierachIds != null && templateHierachIds.containsKey(_templateId)) {
                parameterKeys.addAll(templateHierachIds.get(_templateId));
            }
        }
        String tmpPath = null;
        String tmpFileName = null;
        try {
            // falls wir filewahl haben und evtl. dateinamen parameter
            if (!parameterKeys.isEmpty()) {
                this.properties.setTemplateKeys(parameterKeys);
                // ohne verzeichnis
                tmpPath = this.pathFile;
                this.pathFile = "";
                tmpFileName = this.fileName;
                this.fileName = FileUtil.convertURLtoFilepath(this.getTemplateUrl());
            }
            // Datei auf FTP-Server ablegen
            if (this.serverName != null && this.serverName.length() != 0) {
                try {
                    GenLog.dumpDebugMessage("save to temp file " + this.pathTempDir + this.fileName);
                    OutputStream output = new FileOutputStream(this.pathTempDir + this.fileName);
                    this.properties.store(output, "generated by Elbevia CcParameterPool ...");
                    output.close();
                    GenLog.dumpDebugMessage("upload temp file ...");
                    this.pathFile = this.getAsFtpPath(this.pathFile);
                    // 3: Upload mit Backup, 2: Upload
                    FtpUtil.communicateWithFtpServer(this.serverName, this.pathFile, this.fileName, this.pathTempDir,
                            this.userID, // User
                            this.passwort, backup ? 3 : 2);
                } finally {
                    // The temp file is removed even when writing or uploading fails.
                    File tmpF = new File(this.pathTempDir + this.fileName);
                    tmpF.delete(); // temporaere Datei aufraeumen
                }
            } else { // Lokal als Datei ablegen
                String filename = this.pathFile + this.fileName;
                File selectedFile = new File(filename);
                GenLog.dumpDebugMessage("save to local file " + filename);
                // Any previous ".old" file is discarded, and the current file becomes the new
                // ".old". undoSaveToLocalFile relies on this single backup.
                if (backup) {
                    // gibt es die Datei schon, so verschieben, damit sie nicht verloren geht.
                    String tmpFileNameOld = filename + ".old";
                    File oldFile = new File(tmpFileNameOld);
                    oldFile.delete(); // maybe delete old file
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpDebugMessage("rename old local file from "
                                + filename + " to " + tmpFileNameOld);
                    }
                    selectedFile.renameTo(oldFile);
                }
                OutputStream output = new FileOutputStream(selectedFile);
                this.properties.store(output, "generated by Elbevia CcParameterPool ...");
                output.close();
                GenLog.dumpDebugMessage("save to local file ok ...");
            }
        } finally {
            //brauche die ids nicht mehr
            this.properties.setTemplateKeys(null);
            // wenn einmal gehandelt wurde wieder raus da
            if (tmpPath != null) {
                this.pathFile = tmpPath;
            }
            if (tmpFileName != null) {
                this.fileName = tmpFileName;
            }
        }
    }

    /**
     * Builds the template URL from pathFile, the id and the extension of fileName. For example,
     * pathFile "file:/d/", id "t1" and "a.cfg" give "file:/d/t1.cfg". pathFile must therefore be
     * URL-formed, or a MalformedURLException results.
     */
    private URL createFileNameForTemplate(String id) throws MalformedURLException {
        if (id == null) {
            throw new NullPointerException("templateId is null");
        }
        int lastIdx = this.fileName.lastIndexOf(".");
        if (lastIdx > -1) {
            return new URL(this.pathFile + id + this.fileName.substring(lastIdx));
        }
        // sonst mit default properties
        return new URL(this.pathFile + id + ".properties");
    }

    /**
     * The factory is static and shared by all pools. Access is synchronized on the class.
     */
    public static synchronized EsDialog.EsDialogFactory getDialogFactory() {
        return dialogFactory;
    }

    public static synchronized void setDialogFactory(EsDialog.EsDialogFactory dialogFactory) {
        CcParameterPool.dialogFactory = dialogFactory;
    }

    /**
     * @return the Parameter Descriptor
     */
    public CcParameterDefinition getParameterDefinition() {
        return this.paramDefinition;
    }

    /**
     * @return the propertyVarpool
     */
    public CcParameterVarpool getParameterVarpool() {
        return this.propertyVarpool;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * setzt die template id, die in der {@link CcParameterDefinition} vorhanden sein kann.
     *
     * Wenn vorhanden, interpretieren wir damit die properties als filtrierendes lokales templat
     * <p>Ist keine url angegeben, wird sie aus pfad, id und endung der property-datei gebildet.</p>
     *
     * @param id dient als schluessel nach dem die templates in den properties gesucht
     * werden koennen.
     * @param templateFileName optionaler datendateiname
     * @throws MalformedURLException
     */
    public void setTemplate(final String id, final URL templateFileName) throws MalformedURLException {
        this.templateId = id;
        // A null URL is derived from the id, and a null id throws a NullPointerException.
        this.templateFileName = templateFileName == null ? this.createFileNameForTemplate(id) : templateFileName;
    }

    public void deactivateTemplate() {
        this.templateId = null;
        this.templateFileName = null;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * <p>die url auf die property-datei in die wir lokal schreiben müssen
     * ... die richtige um templating zu nutzen.</p>
     *
     * @return templateFileName
     */
    public URL getTemplateUrl() {
        return this.templateFileName;
    }

    public String getPathFile() {
        return this.pathFile;
    }

    public String getFilterWorkerClass() {
        CcParameterDefinition pd = this.getParameterDefinition();
        if (pd != null) {
            return pd.getFilterWorkerClass();
        }
        return null;
    }

    /**
     * <p>lokaler zugriff für versuche.</p>
     *
     * @return die properties
     */
    public GenParameterProperties getProperties() {
        return this.properties;
    }

    public static void main(String args[]) {
        try {
            CcParameterPool pool = new CcParameterPool("E:\\Projekte\\ParameterPool\\data\\RSBlocal.xml", null);
            pool.edit();
            pool.savePropertyData(true);
        } catch (Exception ex) {
            GenLog.dumpException(ex);
        }
    }
}//class CcParameterPool
