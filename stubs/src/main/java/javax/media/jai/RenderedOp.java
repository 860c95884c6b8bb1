/*
 * Stand-in for the result of a Java Advanced Imaging operation (javax.media.jai): holds the image
 * that JAI.create produced.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp {
    private final BufferedImage image;

    RenderedOp(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getAsBufferedImage() {
        return image;
    }
}
