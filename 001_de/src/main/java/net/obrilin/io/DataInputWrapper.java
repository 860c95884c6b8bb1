package net.obrilin.io;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Liest einen DataInput als InputStream; das Ende des DataInput (EOFException) ist das Ende des
 * Streams.
 */
public class DataInputWrapper extends InputStream {
    private final DataInput in;

    public DataInputWrapper(DataInput in) {
        this.in = in;
    }

    public int read() throws IOException {
        try {
            // readUnsignedByte gives 0 to 255, so a 0xFF byte is never mistaken for the -1 end
            // marker.
            return in.readUnsignedByte();
        } catch (EOFException e) {
            return -1;
        }
    }
}
