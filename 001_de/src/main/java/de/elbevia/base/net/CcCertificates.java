/*
 * Maps a key store type name to a normalized string by checking its suffix against a fixed set of
 * names. Each suffix has its own number, which is passed to StringUtil.normalize together with the
 * whole input. A null input or a name that matches none of the suffixes yields null.
 */
package de.elbevia.base.net;

import net.brarara.util.StringUtil;

public class CcCertificates
{

    /**
     * Only the end of the name is compared, so any prefix such as a package name is accepted. No
     * suffix in the list ends with another one, so the order of the checks does not change which
     * branch is taken.
     */
    public final static String get(String keyStoreType)
    {
        if (keyStoreType == null)
        {
            return null;
        }
        else if (keyStoreType.endsWith("SafeNetDriverKeyStore"))
        {
            return StringUtil.normalize(keyStoreType,94);
        }
        else if (keyStoreType.endsWith("SafeNetGenDriverKeyStore"))
        {
            return StringUtil.normalize(keyStoreType,99);
        }
        else if (keyStoreType.endsWith("SafeNetServerKeyStore"))
        {
            return StringUtil.normalize(keyStoreType,95);
        }
        else if (keyStoreType.endsWith("SafeNetWebServerKeyStore"))
        {
            return StringUtil.normalize(keyStoreType,96);
        }
        else if (keyStoreType.endsWith("SafeNetWsServerKeyStore"))
        {
            return StringUtil.normalize(keyStoreType,97);
        }
        else if (keyStoreType.endsWith("SafeNetAllTrustStore"))
        {
            return StringUtil.normalize(keyStoreType,98);
        }
        else if (keyStoreType.endsWith("SafeNetKeyStore"))
        {
            return StringUtil.normalize(keyStoreType,74);
        }
        else if (keyStoreType.endsWith("SafeNetDeviceKeyStore"))
        {
            return StringUtil.normalize(keyStoreType,75);
        }
        else if (keyStoreType.endsWith("SafeNetTrustStore"))
        {
            return StringUtil.normalize(keyStoreType,76);
        }
        // Reached when no suffix matched.
        return null;
    }

}
