/*
 * Stand-in for the PKCS#1 public key reader of the OAuth library (net.oauth.signature.pem), which
 * the served jar lacks: reads the DER structure RSAPublicKey ::= SEQUENCE { modulus INTEGER,
 * publicExponent INTEGER } into the JDK's RSAPublicKeySpec.
 */
package net.oauth.signature.pem;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPublicKeySpec;

public class PKCS1EncodedPublicKeySpec {
    private final byte[] der;
    private int pos;

    public PKCS1EncodedPublicKeySpec(byte[] der) {
        this.der = der;
    }

    public RSAPublicKeySpec getKeySpec() throws IOException {
        pos = 0;
        if (readByte() != 0x30) {
            throw new IOException("PKCS#1: SEQUENCE expected");
        }
        int end = readLength() + pos;
        BigInteger modulus = readInteger();
        BigInteger exponent = readInteger();
        if (pos != end) {
            throw new IOException("PKCS#1: unexpected data after the exponent");
        }
        return new RSAPublicKeySpec(modulus, exponent);
    }

    private BigInteger readInteger() throws IOException {
        if (readByte() != 0x02) {
            throw new IOException("PKCS#1: INTEGER expected");
        }
        int len = readLength();
        if (len <= 0 || pos + len > der.length) {
            throw new IOException("PKCS#1: bad INTEGER length");
        }
        byte[] value = new byte[len];
        System.arraycopy(der, pos, value, 0, len);
        pos += len;
        return new BigInteger(value);
    }

    private int readByte() throws IOException {
        if (pos >= der.length) {
            throw new IOException("PKCS#1: truncated");
        }
        return der[pos++] & 0xff;
    }

    private int readLength() throws IOException {
        int first = readByte();
        if (first < 0x80) {
            return first;
        }
        int count = first & 0x7f;
        if (count == 0 || count > 4) {
            throw new IOException("PKCS#1: bad length");
        }
        int len = 0;
        for (int i = 0; i < count; i++) {
            len = (len << 8) | readByte();
        }
        return len;
    }
}
