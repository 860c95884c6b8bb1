/*
 * Decides whether a mail is accepted by matching its whole sender against the regular expression
 * in property accept.match. For each attachment of an accepted mail, it can write XMP metadata and
 * copy the file into a primary and a backup directory. processMail builds one value array in VARS
 * order from the sender and the mail metadata, and fills its date slots from each file's creation
 * date. Those values are substituted into the configured metadata templates and directory
 * templates. A fingerprint check, looking first in memory and then in the database, can skip files
 * already seen. Each copy outcome is reported to MailLogger.
 */
package de.elbevia.picapport.mail;

import com.adobe.xmp.XMPException;
import com.drew.imaging.ImageProcessingException;

import de.elbevia.imageutils.CcImageMetaDataExtractor;
import de.elbevia.imageutils.CcJpegFile;
import de.elbevia.imageutils.CcXMPMetaData;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.db.DbWrapper;
import de.elbevia.picapport.db.FingerprintManager;
import de.elbevia.picapport.db.PicApportDBService;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import net.brarara.util.GenDate;
import net.brarara.util.GenLog;
import net.brarara.util.GenProperties;
import net.brarara.util.StringUtil;

import org.apache.commons.io.FilenameUtils;

/**
 * Regel um den Absender einer Mail mit einem regulären Ausdruck zu vergleichen. Optional können
 * Zielverzeichnisse und Metadaten angegeben werden.
 */
public class MailAcceptRule extends PropertyContainer {

    /**
     * Compiled form of accept.match, built in setProperties or lazily on first match.
     */
    private Pattern pattern = null;

    private String name = "";

    @XmlElement(name = "property",
            namespace = "http://www.elbevia.de/2013/picapport/mail/1.0/",
            nillable = false,
            required = true
    )
    private List<Property> properties = new ArrayList<>();

    /**
     * Placeholders replaced in templates; the position of each entry is the index of its value in
     * the arrays built by initVarValues and applyDateTimeToVarValues, so both orders must stay in
     * step.
     */
    private static final String[] VARS = {"$mail.sender$", "$mail.domain$", "$mail.localpart$", "$YYYY$", "$MM$", "$DD$", "$H$", "$M$", "$subject$", "$tags$", "$persons$", "$rating$", "$description$"};

    public MailAcceptRule() {
    }

    public MailAcceptRule(String name) {
        this.setName(name);
    }

    @XmlAttribute(name = "name")
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        // A null name is stored as "" so getName never returns null.
        this.name = name != null ? name : "";
    }

    @Override
    protected List<Property> getPropList() {
        return properties;
    }

    @Override
    public void setProperties(Properties props) {
        // The pattern is recompiled here because the match expression may have changed with the
        // new properties; an invalid expression throws PatternSyntaxException at this point.
        super.setProperties(props);
        this.initProps();
    }

    private void initProps() {
        this.pattern = Pattern.compile(getMatch());
    }

    public boolean match(ReceivedMailData mail) {
        return this.match(mail.getFrom());
    }

    /**
     * Lazy compile covers rules filled without setProperties, for example through the JAXB
     * property list.
     */
    private Pattern getPattern() {
        if (this.pattern == null) {
            this.initProps();
        }
        return this.pattern;
    }

    /**
     * Uses matches, so the expression must cover the entire sender; with the default empty
     * expression, only an empty sender matches.
     */
    protected boolean match(String from) {
        return getPattern().matcher(from).matches();
    }

    /**
     * Defaults to true when accept.removefromserver is not set.
     */
    public boolean getRemoveFromServer() {
        return getProperties().getOptionalBoolean("accept.removefromserver", true);
    }

    public String getMatch() {
        return getProperties().getOptionalString("accept.match", "");
    }

    /**
     * One value array is shared by all attachments; applyMetaData overwrites its date slots for
     * each file before it is used. An exception for one file is logged and the loop goes on with
     * the next file.
     */
    public void processMail(ReceivedMailData mail) {
        // Dateien kopieren
        String[] varValues = initVarValues(mail);
        for (File file : mail.getFiles()) {
                try {
                    GenProperties p = getProperties();
                    applyMetaData(p, varValues, file);
                    // Metadata is written before the check, so the fingerprint is taken from the
                    // file as modified.
                    if (!doesFingerprintExist(mail, file)) {
                        copyFile(mail, p, varValues, file);
                    }

                } catch (Exception ex) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)){
                        GenLog.dumpException(ex);
                    } else {
                        GenLog.dumpExceptionError("MailAcceptRule.processMail",ex);
                    }
                }
        }
    }

    /**
     * Returns false without any lookup when fingerprint checking is off in the properties. A
     * database error is logged and counts as not found.
     */
    private boolean doesFingerprintExist(ReceivedMailData mailData, File file) throws Exception {
        boolean bFound = false;
        PicApportProperties props = PicApportProperties.getInstance();
        if (props.getMailCheckFingerprint()) {
            String fingerprint = new CcImageMetaDataExtractor(file).getFingerprint();
            if (fingerprint != null) {
                // first look if the fingerprint exists in picapports memory
                bFound = FingerprintManager.getInstance().doesFingerprintExist(fingerprint);
                if (!bFound) {
                    // Look if we can get a database connection an if the fingerprint is in the db
                    PicApportDBService dbService = PicApportDBService.getInstance();
                    if (dbService != null) {
                        try (DbWrapper dbWrapper = dbService.getDbWrapper()) {
                            bFound = dbWrapper.doesFingerprintExist(fingerprint);
                        } catch (Exception e) {
                            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)){
                                GenLog.dumpException(e);
                            } else {
                                GenLog.dumpExceptionError("MailAcceptRule.doesFingerprintExist",e);
                            }
                        }
                    }
                }
            } else {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpDebugMessage("MailAcceptRule.doesFingerprintExist: Fingerprint not available.");
                }
            }
            if (bFound) {
                MailLogger.logDuplicate(mailData, FilenameUtils.getName(file.getAbsolutePath()));
            } else {
                // A fingerprint not found is recorded in memory, so a second attachment with the
                // same fingerprint, even in the same mail, is reported as a duplicate.
                FingerprintManager.getInstance().putFingerprint(fingerprint);
            }
        }
        return bFound;
    }

    private void copyFile(ReceivedMailData mail, GenProperties p, String[] varValues, File file) throws IOException, ImageProcessingException {
        File dest = null;
        File destBackup = null;
        boolean bDestOk = true;
        boolean bDestBackupOk = true;
        String name=null;
        String destDir=null;
        String destBackupDir=null;
        String destPath=null;
        String destBackupPath=null;

        
        destDir = p.getOptionalString("accept.directory", "");
        destBackupDir = p.getOptionalString("accept.directory.backup", "");
        name = FilenameUtils.getName(file.getAbsolutePath());
        // Path values differ from the metadata values only in the separator and dot handling of
        // toPathValues, so template substitution cannot add extra directory levels.
        String[] pathValues = toPathValues(varValues);
        
        if (destDir.length() > 0) {
            dest = copyFile(file, StringUtil.substString(destDir, VARS, pathValues));
            if (dest != null) {
                destPath = dest.getAbsolutePath();
            } else {
                bDestOk = false;
                destPath = "@Error";
                // The image was not stored, so the fingerprint doesFingerprintExist recorded is taken
                // back and a later mail with it is not dropped as a duplicate.
                if (PicApportProperties.getInstance().getMailCheckFingerprint())
                    FingerprintManager.getInstance().removeFingerprint(new CcImageMetaDataExtractor(file).getFingerprint());
            }
        }
        if (destBackupDir.length() > 0) {
            destBackup = copyFile(file, StringUtil.substString(destBackupDir, VARS, pathValues));
            if (destBackup != null) {
                destBackupPath = destBackup.getAbsolutePath();
            } else {
                bDestBackupOk = false;
                destBackupPath = "@Error";
            }
        }

        if (bDestOk && bDestBackupOk) {
            // both file copies were ok.
            MailLogger.logSuccess(mail, name, destPath, destBackupPath);
        } else {
            // cannot move file to all directories
            MailLogger.logError(mail, name, destPath, destBackupPath);
            throw new IOException("Cannot copy file to all directories.");
        }
    }

    /**
     * Converts variable values into single path components.
     *
     * @param varValues the variable values in the order of VARS
     * @return the values without path separators and relative directory names
     */
    private static String[] toPathValues(String[] varValues) {
        String[] values = new String[varValues.length];
        for (int i = 0; i < varValues.length; i++) {
            String value = varValues[i] != null ? varValues[i] : "";
            value = value.replace('/', '_').replace('\\', '_');
            // A value made only of dots and spaces, such as ".." or " . ", becomes "__" or " _ ";
            // dots inside other text, as in "a.b", are kept.
            if (value.matches("\\s*\\.+\\s*")) {
                value = value.replace('.', '_');
            }
            values[i] = value;
        }
        return values;
    }

    /**
     * Copies a file into a directory under a unique name.
     *
     * @param file the mail atachment
     * @param destDir the target directory
     * @return a file if the copy operation was success, else null
     */
    private File copyFile(File file, String destDir) {
        File cpFile = null;
        try {
            // Any exception is logged and turned into a null return, which the caller treats as a
            // failed copy.
            cpFile = MailUtils.copyFileToDirectoryUnique(file, new File(destDir));
        } catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)){
                GenLog.dumpException(ex);
            } else {
                GenLog.dumpExceptionError("MailAcceptRule.copyFile",ex);
            }
        }
        return cpFile;
    }

    protected void applyMetaData(GenProperties p, String[] varValues, File file) throws ImageProcessingException, IOException, XMPException {
        // Date slots are filled even when no metadata is configured, because the directory
        // templates may use them.
        applyDateTimeToVarValues(varValues, file);        
        if (hasMetadata()) {
            String key_title = p.getOptionalString("accept.set.title", "");
            String key_rating = p.getOptionalString("accept.set.rating", "");
            String key_description = p.getOptionalString("accept.set.description", "");
            String key_tags = p.getOptionalString("accept.set.tags", "");
            String key_persons = p.getOptionalString("accept.set.persons", "");
            String key_tagroot = p.getOptionalString("accept.set.tags.root", "");
            // A tag root "Mail" becomes "Mail/"; an empty root is passed to addSubject as null.
            if (key_tagroot.length()>0){
                if (!key_tagroot.endsWith("/")){
                    key_tagroot = key_tagroot+"/";
                }
            } else {
                //no tag root requested => set it null
                key_tagroot=null;
            }
            // The JPEG is read, changed in its XMP segment and written back in place, and
            // try-with-resources closes it even when a step fails.
            try (CcJpegFile ccjpeg = new CcJpegFile(file)) {
                ccjpeg.readSegments();
                CcXMPMetaData xmp = ccjpeg.getCcXmpMeta();
                if (key_title.length() > 0) {
                    xmp.setTitle(StringUtil.substString(key_title,VARS, varValues));
                }
                if (key_rating.length() > 0) {
                    // The rating template is substituted first and then converted to an int by
                    // StringUtil.string2int.
                    xmp.setRating(StringUtil.string2int(StringUtil.substString(key_rating, VARS, varValues)));
                }
                if (key_description.length() > 0) {
                    xmp.setDescription(StringUtil.substString(key_description, VARS, varValues));
                }
                if (key_tags.length() > 0) {
                    xmp.addSubject(key_tagroot, StringUtil.substString(key_tags, VARS, varValues));
                }
                if (key_persons.length() > 0) {
                    xmp.addPerson(StringUtil.substString(key_persons, VARS, varValues));
                }

                if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                    GenLog.dumpInfoMessage("MailAcceptRule.applyMetaData to " + file.getAbsolutePath());
                }
                ccjpeg.setCcXmpMeta(xmp);
                ccjpeg.writeSegments();
            } 
        }
    }

    /**
     * Extract varValues from mail
     *
     * @param mail the received mail
     * @return the variable values in the order of VARS
     */
    private String[] initVarValues(ReceivedMailData mail) {
        MailMetaData metaData = mail.getMailMetaData();
        String[] vars = new String[VARS.length];
        String sender = mail.getFrom().trim();
        // The sender is split at its first '@': everything after it becomes the domain value and
        // everything before it the local part.
        int iAt = sender.indexOf('@');
        String domain = sender.substring(iAt + 1);
        String lokal = sender.substring(0, iAt);
        vars[0] = sender;
        vars[1] = domain;
        vars[2] = lokal;
        vars[3] = ""; // YYYY
        vars[4] = ""; // MM
        vars[5] = ""; // DD
        vars[6] = ""; // H
        vars[7] = ""; // M
        vars[8] = metaData.getTitleString();
        vars[9] = metaData.getTagsString();
        vars[10] = metaData.getPersonsString();
        vars[11] = metaData.getRatingString();
        vars[12] = metaData.getDescriptionString();
        // check if all possible varValues are set at least to ""
        for (int i = 0; i < vars.length; i++) {
            if (vars[i] == null) {
                vars[i] = "";
            }
        }
        return vars;
    }

    private String[] applyDateTimeToVarValues(String[] vars, File file) throws ImageProcessingException, IOException {
        CcImageMetaDataExtractor metaDataExtractor = new CcImageMetaDataExtractor(file);
        DateFormat dfFromDate = GenDate.getDateFormat(4);
        // The slicing expects the formatted date to hold the year at positions 0 to 3, the month
        // at 5 to 6, the day at 8 to 9, the hour at 11 to 12 and the minute at 14 to 15.
        String strDate = dfFromDate.format(metaDataExtractor.getCreationDate());
        vars[3] = strDate.substring(0, 4);
        vars[4] = strDate.substring(5, 7);
        vars[5] = strDate.substring(8, 10);
        vars[6] = strDate.substring(11, 13);
        vars[7] = strDate.substring(14, 16);

        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            for (int i = 0; i < vars.length; i++) {
                GenLog.dumpDebugMessage("MailAcceptRule.applyDateTimeToVarValues: " + VARS[i] + "=" + vars[i]);
            }
        }
        return vars;
    }

    /**
     * Checks the same five keys applyMetaData reads; accept.set.tags.root alone does not cause a
     * metadata write.
     */
    public boolean hasMetadata() {
        GenProperties p = getProperties();
        return (p.getOptionalString("accept.set.title", "").length() > 0) || (p.getOptionalString("accept.set.rating", "").length() > 0) || (p.getOptionalString("accept.set.description", "").length() > 0) || (p.getOptionalString("accept.set.tags", "").length() > 0) || (p.getOptionalString("accept.set.persons", "").length() > 0);
    }
}
