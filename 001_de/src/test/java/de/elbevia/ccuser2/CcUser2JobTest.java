/*
 * Drives CcUser2Manager start-up to the point where it fails, then exercises parts that work on
 * their own: RSA client encryption and decryption, and writing and reading role and user
 * definitions. startedFileSystem builds a manager model with empty properties in a temporary users
 * folder and initialises its file system, which both file tests need before they write.
 */
package de.elbevia.ccuser2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.elbevia.ccuser2.clientcrypt.CcUser2ClientCrypt;
import de.elbevia.ccuser2.clientcrypt.CcUser2ClientCryptKeyPair;
import de.elbevia.ccuser2.clientcrypt.CcUser2CryptSetting;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidEncryptionException;
import de.elbevia.ccuser2.persistence.CcUser2RoleDAO;
import de.elbevia.ccuser2.persistence.CcUser2UserDAO;
import de.elbevia.ccuser2.persistence.filesystem.CcUser2FileSystem;
import de.elbevia.ccuser2.persistence.xmldata.CcUser2RoleDefinition;
import de.elbevia.ccuser2.persistence.xmldata.CcUser2UserDefinition;

/**
 * The user manager starts up to its encryption handler, whose digest algorithm is a blank
 * hidden string, and stops there; the client crypt round trip it hands to the browser.
 */
class CcUser2JobTest {

    @TempDir
    Path dir;

    @Test
    void initStopsAtTheEncryptionHandler() {
        CcUser2Manager manager = new CcUser2Manager(new Properties(), dir.resolve("users").toFile());
        // The top stack frame shows the exception comes from jasypt itself, so start-up fails
        // inside the digest setup and not in the manager's own checks.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, manager::init);
        assertEquals("Algorithm cannot be empty", e.getMessage());
        assertTrue(e.getStackTrace()[0].getClassName().startsWith("org.jasypt"));
    }

    @Test
    void clientCryptRoundTripAndPlainTextPassesThrough() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // 1024-bit keys to match RSA_1024 in the key pair wrapper.
        g.initialize(1024);
        CcUser2ClientCryptKeyPair keyPair = new CcUser2ClientCryptKeyPair(g.generateKeyPair(), CcUser2CryptSetting.RSA_1024);
        CcUser2ClientCrypt crypt = new CcUser2ClientCrypt();

        String sent = crypt.encrypt("Geheim 123", keyPair.getPublic());
        // The length check shows the text really was encrypted and not returned unchanged.
        assertTrue(sent.length() > 100);
        assertEquals("Geheim 123", crypt.decrypt(sent, keyPair));
        // Text that is not encrypted passes through decrypt unchanged.
        assertEquals("short plain text", crypt.decrypt("short plain text", keyPair));

        CcUser2ClientCryptKeyPair other = new CcUser2ClientCryptKeyPair(g.generateKeyPair(), CcUser2CryptSetting.RSA_1024);
        // Decrypting with a key pair other than the one used to encrypt fails with the package's
        // own exception, not a raw crypto error.
        assertThrows(CcUser2InvalidEncryptionException.class, () -> crypt.decrypt(sent, other));
    }

    @Test
    void roleActiveUntilIsReadBackFromItsFile() throws Exception {
        CcUser2FileSystem fs = startedFileSystem();
        CcUser2RoleDAO role = new CcUser2RoleDAO("guests");
        // A fixed millisecond timestamp that must come back exactly, so it is neither dropped nor
        // rounded.
        role.setActiveUntil(1234567890000L);
        CcUser2RealmId id = new CcUser2RealmId("guests");
        new CcUser2RoleDefinition(role).writeToFile(fs, id);
        assertEquals(1234567890000L, CcUser2RoleDefinition.readFromFile(fs, id).toRoleDAO().getActiveUntil());
    }

    @Test
    void disabledPasswordOfAStoredUserIsWritten() throws Exception {
        CcUser2FileSystem fs = startedFileSystem();
        CcUser2RealmId id = new CcUser2RealmId("anna");
        CcUser2UserDefinition created = new CcUser2UserDefinition();
        created.setId("anna");
        created.setHashedPassword("hash");
        created.writeToFile(fs, id);
        // as updateUserAtStorage does: the stored user is updated with the caller's DAO
        CcUser2UserDAO user = CcUser2UserDefinition.readFromFile(fs, id).toUserDAO();
        user.setPasswordDisabled(true);
        CcUser2UserDefinition stored = CcUser2UserDefinition.readFromFile(fs, id);
        stored.updateWithDAO(user);
        stored.writeToFile(fs, id);
        // A fresh read from disk confirms that updateWithDAO copied the disabled flag and
        // writeToFile stored it.
        assertTrue(CcUser2UserDefinition.readFromFile(fs, id).isPasswordDisabled());
    }

    private CcUser2FileSystem startedFileSystem() throws Exception {
        // The remaining collaborators are null; only the file system is used.
        CcUser2ManagerModel model = new CcUser2ManagerModel(new Properties(), dir.resolve("users").toFile(),
                null, null, null, null, null);
        model.getFileSystem().init(model);
        return model.getFileSystem();
    }
}
