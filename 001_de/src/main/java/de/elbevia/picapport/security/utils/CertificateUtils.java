package de.elbevia.picapport.security.utils;

import java.io.File;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Reads the server certificate from the SSL keystore and gives its fingerprint.
 */
public final class CertificateUtils {

    private CertificateUtils() {
    }

    /**
     * Loads the certificate stored under alias from a JKS or PKCS12 keystore file (the type is
     * detected from the file).
     *
     * @throws IllegalArgumentException when the keystore has no certificate under alias
     */
    public static Certificate loadCertificate(File keystoreFile, String password, String alias) throws Exception {
        // With a null password the keystore still opens, but its integrity is not checked.
        char[] pwd = password == null ? null : password.toCharArray();
        KeyStore keyStore = KeyStore.getInstance(keystoreFile, pwd);
        // getCertificate gives null for an unknown alias. Turning that into an exception gives the
        // message the keystore path.
        Certificate cert = keyStore.getCertificate(alias);
        if (cert == null) {
            throw new IllegalArgumentException("No certificate " + alias + " in " + keystoreFile.getAbsolutePath());
        }
        return cert;
    }

    /**
     * SHA-1 digest of the encoded certificate as upper case hex pairs separated by ':'.
     */
    public static String getThumbPrint(X509Certificate cert) throws Exception {
        // The digest is over the DER encoding, the same bytes that certificate viewers
        // fingerprint.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // Each byte gives two digits, e.g. 0x0A gives "0A". The 20 SHA-1 bytes make 59
            // characters.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
