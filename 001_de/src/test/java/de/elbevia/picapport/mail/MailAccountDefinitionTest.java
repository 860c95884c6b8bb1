/*
 * Tests account definitions stored as XML files in the mail definition folder of a temporary home
 * prepared by MailTestSupport.initHome. The first test writes a definition with a password, two
 * accept rules and POP3 properties, and reads it back through getAllPopDefinitions next to
 * unreadable and unrelated files. The second removes a rule through the map view and writes back
 * with no file named. The third stores a template and looks it up by domain.
 */
package de.elbevia.picapport.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Account definitions written to and read from the mail folder, and the templates.
 */
class MailAccountDefinitionTest {

    /**
     * A new folder for each test, so each initHome starts with empty mail folders.
     */
    @TempDir
    Path home;

    @Test
    void definitionWrittenAndReadBack() throws Exception {
        // Has to run before getMailDefinitionDirectory is used, because it creates the mail
        // folders.
        MailTestSupport.initHome(home);
        MailAccountDefinition definition = new MailAccountDefinition();
        definition.setName("john@example.com");
        definition.setRemoveUnmatchedMail(false);
        definition.getMailAccount().setDecryptedPassword("s3cret");
        definition.getMailAccount().setProperties(MailTestSupport.props(
                "mail.pop3.host", "127.0.0.1", "mail.pop3.user", "john@example.com", "mail.pop3.password", "$password$"));
        definition.setAcceptRulesList(Arrays.asList(
                MailTestSupport.rule("anna@example.com", "accept.match", "(?i)(anna@example\\.com)"),
                MailTestSupport.rule("*", "accept.match", ".*", "accept.removefromserver", "false")));
        File file = new File(MailAccountDefinition.getMailDefinitionDirectory(), "john@example.com.pop3.xml");
        // Written to the definition folder under a name that ends in .pop3.xml, so the listing
        // below picks it up.
        definition.writeToFile(file);

        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Checks the file text, so the plain password must not appear anywhere in the XML.
        assertFalse(xml.contains("s3cret"), "the password is stored encrypted");

        // A truncated XML file and a file without the .pop3.xml suffix; the expected count of one
        // shows that the listing skips both without failing.
        Files.write(new File(MailAccountDefinition.getMailDefinitionDirectory(), "broken.pop3.xml").toPath(), "<x".getBytes());
        Files.write(new File(MailAccountDefinition.getMailDefinitionDirectory(), "notes.txt").toPath(), "x".getBytes());
        List<MailAccountDefinition> all = MailAccountDefinition.getAllPopDefinitions();
        assertEquals(1, all.size(), "only readable .pop3.xml files");

        MailAccountDefinition read = all.get(0);
        assertEquals("john@example.com", read.getName());
        assertFalse(read.getRemoveUnmatchedMail());
        assertEquals("s3cret", read.getMailAccount().getDecryptedPassword());
        assertEquals("127.0.0.1", read.getMailAccount().getProperties().getProperty("mail.pop3.host"));
        // The map keys keep the order of the list: the named rule first, then the catch-all "*".
        assertEquals(Arrays.asList("anna@example.com", "*"), Arrays.asList(read.getAcceptRulesMap().keySet().toArray()));
        assertFalse(read.getAcceptRulesList().get(1).getRemoveFromServer());
        // The first rule sets no accept.removefromserver property, so the value true here is the
        // default.
        assertTrue(read.getAcceptRulesList().get(0).getRemoveFromServer(), "removal is the default");
    }

    @Test
    void ruleRemovedThroughTheMapKeepsTheOrderAndIsWrittenToTheSameFile() throws Exception {
        MailTestSupport.initHome(home);
        MailAccountDefinition definition = new MailAccountDefinition();
        definition.setAcceptRulesList(Arrays.asList(MailTestSupport.rule("a@x.de"), MailTestSupport.rule("b@x.de"),
                MailTestSupport.rule("*")));
        File file = new File(MailAccountDefinition.getMailDefinitionDirectory(), "john@example.com.pop3.xml");
        // The definition is first written under an explicit name, so readFromFile below has a file
        // to read.
        definition.writeToFile(file);

        // as the rule screens do: read, change, write back without naming the file
        MailAccountDefinition read = MailAccountDefinition.readFromFile(file);
        // Removing a key from the map and setting the map back is the only change; writeToFile
        // without an argument then goes to the file readFromFile read.
        Map<String, MailAcceptRule> rules = read.getAcceptRulesMap();
        rules.remove("b@x.de");
        read.setAcceptRulesMap(rules);
        read.writeToFile();

        // Only the middle rule is gone, and the remaining two keep their order.
        assertEquals(Arrays.asList("a@x.de", "*"),
                Arrays.asList(MailAccountDefinition.readFromFile(file).getAcceptRulesMap().keySet().toArray()));
    }

    @Test
    void templatesByDomain() throws Exception {
        MailTestSupport.initHome(home);
        // initHome created this folder.
        File dir = MailAccountDefinitionTemplate.getMailTemplatesDirectory();
        MailAccountDefinition template = new MailAccountDefinition();
        template.getMailAccount().setProperties(MailTestSupport.props("mail.pop3.host", "127.0.0.1", "mail.pop3.port", "995"));
        // A template is an ordinary definition, stored under its domain name plus .pop3.xml.
        template.writeToFile(new File(dir, "example.com.pop3.xml"));

        Map<String, MailAccountDefinitionTemplate> templates = MailAccountDefinitionTemplate.getAllTemplates(dir);
        assertEquals(1, templates.size());
        // The template was stored as example.com, so this lookup with mixed case only succeeds if
        // the keys are matched without regard to case.
        MailAccountDefinitionTemplate t = templates.get("Example.COM");
        assertEquals("995", MailAccountDefinition.readFromFile(t.getTemplateFile())
                .getMailAccount().getProperties().getProperty("mail.pop3.port"));
    }
}
