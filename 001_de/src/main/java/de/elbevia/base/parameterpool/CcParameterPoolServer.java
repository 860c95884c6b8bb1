package de.elbevia.base.parameterpool;

import java.rmi.Remote;

/**
 * <p>
 * Title: CcParameterPoolServer
 * </p>
 * <p>
 * Description: Server zum laden und zum speichern d. Parameters.
 * </p>
 */
public interface CcParameterPoolServer extends Remote {
    /**
     * Name des Parameterpools
     */
    public static final String PARAMETER_POOL_SERVER_NAME =
        "ParameterPoolServer";

    /**
     * Ladet d. Parameter mit dem übergebenen Gruppennamen
     * 
     * @param groupName
     * @return
     * @throws Exception
     */
    public CcParameterPool load(String groupName) throws Exception;

    /**
     * Two-string load; CcParameterPoolConnection.load(String, String) calls it. The implementation
     * names the parameters groupName and siteName, and load(String) calls it with null as the
     * second argument.
     */
    public CcParameterPool load(String vtPath, String dbPoolKey)
    throws Exception;

    /**
     * Ladet alle Informationen ind werden in CcParameterPool Objekt umgewandelt
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param additionalLists
     * @param contextObject
     * @param dbPoolKey
     * @param enabledKeysPrefix
     * @param disabledKeysPrefix
     * @return
     * @throws Exception
     */
    public CcParameterPool load(String propertyKeyList, String hiddenKeyList,
        String additionalLists, String contextObject, String dbPoolKey,
        String enabledKeysPrefix, String disabledKeysPrefix) throws Exception;

    /**
     * Ladet alle Informationen ind werden in CcParameterPool Objekt umgewandelt
     * @param vtPath
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param additionalLists
     * @param contextObject
     * @param dbPoolKey
     * @param enabledKeysPrefix
     * @param disabledKeysPrefix
     * @return
     * @throws Exception
     */
    public CcParameterPool load(String vtPath, String propertyKeyList,
        String hiddenKeyList, String additionalLists, String contextObject,
        String dbPoolKey, String enabledKeysPrefix,
        String disabledKeysPrefix) throws Exception;

    /**
     * Lädt Parameter im Nachhinein.
     */
    public CcParameterPool loadInAddition(CcParameterPool parameterPool)
    throws Exception;

    /**
     * In CcParameterPoolServerImpl, beforeSave runs first, then the store under the shared
     * semaphore, then afterSave. An exception at any step stops the rest.
     */
    public void save(CcParameterPool parameterPool) throws Exception;
}
