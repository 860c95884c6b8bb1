/*
 * Stand-in for the JAI codec's seekable stream over a byte array (com.sun.media.jai.codec):
 * a plain in-memory input stream that JAI.create("stream", ...) reads the image from.
 */
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteArraySeekableStream extends ByteArrayInputStream {

    public ByteArraySeekableStream(byte[] src) throws IOException {
        super(src);
    }
}
