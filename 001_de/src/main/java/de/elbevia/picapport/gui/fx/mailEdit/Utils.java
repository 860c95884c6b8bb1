package de.elbevia.picapport.gui.fx.mailEdit;

import de.elbevia.picapport.mail.MailAccountDefinition;

import java.io.File;
import java.util.regex.Pattern;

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

    /**
     * The class only holds static helpers.
     */
    private Utils() {
    }

    /**
     * @return true if the mail folder holds at least one account file
     */
    public static boolean hasAccounts() {
        // Only the file name suffix is checked; the contents are not read.
        File[] files = MailAccountDefinition.getMailDefinitionDirectory()
                .listFiles((dir, name) -> name.endsWith(MailAccountDefinition.FILE_EXTENSION));
        // A missing mail folder gives null here and counts as having no accounts.
        return files != null && files.length > 0;
    }

    /**
     * @param mailAddress the text to check
     * @return true if the text is a mail address
     */
    public static boolean validate(String mailAddress) {
        // matches() needs the whole text to match, so leading or trailing spaces fail.
        return mailAddress != null && MAIL_ADDRESS.matcher(mailAddress).matches();
    }
}
