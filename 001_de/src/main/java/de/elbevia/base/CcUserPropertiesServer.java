package de.elbevia.base;

import java.rmi.Remote;

/**
 * Server fuer die Bereitstellung von ClientPropeties
 * ueber eine RMI Schnittstelle.
 */
public interface CcUserPropertiesServer extends Remote {
    /** root-name fuer RMI lookup */
    public static final String USER_PROPERTIES_SERVER_NAME ="CcUserPropertiesServer";

    /**
     * Properties zur UserId holen
     * @param userId String
     * @return CcUserProperties
     * @throws Exception
     */
    public CcUserProperties load (String userId)  throws Exception;

    /**
     * CcUserProperties fuer UserId und IP - Adresse lesen.
     * @param userId String
     * @param ipAddress String
     * @return CcUserProperties
     * @throws Exception
     */
    public CcUserProperties load (String userId, String ipAddress)  throws Exception;

    /**
     * speichert CcUserProperties com Server
     * @param cup CcUserProperties
     * @throws Exception
     */
    public void store (CcUserProperties cup)  throws Exception;

    /**
     * loescht {@code CcUserProperties} fuer User mit kompletter IP - Adresse
     * oder ohne IP - Adresse Loescht alle
     * @param userId String
     * @throws Exception
     */
    public void delete(String userId)  throws Exception;

    /**
     * loescht alle {@code CcUserProperties} fuer alle Nutzer
     * @throws Exception
     */
    public void deleteAll()  throws Exception;

}
