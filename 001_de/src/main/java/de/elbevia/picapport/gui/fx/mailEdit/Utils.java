package de.elbevia.picapport.gui.fx.mailEdit;

import de.elbevia.picapport.mail.MailAccount;
import de.elbevia.picapport.mail.MailAccountDefinition;

import java.io.File;
import java.util.regex.Pattern;

import javafx.application.Platform;

import javax.mail.MessagingException;

/**
 * Checks shared by the mail edit screens.
 */
public class Utils {

    /**
     * local part @ domain with at least one dot and a top level domain of two letters or more,
     * e.g. john.doe@example.com
     */
    private static final Pattern MAIL_ADDRESS = Pattern.compile(
            "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
            + "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}");

    private Utils() {
    }

    /**
     * @return true if the mail folder holds at least one account file
     */
    public static boolean hasAccounts() {
        File[] files = MailAccountDefinition.getMailDefinitionDirectory()
                .listFiles((dir, name) -> name.endsWith(MailAccountDefinition.FILE_EXTENSION));
        return files != null && files.length > 0;
    }

    /**
     * @param mailAddress the text to check
     * @return true if the text is a mail address
     */
    public static boolean validate(String mailAddress) {
        return mailAddress != null && MAIL_ADDRESS.matcher(mailAddress).matches();
    }

    /**
     * Tests the connection of an account. On the FX application thread the test runs on a thread
     * of its own while a nested event loop keeps the window responsive and the progress indicator
     * turning; on any other thread it runs directly.
     *
     * @param account the account to test
     * @throws MessagingException if the connection or the login fails
     */
    public static void testReceiveConnection(MailAccount account) throws MessagingException {
        if (!Platform.isFxApplicationThread()) {
            account.testReceiveConnection();
            return;
        }
        Object loop = new Object();
        Throwable[] failure = new Throwable[1];
        new Thread(() -> {
            try {
                account.testReceiveConnection();
            } catch (Throwable ex) {
                failure[0] = ex;
            }
            Platform.runLater(() -> Platform.exitNestedEventLoop(loop, null));
        }).start();
        Platform.enterNestedEventLoop(loop);
        if (failure[0] instanceof MessagingException) {
            throw (MessagingException) failure[0];
        } else if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException) failure[0];
        } else if (failure[0] != null) {
            throw (Error) failure[0];
        }
    }
}
