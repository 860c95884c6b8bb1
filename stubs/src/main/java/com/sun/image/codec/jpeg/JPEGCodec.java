/*
 * Stand-in for the JPEG codec entry point of the old JDK-internal package com.sun.image.codec.jpeg
 * (gone since Java 7): only the members the project calls; the work is done by javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
