/*
 * Reads and writes little-endian integers in byte arrays. The getters assemble bytes from the
 * offset upward, with the lowest address as the least significant byte. The setters store the
 * lowest byte first, so a value written by a setter reads back with the matching getter at the
 * same index. Callers must make sure two or four bytes exist at the offset.
 */
package de.elbevia.base;

public class CcByteUtils {

    public static int getSignedInt(byte[] data, int offset) { //SIGNED INT
        // Starts from the highest byte and shifts left; bytes 01 02 00 00 give 0x0201 = 513, and a
        // top byte of 0x80 or more yields a negative int.
        int i = data[offset + 3] & 255;
        i <<= 8;
        i |= (data[offset + 2] & 255);
        i <<= 8;
        i |= data[offset + 1] & 255;
        i <<= 8;
        i |= data[offset] & 255;
        return i;
    }


    public static short getSignedShort(byte bytes[], int offset) {
        // The short cast keeps the sign: bytes FF FF give -1 here but 65535 from getUnsignedShort.
        short r = (short) (( (bytes[offset]  & 0xFF) <<  0) +
                           ( (bytes[offset+1]  & 0xFF) <<  8) );
        return r;
    }

    public static long getUnsignedInt(byte[] data, int offset) { //UNSIGNED INT
        // Accumulated in a long, so bytes FF FF FF FF give 4294967295 rather than -1.
        long i = data[offset + 3] & 255;
        i <<= 8;
        i |= (data[offset + 2] & 255);
        i <<= 8;
        i |= data[offset + 1] & 255;
        i <<= 8;
        i |= data[offset] & 255;
        return i;
    }

    public static int getUnsignedShort(byte[] data, int offset) {
        int i = data[offset + 1] & 255;
        i <<= 8;
        i |= (data[offset] & 255);
        return i;
    }


    public static final void setSignedShort(byte b[], int index, short value) {
        b[index++] = (byte) ((value >>> 0) & 0xFF);
        b[index++] = (byte) ((value >>> 8) & 0xFF);
    }

    public static final void setUnsignedShort(byte b[], int index, int value) {
        b[index++] = (byte) ((value >>> 0) & 0xFF);
        b[index++] = (byte) ((value >>> 8) & 0xFF);
    }

    public static final void setSignedInt(byte b[], int index, int value) {
        b[index++] = (byte) ((value >>> 0) & 0xFF);
        b[index++] = (byte) ((value >>> 8) & 0xFF);
        b[index++] = (byte) ((value >>> 16) & 0xFF);
        b[index++] = (byte) ((value >>> 24) & 0xFF);
    }

    /**
     * Only the low 32 bits of value are written; any higher bits are dropped.
     */
    public static final void setUnsignedInt(byte b[], int index, long value) {
        b[index++] = (byte) ((value >>> 0) & 0xFF);
        b[index++] = (byte) ((value >>> 8) & 0xFF);
        b[index++] = (byte) ((value >>> 16) & 0xFF);
        b[index++] = (byte) ((value >>> 24) & 0xFF);
    }
}
