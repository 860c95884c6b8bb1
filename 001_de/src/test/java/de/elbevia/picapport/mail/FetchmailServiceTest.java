/*
 * Runs FetchmailService against a GreenMail POP3 server on a dynamic loopback port, with a fresh
 * temporary home per test. Each test writes an account definition with its accept rules through
 * account(), puts messages into the mailbox through deliver(), then calls fetchUntil. That method
 * starts the service, issues one fetch and polls a condition on the server's message count for up
 * to 20 seconds before stopping the service. The tests then check the filed files and their XMP
 * metadata, which messages remain on the server, and the lines of the mail log.
 */
package de.elbevia.picapport.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import de.elbevia.imageutils.CcJpegFile;
import de.elbevia.imageutils.CcXMPMetaData;
import de.elbevia.picapport.PicApportProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Year;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Photos fetched from a POP3 account on 127.0.0.1 are filed by the sender rules.
 */
class FetchmailServiceTest {

    private static final String ACCOUNT = "photos@example.com";

    @TempDir
    Path home;

    private GreenMail greenMail;
    private GreenMailUser user;
    private PicApportProperties props;

    @BeforeEach
    void startServer() throws Exception {
        // Runs before every test and gives it its own home. Tests that need another option call
        // initHome again, as the fingerprint test does.
        props = MailTestSupport.initHome(home, "-pmail.check.fingerprint=false");
        greenMail = new GreenMail(new ServerSetup[] {
            new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3).dynamicPort()});
        greenMail.start();
        // The POP3 login is the address itself, with password pw, matching the account written by
        // account().
        user = greenMail.setUser(ACCOUNT, ACCOUNT, "pw");
    }

    @AfterEach
    void stopServer() {
        greenMail.stop();
    }

    /**
     * Rules are kept in the order given, and the first matching rule is expected to win. The
     * definition is written to the definition directory before any fetch starts.
     */
    private MailAccountDefinition account(boolean removeUnmatched, MailAcceptRule... rules) throws Exception {
        MailAccountDefinition definition = new MailAccountDefinition();
        definition.setName(ACCOUNT);
        definition.setRemoveUnmatchedMail(removeUnmatched);
        definition.getMailAccount().setDecryptedPassword("pw");
        // The stored password property is the literal "$password$", while the real one is set
        // through setDecryptedPassword above.
        definition.getMailAccount().setProperties(MailTestSupport.props(
                "mail.pop3.host", "127.0.0.1",
                "mail.pop3.port", String.valueOf(greenMail.getPop3().getPort()),
                "mail.pop3.user", ACCOUNT,
                "mail.pop3.password", "$password$"));
        definition.setAcceptRulesList(Arrays.asList(rules));
        definition.writeToFile(new File(MailAccountDefinition.getMailDefinitionDirectory(), ACCOUNT + ".pop3.xml"));
        return definition;
    }

    /**
     * With a null fileName, the message has only the text body and no attachment. Otherwise the
     * data is attached as image/jpeg under that name.
     */
    private void deliver(String from, String subject, String text, String fileName, byte[] data) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress(from));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(ACCOUNT));
        message.setSubject(subject);
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        body.setText(text);
        multipart.addBodyPart(body);
        if (fileName != null) {
            MimeBodyPart attachment = new MimeBodyPart();
            attachment.setDataHandler(new DataHandler(new ByteArrayDataSource(data, "image/jpeg")));
            attachment.setFileName(fileName);
            multipart.addBodyPart(attachment);
        }
        message.setContent(multipart);
        // saveChanges fills in the MIME headers before GreenMail stores the message.
        message.saveChanges();
        user.deliver(message);
    }

    private int messagesOnServer() throws Exception {
        // GreenMail keeps the POP3 mailbox in the same store as IMAP, so the inbox count tells how
        // many messages the fetch left behind.
        return greenMail.getManagers().getImapHostManager().getInbox(user).getMessageCount();
    }

    /**
     * Unlike BooleanSupplier, this interface lets the polled check throw the checked exceptions of
     * the GreenMail calls.
     */
    interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Starts the fetch as PicApport does (service started, then the startfetchmail command) and
     * waits until the outcome is there.
     */
    private void fetchUntil(Condition done) throws Exception {
        FetchmailService service = new FetchmailService();
        service.start(props);
        try {
            service.startFetchMail();
            // Reaching the 20-second deadline does not fail the test by itself. The assertions
            // after the call decide the outcome.
            long end = System.currentTimeMillis() + 20000;
            while (!done.met() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
        } finally {
            // Stops the service even when the condition throws.
            service.stop();
        }
    }

    @Test
    void photoFiledByTheFirstMatchingRule() throws Exception {
        Path photos = home.resolve("photos");
        Path other = home.resolve("other");
        account(false,
                MailTestSupport.rule("anna@example.com",
                        "accept.match", "(?i)(anna@example\\.com)",
                        "accept.directory", photos + "/$YYYY$/$mail.localpart$",
                        "accept.set.title", "$subject$",
                        "accept.set.rating", "$rating$",
                        "accept.set.tags", "$tags$,Mail",
                        "accept.set.persons", "$persons$",
                        "accept.set.tags.root", "Inbox"),
                MailTestSupport.rule("*", "accept.match", ".*@example\\.com", "accept.directory", other.toString()));
        // From the subject "Beach walk #holiday @Bob ***", the test expects the title "Beach
        // walk", tag holiday, person Bob and rating 3 (from the three stars).
        deliver("Anna <anna@example.com>", "Beach walk #holiday @Bob ***", "Sunny day", "beach.jpg", MailTestSupport.jpeg());
        deliver("stranger@elsewhere.org", "Hi", "no rule for me", "x.jpg", MailTestSupport.jpeg());

        // Done once only the stranger's unmatched mail is left, since the account keeps unmatched
        // mail.
        fetchUntil(() -> messagesOnServer() == 1);

        // the photo has no date of its own, so its file date (now) gives the year
        String year = String.valueOf(Year.now().getValue());
        File filed = photos.resolve(year).resolve("anna").resolve("beach.jpg").toFile();
        assertTrue(filed.isFile(), "filed into the first matching rule's folder");
        assertTrue(!other.toFile().exists(), "the later catch-all rule is not used");
        try (CcJpegFile jpeg = new CcJpegFile(filed)) {
            jpeg.readSegments();
            CcXMPMetaData xmp = jpeg.getCcXmpMeta();
            assertEquals("Beach walk", xmp.getTitle());
            assertEquals(Integer.valueOf(3), xmp.getRating());
            // Both tags go under the root "Inbox": "holiday" from the subject and the fixed "Mail"
            // from the rule.
            assertEquals("[Inbox/holiday, Inbox/Mail]", xmp.getSubjects().toString());
            assertEquals("[Bob]", xmp.getPersons().toString());
        }
        assertEquals(1, messagesOnServer(), "the filed mail is removed, the unmatched one stays");

        List<String> log = Files.readAllLines(MailLogger.getMailLogfile().toPath(), StandardCharsets.UTF_8);
        // One filed photo gives two lines. The entry checked is the second, and the unmatched mail
        // adds none.
        assertEquals(2, log.size());
        assertTrue(log.get(1).startsWith("\"ok\";"), log.get(1));
        // The fields are quoted and separated by semicolons: account, sender, attachment name and
        // the absolute path of the filed copy.
        assertTrue(log.get(1).contains("\"" + ACCOUNT + "\";\"anna@example.com\";\"beach.jpg\";\"" + filed.getAbsolutePath() + "\""), log.get(1));
    }

    @Test
    void unmatchedMailRemovedWhenTheAccountSaysSo() throws Exception {
        account(true, MailTestSupport.rule("anna@example.com", "accept.match", "anna@example\\.com"));
        // No attachment, and the sender matches no rule. The account's removal flag alone decides
        // that the mail goes.
        deliver("stranger@elsewhere.org", "Hi", "text", null, null);
        fetchUntil(() -> messagesOnServer() == 0);
        assertEquals(0, messagesOnServer());
    }

    @Test
    void failedCopyIsLoggedAsError() throws Exception {
        // A regular file named blocker makes the target directory blocker/sub impossible to
        // create, so the copy fails.
        File blocker = home.resolve("blocker").toFile();
        Files.write(blocker.toPath(), new byte[0]);
        account(false, MailTestSupport.rule("anna", "accept.match", ".*",
                "accept.directory", blocker.getAbsolutePath() + "/sub"));
        deliver("anna@example.com", "x", "", "a.jpg", MailTestSupport.jpeg());
        fetchUntil(() -> messagesOnServer() == 0);
        List<String> log = Files.readAllLines(MailLogger.getMailLogfile().toPath(), StandardCharsets.UTF_8);
        // The entry after the first line records the failed copy with the status error and the
        // marker "@Error".
        assertTrue(log.get(1).startsWith("\"error\";"), log.get(1));
        assertTrue(log.get(1).contains("\"@Error\""), log.get(1));
    }

    @Test
    void photoWhoseCopyFailedIsNoDuplicateLater() throws Exception {
        // Replaces the home from BeforeEach with one where fingerprint checking is on.
        props = MailTestSupport.initHome(home, "-pmail.check.fingerprint=true");
        File blocker = home.resolve("blocker").toFile();
        Files.write(blocker.toPath(), new byte[0]);
        account(false, MailTestSupport.rule("anna", "accept.match", ".*",
                "accept.directory", blocker.getAbsolutePath() + "/sub"));
        // a date taken of its own gives the photo a fingerprint
        File dated = home.resolve("dated.jpg").toFile();
        Files.write(dated.toPath(), MailTestSupport.jpeg());
        try (CcJpegFile jpeg = new CcJpegFile(dated)) {
            jpeg.readSegments();
            CcXMPMetaData xmp = new CcXMPMetaData();
            xmp.getXmpMeta().setProperty("http://ns.adobe.com/xap/1.0/", "CreateDate", "2020-05-01T10:00:00");
            jpeg.setCcXmpMeta(xmp);
            jpeg.writeSegments();
        }
        // The same dated bytes are sent twice. Since the first copy failed, the second must be
        // tried again rather than logged as a duplicate.
        deliver("anna@example.com", "first", "", "a.jpg", Files.readAllBytes(dated.toPath()));
        deliver("anna@example.com", "again", "", "a.jpg", Files.readAllBytes(dated.toPath()));
        fetchUntil(() -> messagesOnServer() == 0);
        List<String> log = Files.readAllLines(MailLogger.getMailLogfile().toPath(), StandardCharsets.UTF_8);
        // Three lines: the first line, then one entry for each of the two mails.
        assertEquals(3, log.size(), log.toString());
        assertTrue(log.get(2).startsWith("\"error\";"), "the photo was never stored, so it is tried again: " + log.get(2));
    }

    @Test
    void personWhoseNameHasACommaStaysOneRegion() throws Exception {
        String ns = CcXMPMetaData.SCHEMA_NAMESPACE_MICROSOFT_PHOTO_1_2;
        String regions = "MP:RegionInfo/MPRI:Regions";
        File tagged = home.resolve("family.jpg").toFile();
        Files.write(tagged.toPath(), MailTestSupport.jpeg());
        try (CcJpegFile jpeg = new CcJpegFile(tagged)) {
            jpeg.readSegments();
            CcXMPMetaData xmp = new CcXMPMetaData();
            xmp.getXmpMeta().appendArrayItem(ns, regions, new com.adobe.xmp.options.PropertyOptions(512), null,
                    new com.adobe.xmp.options.PropertyOptions(256));
            // The display name holds a comma, which must not split the region into two persons.
            xmp.getXmpMeta().setProperty(ns, regions + "[1]/MPReg:PersonDisplayName", "Doe, John");
            jpeg.setCcXmpMeta(xmp);
            jpeg.writeSegments();
        }
        Path photos = home.resolve("photos");
        account(false, MailTestSupport.rule("anna@example.com", "accept.match", "anna@example\\.com",
                "accept.directory", photos.toString(), "accept.set.tags", "Mail"));
        deliver("anna@example.com", "Family", "", "family.jpg", Files.readAllBytes(tagged.toPath()));

        fetchUntil(() -> messagesOnServer() == 0);

        try (CcJpegFile jpeg = new CcJpegFile(photos.resolve("family.jpg").toFile())) {
            jpeg.readSegments();
            CcXMPMetaData xmp = jpeg.getCcXmpMeta();
            // After filing, there is still exactly one region with the name unchanged. The rule's
            // "Mail" is the only subject.
            assertEquals(1, xmp.getXmpMeta().countArrayItems(ns, regions));
            assertEquals("Doe, John", xmp.getXmpMeta().getPropertyString(ns, regions + "[1]/MPReg:PersonDisplayName"));
            assertEquals("[Mail]", xmp.getSubjects().toString());
        }
    }

    @Test
    void photoWithUnreadableMetadataFiledByItsFileDate() throws Exception {
        Path photos = home.resolve("photos");
        account(false, MailTestSupport.rule("anna@example.com", "accept.match", "anna@example\\.com",
                "accept.directory", photos + "/$YYYY$"));
        // the attachment was cut off after a few bytes, so its metadata cannot be read
        deliver("anna@example.com", "Cut", "", "cut.jpg", Arrays.copyOf(MailTestSupport.jpeg(), 10));

        fetchUntil(() -> messagesOnServer() == 0);

        String year = String.valueOf(Year.now().getValue());
        // With no date from the metadata, $YYYY$ is expected to resolve to the current year from
        // the file date.
        assertTrue(photos.resolve(year).resolve("cut.jpg").toFile().isFile(), "filed by its file date");
    }
}
