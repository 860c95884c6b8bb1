/*
 * Decodes Base64 text from a wrapped stream into bytes. It skips any character outside the
 * standard alphabet and stops at the first '=' or at end of input. A bulk read first finishes a
 * 4-character group left half-used by an earlier call. It then decodes whole groups straight into
 * the buffer while at least three bytes fit, and fills any last one or two slots byte by byte. The
 * byte-wise path keeps its place inside a group in shared fields, so the block path always starts
 * on a group boundary.
 */
package net.obrilin.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64InputStream extends FilterInputStream 
{
    /**
     * decoded counts bytes already taken from the current group by decodeByte, and surplus holds
     * the sextet bits not yet emitted. lastRead turns negative once input has ended or padding was
     * seen, after which every read returns -1.
     */
    private int decoded = 0, surplus, lastRead = 0;    // verbraucht: 0,1,2

    public Base64InputStream(InputStream in)
    {
        super(in);
    }

    public int available() throws IOException
    {
        return 0;
    }

    public boolean markSupported()
    {
        return false;
    }

    public int read() throws IOException
    {
        byte[] b = new byte[1];
        int l = read(b);
        // Goes through read(byte[]), which FilterInputStream routes to the three-argument read
        // below; masking gives 0..255, so a data byte 0xFF is not taken for end of stream.
        return (l<0)?l:b[0]&0xff;
    }

    public int read(byte[] b, int initb, int l) throws IOException
    {
        int pos;
        if (lastRead < 0) return -1;
        ////////////////////////////////////////////////////////////////////////
        //            Restzeichen uebernehmen                                 //
        ////////////////////////////////////////////////////////////////////////
        for (pos = initb; l > 0 && decoded > 0 && lastRead >= 0; l--)
        {
            // Runs only while a group is partly consumed, so the block loop below starts aligned
            // on four characters.
            int c = decodeByte();
            if (c < 0) break;
            b[pos++] = (byte)c;
        }
        ////////////////////////////////////////////////////////////////////////
        //                    Standard-Decodierung im 4-Byte-Block            //
        ////////////////////////////////////////////////////////////////////////
        while(l >= 3 && lastRead >= 0)
        {
            // Each group needs room for three output bytes; n is stepped back for skipped
            // characters so that only alphabet sextets fill i..i3.
            int i=0,i1=0,i2=0,i3=0,n=0;
            for ( ; n < 4 ; n++ )
            {
                lastRead = in.read();
                if (lastRead < 0) break; // Fehler
                if (lastRead == '=') {
                    // With two sextets read the padding is "==", so the second '=' is consumed as
                    // well.
                    if (n==2) in.read();
                    lastRead = -1;
                    break;
                }
                int c = codedBits((char)lastRead);
                if (c < 0) {n--; continue;}
                switch (n) {case 0: i  = c; break;
                            case 1: i1 = c; break;
                            case 2: i2 = c; break;
                            case 3: i3 = c; break;}
            }
            // The cases fall through, so n sextets give n-1 bytes and fewer than two give none.
            // For example, "TWE=" ends with n=3, giving 19<<2|22>>>4 = 77 and (22<<4|4>>>2) cut to
            // a byte = 97, that is "Ma".
            switch (n) {case 4: b[pos+2] = (byte)(i2<<6|i3);
                        case 3: b[pos+1] = (byte)(i1<<4|i2>>>2);
                        case 2: b[pos] = (byte)(i<<2|i1>>>4); pos += n-1; l -= n-1; }
        }
        ////////////////////////////////////////////////////////////////////////
        //                    Restzeichen uebernehmen                         //
        ////////////////////////////////////////////////////////////////////////
        for (; l > 0 && lastRead >= 0; l--)
        {
            int c = decodeByte();
            if (c < 0) break;
            b[pos++] = (byte)c;
        }
        // Returns -1 only when space was asked for but nothing was decoded; a zero-length request
        // returns 0.
        return (l>0&&pos==initb)?-1:pos-initb;
    }

    //////////////////////////////////////////////////////////////////////////
    // decodeByte         -1 ... leer, sonst Byte                           //
    //////////////////////////////////////////////////////////////////////////
    private int decodeByte() throws IOException
    {
        int c;
        // Each case reads one more sextet and joins it with surplus: two sextets for the first
        // byte, then one each. A 4-character group thus yields one byte per call across three
        // calls.
        switch (decoded) {
            case 0: while (true) { // bis zum 1. Teilbyte gelangen
                        lastRead = in.read();
                        if (lastRead < 0 || lastRead == '=') {lastRead = -1; return -1;}
                        if ((c = codedBits((char)lastRead)) < 0) continue;
                        c <<= 2;
                        while (true) { // bis zum 2. Teilbyte gelangen
                            lastRead = in.read();
                            if (lastRead < 0 || lastRead == '=') {lastRead = -1; return -1;}
                            if ((surplus = codedBits((char)lastRead)) < 0) continue;
                            int b = c | surplus>>>4; surplus &= 0xf; decoded=1; return b;
                        }}
            case 1: c = surplus<<4;
                    while (true) { // bis zum 3. Teilbyte gelangen
                        lastRead = in.read();
                        if (lastRead < 0 || lastRead == '=') {
                            // Padding after the second sextet is "==", so the second '=' is
                            // skipped too.
                            if (lastRead == '=') in.read();
                            lastRead = -1; return -1;
                        }
                        if ((surplus = codedBits ((char)lastRead)) < 0) continue;
                        int b = c | surplus>>>2; surplus &= 3; decoded=2; return b;
                    }
            case 2: c = surplus<<6;
                    while (true) {
                        lastRead = in.read();
                        if (lastRead < 0 || lastRead == '=') {lastRead = -1; return -1;}
                        if ((surplus = codedBits((char)lastRead)) < 0) continue;
                        int b = c | surplus; decoded=0; return b;
                    }
            default: return -1;
        }
    }

    private int codedBits(char c)
    {
        // Maps the standard Base64 alphabet to 0..63, for example 'a' to 26 and '/' to 63; -1 lets
        // callers skip line breaks and other filler.
        if      ('A' <= c && c <= 'Z') return c - 65;
        else if ('a' <= c && c <= 'z') return c - 97 + 26;
        else if ('0' <= c && c <= '9') return c - 48 + 52;
        else if (c == '+') return 62;
        else if (c == '/') return 63;
        else               return -1;
    }

}
