/*
 * Starts a GreenMail SMTP server on a free loopback port, points a MailAccount's mail.smtp
 * properties at it, and sends one text mail through the account's own session. The test then waits
 * up to five seconds for one message and checks its subject, first recipient and body. The server
 * is stopped in finally, even when an assertion fails.
 */
package de.elbevia.picapport.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

/**
 * A text mail sent through a local SMTP server.
 */
class MailAccountTest {

    @Test
    void textMailSentThroughLocalSmtp() throws Exception {
        // With port 0 and dynamicPort, GreenMail chooses a free port, which getSmtp().getPort()
        // reads back below.
        GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        greenMail.start();
        try {
            MailAccount account = new MailAccount();
            Properties props = new Properties();
            props.setProperty("mail.smtp.host", "127.0.0.1");
            props.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
            account.setProperties(props);
            account.postTextMail(account.getMailSession(), "picapport@example.com", "anna@example.com", "New photos", "See you");

            assertTrue(greenMail.waitForIncomingEmail(5000, 1));
            MimeMessage received = greenMail.getReceivedMessages()[0];
            assertEquals("New photos", received.getSubject());
            assertEquals("anna@example.com", received.getAllRecipients()[0].toString());
            // The body is trimmed, so any line ends around the text do not change the comparison.
            assertEquals("See you", received.getContent().toString().trim());
        } finally {
            greenMail.stop();
        }
    }
}
