/*
 * Stand-in for the Java Advanced Imaging operation factory (javax.media.jai): only the "stream"
 * operation that the project calls, decoding the image in the ParameterBlock's first source
 * stream with the JDK's javax.imageio (JPEG, PNG, GIF, BMP, TIFF).
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class JAI {

    private JAI() {
    }

    public static RenderedOp create(String operation, ParameterBlock args) {
        if (!"stream".equalsIgnoreCase(operation)) {
            throw new IllegalArgumentException("operation not supported: " + operation);
        }
        // Any InputStream is accepted here, unlike JAI's stream operation, which takes a
        // SeekableStream.
        InputStream in = (InputStream) args.getObjectParameter(0);
        if (in == null) {
            throw new IllegalArgumentException("stream: no source stream");
        }
        try {
            BufferedImage image = ImageIO.read(in);
            if (image == null) {
                throw new IllegalArgumentException("stream: unknown image format");
            }
            return new RenderedOp(image);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
