package de.elbevia.picapport.plugins.otherformats;

import de.elbevia.imageutils.CcJpegUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * A plugin for photos in another format than JPEG, read from a properties file in the plugins
 * folder: "extensions" (comma separated, e.g. png,gif), "mimetype" (sent when the original is
 * downloaded) and "keywords" (added to the search text of its photos). The plugin makes a JPEG
 * substitute of each such file with the image readers of the Java runtime.
 */
public class OtherFormatsDescriptor {

    private final String name;
    private final Properties props;

    public OtherFormatsDescriptor(String name, Properties props) {
        this.name = name;
        this.props = props;
    }

    public String getName() {
        return name;
    }

    public Properties getProps() {
        return props;
    }

    public String getMimeType() {
        // Without "mimetype", originals are sent as application/octet-stream.
        return props.getProperty("mimetype", "application/octet-stream").trim();
    }

    /**
     * The file extensions handled, lower case and without the dot.
     */
    public List<String> getExtensions() {
        List<String> result = new ArrayList<>();
        // Example: " .PNG, gif ,," gives [png, gif]. Without "extensions" the list is empty and
        // the plugin handles no file.
        for (String ext : props.getProperty("extensions", "").split(",")) {
            ext = ext.trim().toLowerCase();
            if (ext.startsWith(".")) {
                ext = ext.substring(1);
            }
            if (ext.length() > 0) {
                result.add(ext);
            }
        }
        return result;
    }

    /**
     * Writes the JPEG substitute of an original.
     *
     * @throws IOException when the original cannot be decoded
     */
    public void createSubstitute(File original, File substitute, float quality) throws Exception {
        // ImageIO.read gives null when no installed reader fits the file, and throws when reading
        // fails.
        BufferedImage img = ImageIO.read(original);
        if (img == null) {
            throw new IOException("No image reader for " + original.getAbsolutePath());
        }
        // The target is TYPE_INT_RGB because JPEG has no alpha channel.
        BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Drawn over white, so transparent pixels come out white, not black. A BufferedImage is
        // drawn at once, so no observer is needed.
        rgb.getGraphics().drawImage(img, 0, 0, java.awt.Color.WHITE, null);
        // The substitute is opened only after decoding succeeded. A failed write leaves a partial
        // file, which PluginManager deletes.
        try (OutputStream out = new FileOutputStream(substitute)) {
            CcJpegUtils.getInstance().writeImage(rgb, out, quality);
        }
    }

    @Override
    public String toString() {
        return name + " extensions=" + getExtensions() + " mimetype=" + getMimeType();
    }
}
