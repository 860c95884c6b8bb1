/*
 * Holds a mail account's properties as JAXB elements plus its password in both encrypted and plain
 * form, which the two setters keep in step. getMailSession builds a javax.mail Session from the
 * properties after putting in the plain password. openPop3InboxReadWrite and closeInbox bracket
 * access to the POP3 INBOX, and testReceiveConnection uses that pair to count messages.
 * postTextMail sends one plain-text message through a given session.
 */
package de.elbevia.picapport.mail;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Authenticator;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import net.brarara.util.GenLog;
import net.brarara.util.GenProperties;

/**
 * A mail account with its mail properties and its password, which is stored
 * encrypted. Provides access to the POP3 inbox and sending of text mails.
 *
 *
 */
public class MailAccount extends PropertyContainer {


    private String encryptedPassword = "";
    private String decryptedPassword = "";
    
    @XmlElement(name = "property",
            namespace = "http://www.elbevia.de/2013/picapport/mail/1.0/",
            nillable = false,
            required = true
    )
    private List<Property> properties = new ArrayList<>();
    
    

    /**
     * Only the encrypted form is written as an XML attribute; the plain form is marked
     * XmlTransient.
     */
    @XmlAttribute(name = "encrypted-password")
    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    /**
     * Decrypts at once, so a value that cannot be decrypted fails here; null clears both forms to
     * "".
     */
    public void setEncryptedPassword(String value) throws UnsupportedEncodingException, GeneralSecurityException {
        this.encryptedPassword = value != null ? value : "";
        this.decryptedPassword = value != null ? MailUtils.dec(value) : "";
    }
    
    @XmlTransient
    public String getDecryptedPassword() {
        return decryptedPassword;
    }
    
    /**
     * Encrypts at once so the encrypted attribute always matches the plain value; null clears
     * both.
     */
    public void setDecryptedPassword(String value) throws UnsupportedEncodingException, GeneralSecurityException {
        this.decryptedPassword = value != null ? value : "";
        this.encryptedPassword = value != null ? MailUtils.enc(value) : "";
    }

    @Override
    protected List<Property> getPropList() {
        return this.properties;
    }    
    public MailAccount() {
    }

    public Folder openPop3InboxReadWrite(Session session) throws MessagingException {
        Store store = session.getStore("pop3");
        try {
            store.connect();
        } catch (MessagingException e) {
            GenLog.dumpException(e);
        }
        Folder inbox = store.getFolder("INBOX");
        // READ_WRITE is opened so that messages can be marked deleted on the server.
        inbox.open(Folder.READ_WRITE);
        return inbox;
    }

    public void closeInbox(Folder inbox) throws MessagingException, MessagingException {
        // close(true) expunges messages marked deleted before the store is closed.
        inbox.close(true);
        inbox.getStore().close();        
    }

    /**
     * Returns the number of messages in the INBOX; an error while closing is only logged, so it
     * does not replace the count or an earlier exception.
     */
    public int testReceiveConnection() throws MessagingException, MessagingException {
        Folder inbox = null;
        try {
            inbox = openPop3InboxReadWrite(getMailSession());
            return inbox.getMessageCount();
        } finally {
            try {
                if (inbox != null) {
                    closeInbox(inbox);
                }
            } catch (Exception ex) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)){
                    GenLog.dumpException(ex);
                } else {
                    GenLog.dumpExceptionError("MailAccount.testReceiveConnection",ex);
                }
            }
        }
    }
    
    public void postTextMail(
            final Session session,
            final String from,
            final String to,
            final String subject,
            final String messageText
    ) throws MessagingException, MessagingException {

        // Sends to exactly one recipient as text/plain; Transport.send uses the transport settings
        // of the given session.
        final Message message = new MimeMessage(session);
        InternetAddress toAddress = new InternetAddress(to);
        message.setRecipient(Message.RecipientType.TO, toAddress);
        message.setFrom(new InternetAddress(from));
        message.setSubject(subject);
        message.setContent(messageText, "text/plain");
        Transport.send(message);
    }

    public Session getMailSession() {
        // Passwort-Platzhalter in den Properties ersetzen
        GenProperties props = getProperties();
        // Any property whose value is exactly "$password$" is replaced with the decrypted password
        // before the session is built.
        for (Object key : props.keySet()) {
            if ("$password$".equals(props.get(key).toString())) {
                props.setProperty(key.toString(), this.getDecryptedPassword());
            }
        }

        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // The authenticator answers with mail.pop3.user and mail.pop3.password, so the
                // "$password$" placeholder belongs in mail.pop3.password for login to work.
                return new PasswordAuthentication(
                        props.getProperty("mail.pop3.user"),
                        props.getProperty("mail.pop3.password")
                );
            }
        });
        return session;
    }
}
