/*
 * Helpers shared by the mail tests: a home with its properties and mail folders, Properties and
 * accept rules built from alternating key and value strings, and a small JPEG held in memory.
 */
package de.elbevia.picapport.mail;

import de.elbevia.picapport.PicApportProperties;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Sets up a PicApport home with its mail folders, as PicApport.init does before the mail
 * services start.
 */
final class MailTestSupport {

    private MailTestSupport() {
    }

    static PicApportProperties initHome(Path home, String... args) throws Exception {
        File dir = home.toFile();
        // Points the log folder into the temporary home before PicApportProperties is created.
        System.setProperty("ccLogDirectory", new File(dir, "logfiles").getAbsolutePath());
        PicApportProperties props = new PicApportProperties();
        // Any args are passed on unchanged to the properties' init.
        props.init(dir, new File(dir, "picapport.properties"), args);
        // Creates the definition, temp and template folders that the mail tests read and write.
        MailAccountDefinition.createMailDefinitionDirectory();
        MailAccountDefinition.createMailTempDirectory();
        MailAccountDefinitionTemplate.createMailTemplatesDirectory();
        return props;
    }

    /**
     * Reads the strings as key, value pairs, so ("a","1","b","2") gives a=1 and b=2. With an odd
     * count, keyValues[i + 1] is out of bounds for the last key and the call throws.
     */
    static Properties props(String... keyValues) {
        Properties p = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            p.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    /**
     * With no pairs, as in rule("*"), the rule gets empty properties.
     */
    static MailAcceptRule rule(String name, String... keyValues) {
        MailAcceptRule rule = new MailAcceptRule(name);
        rule.setProperties(props(keyValues));
        return rule;
    }

    /**
     * A new 16 by 16 RGB image is all black, so this gives the bytes of a small black JPEG.
     */
    static byte[] jpeg() throws Exception {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
