package de.elbevia.picapport.mail;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * The server settings of a mail provider, offered when an account of its domain is created. A
 * template is an account file named &lt;domain&gt;.pop3.xml in the templates folder, e.g.
 * example.com.pop3.xml, holding the POP3 host, port and SSL settings and
 * mail.pop3.password=$password$.
 */
public class MailAccountDefinitionTemplate {

    private final File templateFile;

    public MailAccountDefinitionTemplate(File templateFile) {
        this.templateFile = templateFile;
    }

    public File getTemplateFile() {
        return templateFile;
    }

    public static File getMailTemplatesDirectory() {
        return new File(MailAccountDefinition.getMailDefinitionDirectory(), "templates");
    }

    public static void createMailTemplatesDirectory() {
        getMailTemplatesDirectory().mkdirs();
    }

    /**
     * @param dir the templates folder
     * @return the templates by domain, domains compared without case
     */
    public static Map<String, MailAccountDefinitionTemplate> getAllTemplates(File dir) {
        // Domains that differ only in case share one entry, and the file listed later replaces the
        // earlier one, in an order listFiles does not fix.
        Map<String, MailAccountDefinitionTemplate> templates = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // listFiles gives null when the folder is missing or is no directory, and the result is
        // then an empty map. The suffix match is case sensitive.
        File[] files = dir.listFiles((d, n) -> n.endsWith(MailAccountDefinition.FILE_EXTENSION));
        if (files != null) {
            for (File f : files) {
                // The domain is the file name without FILE_EXTENSION, e.g. example.com for the
                // example in the class comment.
                String domain = f.getName().substring(0, f.getName().length() - MailAccountDefinition.FILE_EXTENSION.length());
                templates.put(domain, new MailAccountDefinitionTemplate(f));
            }
        }
        return templates;
    }
}
