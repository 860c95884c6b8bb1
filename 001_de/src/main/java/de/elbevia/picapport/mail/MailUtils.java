package de.elbevia.picapport.mail;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Helpers of the mail package: the password cipher of the definition files and the copy of a
 * received file into a folder.
 */
public class MailUtils {

    /**
     * Text the AES key of the stored passwords is derived from. It keeps passwords out of the
     * definition files in plain text; it is no protection against someone who has this program.
     */
    private static final String KEY_TEXT = "de.elbevia.picapport.mail.MailAccount";

    private MailUtils() {
    }

    private static Cipher cipher(int mode) throws UnsupportedEncodingException, GeneralSecurityException {
        // AES-128 key: the first 16 bytes of the SHA-256 digest of KEY_TEXT. It is the same on
        // every run. If KEY_TEXT changes, dec throws for every stored password.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(KEY_TEXT.getBytes("UTF-8")), 16);
        // enc and dec share this transformation. Stored texts decrypt only while it stays the
        // same.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    /**
     * Encrypts a text.
     *
     * @param clearText the text, e.g. a password
     * @return the encrypted text in Base64, "" for ""
     */
    public static String enc(String clearText) throws UnsupportedEncodingException, GeneralSecurityException {
        // An empty text stays empty in the file. A null text throws NullPointerException.
        if (clearText.isEmpty()) {
            return "";
        }
        // PKCS5 padding rounds up to 16-byte blocks. A 5-byte password gives 16 bytes, or 24
        // Base64 characters, and a 16-byte one gives 32 bytes, or 44 characters.
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(clearText.getBytes("UTF-8")));
    }

    /**
     * Decrypts a text made by {@link #enc(String)}.
     *
     * @param encrypted the encrypted text in Base64
     * @return the clear text, "" for ""
     * @throws GeneralSecurityException if the text was not made by enc
     */
    public static String dec(String encrypted) throws UnsupportedEncodingException, GeneralSecurityException {
        if (encrypted.isEmpty()) {
            return "";
        }
        byte[] data;
        try {
            data = Base64.getDecoder().decode(encrypted);
        } catch (IllegalArgumentException ex) {
            // Callers then have one exception type to catch. A wrong key or broken padding also
            // ends in a GeneralSecurityException.
            throw new GeneralSecurityException("Not an encrypted text.", ex);
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
    }

    /**
     * Copies a file into a directory, which is created if needed. An existing file of the same
     * name is kept: the copy is then named name_1.ext, name_2.ext ...
     *
     * @param file the file to copy
     * @param destDir the target directory
     * @return the copy
     */
    public static File copyFileToDirectoryUnique(File file, File destDir) throws IOException {
        // Throws IOException when the folder cannot be made or a file of that name is in the way.
        FileUtils.forceMkdir(destDir);
        String name = file.getName();
        String base = FilenameUtils.getBaseName(name);
        String ext = FilenameUtils.getExtension(name);
        File dest = new File(destDir, name);
        // Example: when photo.jpg and photo_1.jpg exist, the copy is photo_2.jpg. A name without
        // an extension gives name_1, with no trailing dot.
        for (int i = 1; dest.exists(); i++) {
            dest = new File(destDir, base + "_" + i + (ext.isEmpty() ? "" : "." + ext));
        }
        FileUtils.copyFile(file, dest);
        return dest;
    }
}
