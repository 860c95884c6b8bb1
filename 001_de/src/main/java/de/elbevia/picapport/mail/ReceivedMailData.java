package de.elbevia.picapport.mail;

import java.io.File;
import java.util.List;

/**
 * A mail fetched from an account: its sender, its metadata and the photos it carried, saved in
 * the temporary folder.
 */
public class ReceivedMailData {

    private final String account;
    private final String from;
    private final List<File> files;
    private final MailMetaData mailMetaData;

    /**
     * @param account the name of the account the mail came from
     * @param from the sender address, e.g. john.doe@example.com
     * @param files the saved attachments
     * @param mailMetaData the metadata of the mail
     */
    public ReceivedMailData(String account, String from, List<File> files, MailMetaData mailMetaData) {
        this.account = account;
        this.from = from;
        // The list is kept as passed, so a caller that changes it later changes it here too.
        this.files = files;
        // MailLogger reads the metadata of every logged mail, so it must not be null there.
        this.mailMetaData = mailMetaData;
    }

    public String getAccount() {
        return account;
    }

    public String getFrom() {
        return from;
    }

    public List<File> getFiles() {
        return files;
    }

    public MailMetaData getMailMetaData() {
        return mailMetaData;
    }
}
