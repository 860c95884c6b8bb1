package net.obrilin.io;

/**
 * Base64 (RFC 4648) fuer Byte-Bloecke im XML des Varpools; beim Dekodieren werden Zeilenumbrueche
 * und Leerzeichen uebergangen.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
        // wrapped blocks still decode.
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
