package de.elbevia.picapport.mail;

import de.elbevia.picapport.PicApportProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import net.brarara.util.GenLog;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * A POP3 account from which photos are fetched, with its accept rules in the order they are
 * tried. Each account is a file &lt;address&gt;.pop3.xml in the mail folder of the PicApport home.
 * The first rule whose pattern matches the sender of a mail files the photos of that mail and
 * decides whether it is removed from the server; a mail no rule matches is removed when
 * removeUnmatchedMail is set.
 */
@XmlRootElement(name = "mail-account-definition", namespace = MailAccountDefinition.NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
public class MailAccountDefinition {

    /**
     * Account files carry this namespace, and changing it makes existing files unreadable.
     */
    public static final String NAMESPACE = "http://www.elbevia.de/2013/picapport/mail/1.0/";

    /**
     * getAllPopDefinitions and Utils.hasAccounts find account files by this suffix.
     */
    public static final String FILE_EXTENSION = ".pop3.xml";

    /**
     * It is built once by getJaxbContext and shared; marshallers and unmarshallers are made per
     * call.
     */
    private static JAXBContext jaxbContext = null;

    /**
     * It is empty by default and never null through the setter; getAccountName falls back to the
     * POP3 user.
     */
    @XmlAttribute(name = "name")
    private String name = "";

    /**
     * By default a mail that no rule matches is deleted from the server.
     */
    @XmlAttribute(name = "remove-unmatched-mail")
    private boolean removeUnmatchedMail = true;

    @XmlElement(name = "mail-account", namespace = NAMESPACE, required = true)
    private MailAccount mailAccount = new MailAccount();

    /**
     * The order of the list is the order in which rules are tried, and it follows the element
     * order in the XML.
     */
    @XmlElement(name = "accept-rule", namespace = NAMESPACE)
    private List<MailAcceptRule> acceptRules = new ArrayList<>();

    /**
     * The file this definition was last read from or written to.
     */
    @XmlTransient
    private File file = null;

    public MailAccountDefinition() {
    }

    //--- folders ------------------------------------------------------------------------------------

    public static File getMailDefinitionDirectory() {
        return PicApportProperties.getInstance().getFileInPicApportHome("mail");
    }

    /**
     * The folder the attachments are saved in while their mail is processed.
     */
    public static File getMailTempDirectory() {
        return new File(getMailDefinitionDirectory(), "temp");
    }

    public static void createMailDefinitionDirectory() {
        getMailDefinitionDirectory().mkdirs();
    }

    public static void createMailTempDirectory() {
        getMailTempDirectory().mkdirs();
    }

    //--- files --------------------------------------------------------------------------------------

    private static synchronized JAXBContext getJaxbContext() throws JAXBException {
        if (jaxbContext == null) {
            jaxbContext = JAXBContext.newInstance(MailAccountDefinition.class);
        }
        return jaxbContext;
    }

    public static MailAccountDefinition readFromFile(File file) throws JAXBException {
        MailAccountDefinition definition = (MailAccountDefinition) getJaxbContext().createUnmarshaller().unmarshal(file);
        // The file is remembered so that writeToFile() writes back to it.
        definition.file = file;
        return definition;
    }

    /**
     * Writes this definition to the file it was read from.
     */
    public void writeToFile() throws JAXBException {
        // This needs a prior readFromFile or writeToFile(File); otherwise file is still null.
        writeToFile(this.file);
    }

    public void writeToFile(File file) throws JAXBException {
        Marshaller marshaller = getJaxbContext().createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.marshal(this, file);
        // The file is set only after marshal succeeds, so a failed write keeps the old file.
        this.file = file;
    }

    /**
     * Reads all account files of the mail folder, sorted by file name. A file that cannot be read
     * is logged and left out.
     *
     * @throws IOException if the mail folder cannot be listed
     */
    public static List<MailAccountDefinition> getAllPopDefinitions() throws IOException {
        File dir = getMailDefinitionDirectory();
        File[] files = dir.listFiles((d, n) -> n.endsWith(FILE_EXTENSION));
        // Unlike Utils.hasAccounts, a mail folder that cannot be listed is an error here.
        if (files == null) {
            throw new IOException("Cannot list mail folder " + dir);
        }
        // Sorting by file name fixes the order in which accounts are read.
        Arrays.sort(files);
        List<MailAccountDefinition> result = new ArrayList<>();
        for (File f : files) {
            try {
                result.add(readFromFile(f));
            } catch (JAXBException ex) {
                GenLog.dumpExceptionError("MailAccountDefinition.getAllPopDefinitions " + f.getName(), ex);
            }
        }
        return result;
    }

    //--- values -------------------------------------------------------------------------------------

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name != null ? name : "";
    }

    public boolean getRemoveUnmatchedMail() {
        return removeUnmatchedMail;
    }

    public void setRemoveUnmatchedMail(boolean removeUnmatchedMail) {
        this.removeUnmatchedMail = removeUnmatchedMail;
    }

    public MailAccount getMailAccount() {
        return mailAccount;
    }

    /**
     * @return the rules in the order they are tried
     */
    public List<MailAcceptRule> getAcceptRulesList() {
        return acceptRules;
    }

    public void setAcceptRulesList(List<MailAcceptRule> rules) {
        // The list is copied, so later changes to the caller's list do not reach the rules.
        this.acceptRules = new ArrayList<>(rules);
    }

    /**
     * @return the rules by name, in the order they are tried
     */
    public Map<String, MailAcceptRule> getAcceptRulesMap() {
        Map<String, MailAcceptRule> map = new LinkedHashMap<>();
        for (MailAcceptRule rule : acceptRules) {
            // With duplicate names a later rule replaces an earlier one at the earlier one's
            // position, so a round trip through this map drops duplicates.
            map.put(rule.getName(), rule);
        }
        return map;
    }

    public void setAcceptRulesMap(Map<String, MailAcceptRule> rules) {
        // The map's value order becomes the order in which rules are tried.
        this.acceptRules = new ArrayList<>(rules.values());
    }

    //--- fetch --------------------------------------------------------------------------------------

    /**
     * The account name for the mail log: the name, else the POP3 user.
     */
    private String getAccountName() {
        return name.length() > 0 ? name : mailAccount.getProperties().getProperty("mail.pop3.user", "");
    }

    /**
     * Fetches all mails of the account and hands each to the first matching rule. Errors are
     * logged; mails marked for removal are deleted when the inbox is closed.
     *
     * @param tempDir the folder the attachments are saved in while their mail is processed
     */
    public void receiveAll(File tempDir) {
        Folder inbox = null;
        try {
            // The inbox is opened read-write so that deletion flags can be set.
            inbox = mailAccount.openPop3InboxReadWrite(mailAccount.getMailSession());
            Message[] messages = inbox.getMessages();
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("MailAccountDefinition.receiveAll: " + getAccountName() + " messages=" + messages.length);
            }
            // One failing message does not stop the others.
            for (Message message : messages) {
                try {
                    receive(message, tempDir);
                } catch (Exception ex) {
                    GenLog.dumpExceptionError("MailAccountDefinition.receiveAll " + getAccountName(), ex);
                }
            }
        } catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(ex);
            } else {
                GenLog.dumpExceptionError("MailAccountDefinition.receiveAll " + getAccountName(), ex);
            }
        } finally {
            try {
                if (inbox != null) {
                    // This runs after errors too, so mails already flagged are still handled when
                    // the inbox closes.
                    mailAccount.closeInbox(inbox);
                }
            } catch (Exception ex) {
                GenLog.dumpExceptionError("MailAccountDefinition.receiveAll.close", ex);
            }
        }
    }

    private void receive(Message message, File tempDir) throws MessagingException, IOException {
        Address[] senders = message.getFrom();
        // Only the first sender counts; with no internet address the rules see an empty sender.
        String from = senders != null && senders.length > 0 && senders[0] instanceof InternetAddress
                ? ((InternetAddress) senders[0]).getAddress() : "";
        tempDir.mkdirs();
        // Each message gets its own temp folder, so attachment names from different mails cannot
        // collide.
        File dir = Files.createTempDirectory(tempDir.toPath(), "mail").toFile();
        try {
            List<File> files = new ArrayList<>();
            StringBuilder text = new StringBuilder();
            collectParts(message, dir, files, text);
            ReceivedMailData mail = new ReceivedMailData(getAccountName(), from, files,
                    new MailMetaData(message.getSubject(), text.toString()));
            // The first matching rule decides, and its own removal setting replaces
            // removeUnmatchedMail.
            boolean remove = removeUnmatchedMail;
            for (MailAcceptRule rule : acceptRules) {
                if (rule.match(mail)) {
                    // If processMail throws, the message is not flagged, its folder is still
                    // deleted, and receiveAll logs the error.
                    rule.processMail(mail);
                    remove = rule.getRemoveFromServer();
                    break;
                }
            }
            if (remove) {
                // This only sets a flag; the deletion happens when the inbox is closed.
                message.setFlag(Flags.Flag.DELETED, true);
            }
        } finally {
            // The attachments are gone after this, so a rule must copy whatever it keeps during
            // processMail.
            FileUtils.deleteQuietly(dir);
        }
    }

    /**
     * Saves the JPEG attachments into dir and keeps the first plain text part.
     */
    private static void collectParts(Part part, File dir, List<File> files, StringBuilder text) throws MessagingException, IOException {
        // Nested multiparts are walked recursively.
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                collectParts(multipart.getBodyPart(i), dir, files, text);
            }
        } else if (part.getFileName() != null) {
            // Only the last path segment of the decoded name is kept, so the file is written
            // directly into dir.
            String fileName = FilenameUtils.getName(MimeUtility.decodeText(part.getFileName()));
            String ext = FilenameUtils.getExtension(fileName).toLowerCase();
            // Either the MIME type or the extension is enough; other attachments are dropped.
            if (part.isMimeType("image/jpeg") || ext.equals("jpg") || ext.equals("jpeg")) {
                File file = new File(dir, fileName);
                if (fileName.isEmpty() || file.exists()) {
                    // An empty or repeated name is prefixed with the number of files saved so far;
                    // e.g. a second "a.jpg" after one file gives "1_a.jpg", and an empty name
                    // gives "1_.jpg".
                    file = new File(dir, files.size() + "_" + fileName + (ext.isEmpty() ? ".jpg" : ""));
                }
                try (InputStream in = part.getInputStream()) {
                    FileUtils.copyInputStreamToFile(in, file);
                }
                files.add(file);
            }
        } else if (part.isMimeType("text/plain") && text.length() == 0) {
            text.append(part.getContent());
        }
    }
}
