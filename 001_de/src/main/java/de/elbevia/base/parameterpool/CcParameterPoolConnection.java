package de.elbevia.base.parameterpool;

import de.elbevia.base.ftpclient.CcConnectToFtpServerException;
import de.elbevia.base.net.CcRmiServerConnection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import net.brarara.guicontrols.EsBorderFactory;
import net.brarara.guicontrols.EsDialog;
import net.brarara.guicontrols.EsHtmlString;
import net.brarara.guicontrols.EsPanelFieldInput;
import net.brarara.util.GenLog;
import net.brarara.util.GuiUtil;

/**
 * <p>
 * Title: CcParameterPoolConnection
 * </p>
 * <p>
 * Description: Connektor zum verwalten von Parameterpool
 * </p>
 * <p>
 * Diese Klasse ermm&ouml;glicht den Zugriff zum Lesen und Schreiben von Parametern.
 * </p>
 */
@SuppressWarnings("serial")
public class CcParameterPoolConnection extends CcRmiServerConnection {
    /**
     * Created lazily by getInstance(). Every static entry point below goes through this one
     * instance.
     */
    private static CcParameterPoolConnection instance                = null;
    /**
     * Returncode einer Edit-Operation: Ok gedr&uuml;ckt
     */
    public static final int                  RC_EDIT_OK              = 1;
    /**
     * Returncode einer Edit-Operation: Cancel gedr&uuml;ckt
     */
    public static final int                  RC_EDIT_CANCEL          = 2;
    /**
     * Returncode einer Edit-Operation: Fehler: das Editieren konnte wegen schwerer Fehler nicht
     * durchgef&uuml;hrt werden
     */
    public static final int                  RC_EDIT_FEHLER          = 3;
    /**
     * Name des PropertyChange - Events das gefeuert wird, wenn die Parameter geladen werden.
     */
    public static final String               START_LOAD              = "StartLoad";
    /**
     * Name des PropertyChange - Events das gefeuert wird, wenn die Parameter geladen wurden.
     */
    public static final String               LOAD_FINISH             = "LoadFinish";
    /**
     * Name des PropertyChange - Events das gefeuert wird, wenn die Parameter abgespeichert werden.
     */
    public static final String               START_SAVE              = "StartSave";
    /**
     * Name des PropertyChange - Events das gefeuert wird, wenn die Parameter abgespeichert wurden.
     */
    public static final String               SAVE_FINISH             = "SaveFinish";
    /**
     * Loaded once, when the class is initialised; if the bundle is missing the class cannot be
     * initialised at all. It supplies the login dialog texts and the error messages used below.
     */
    private static final transient ResourceBundle res                = ResourceBundle.getBundle("de.elbevia.base.parameterpool.Res");

    /**
     * Name des RMI-Servers.
     * 
     * @return Name
     */
    @Override
    protected String getServerName() {
        // Kept equal to CcParameterPoolServer.PARAMETER_POOL_SERVER_NAME, the name under which
        // CcParameterPoolServerImpl registers itself.
        return "ParameterPoolServer";
    }

    /**
     * The remote object must implement CcParameterPoolServer, otherwise the cast throws
     * ClassCastException.
     */
    private final synchronized CcParameterPoolServer getServerInstance() throws Exception {
        return (CcParameterPoolServer) getServerInstanceRemote();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    private static synchronized CcParameterPoolConnection getInstance() {
        if (instance == null) {
            instance = new CcParameterPoolConnection();
        }
        return instance;
    }

    /**
     * Laden d. Parameter mit dem &uuml;bergebenen Key/Gruppe.
     * 
     * @param key
     *            Gruppe der zu ladenden Parameter
     * @return CcParameterPool
     * @throws Exception
     */
    public static CcParameterPool load(String key) throws Exception {
        CcParameterPool ret = null;
        // The hourglass is shown before the remote call and hidden in finally, so it also
        // disappears when the call throws. Every remote call in this class follows this pattern.
        try {
            CcParameterPoolConnection.getInstance().showHourGlass();
            ret = CcParameterPoolConnection.getInstance().getServerInstance().load(key);
        } finally {
            CcParameterPoolConnection.getInstance().hideHourGlass();
        }
        return ret;
    }

    /**
     * Laden d. Parameter.
     * 
     * @param dbPoolKey
     * @param propertyKey
     * @return CcParameterPool
     * @throws Exception
     */
    public static CcParameterPool load(String dbPoolKey, String propertyKey) throws Exception {
        CcParameterPool ret = null;
        try {
            CcParameterPoolConnection.getInstance().showHourGlass();
            ret = CcParameterPoolConnection.getInstance().getServerInstance().load(dbPoolKey, propertyKey);
        } finally {
            CcParameterPoolConnection.getInstance().hideHourGlass();
        }
        return ret;
    }

    /**
     * Laden des Parameter.
     * 
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param dbPoolKey
     * @return CcParameterPool
     * @throws Exception
     */
    public static CcParameterPool load(String propertyKeyList,
                                       String hiddenKeyList,
                                       String dbPoolKey) throws Exception {
        // Short form without additionalLists, contextObject and both key prefixes.
        return load(propertyKeyList, hiddenKeyList, null, null, dbPoolKey, null, null);
    }

    /**
     * Laden des Parameter.
     * 
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param dbPoolKey
     * @param enabledKeysPrefix
     * @param disabledKeysPrefix
     * @return CcParameterPool
     * @throws Exception
     */
    public static CcParameterPool load(String propertyKeyList,
                                       String hiddenKeyList,
                                       String dbPoolKey,
                                       String enabledKeysPrefix,
                                       String disabledKeysPrefix) throws Exception {
        // Same as the three-list form, plus the two key prefixes; additionalLists and
        // contextObject stay null.
        return load(propertyKeyList, hiddenKeyList, null, null, dbPoolKey, enabledKeysPrefix, disabledKeysPrefix);
    }

    /**
     * Laden d. Parameter.
     * 
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param additionalLists
     * @param contextObject
     * @param dbPoolKey
     * @param enabledKeysPrefix
     * @param disabledKeysPrefix
     * @return CcParameterPool
     * @throws Exception
     */
    public static CcParameterPool load(String propertyKeyList,
                                       String hiddenKeyList,
                                       String additionalLists,
                                       String contextObject,
                                       String dbPoolKey,
                                       String enabledKeysPrefix,
                                       String disabledKeysPrefix) throws Exception {
        // vtPath is null here.
        return load(null,
            propertyKeyList,
            hiddenKeyList,
            additionalLists,
            contextObject,
            dbPoolKey,
            enabledKeysPrefix,
            disabledKeysPrefix);
    }

    /**
     * Laden d. Parameter.
     * 
     * @param vtPath
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param additionalLists
     * @param contextObject
     * @param dbPoolKey
     * @param enabledKeysPrefix
     * @param disabledKeysPrefix
     * @return CcParameterPool
     * @throws Exception
     */
    public static CcParameterPool load(String vtPath,
                                       String propertyKeyList,
                                       String hiddenKeyList,
                                       String additionalLists,
                                       String contextObject,
                                       String dbPoolKey,
                                       String enabledKeysPrefix,
                                       String disabledKeysPrefix) throws Exception {
        // The login dialog is on by default, so an FTP connection failure leads to a prompt
        // instead of an exception.
        return load(vtPath,
            propertyKeyList,
            hiddenKeyList,
            additionalLists,
            contextObject,
            dbPoolKey,
            enabledKeysPrefix,
            disabledKeysPrefix,
            true);
    }

    /**
     * Laden d. Parameter.
     * 
     * @param vtPath
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param additionalLists
     * @param contextObject
     * @param dbPoolKey
     * @param userId
     * @param disabledKeysPrefix
     * @param showLoginDialog
     * @return CcParameterPool
     * @throws Exception
     */
    public static CcParameterPool load(String vtPath,
                                       String propertyKeyList,
                                       String hiddenKeyList,
                                       String additionalLists,
                                       String contextObject,
                                       String dbPoolKey,
                                       String userId,
                                       String disabledKeysPrefix,
                                       boolean showLoginDialog) throws Exception {
        // The seventh parameter is named userId but goes to the server in the enabledKeysPrefix
        // position. It is also used to prefill the login dialog below.
        CcParameterPool parameterPool = null;
        try {
            CcParameterPoolConnection.getInstance().showHourGlass();

            parameterPool =
                CcParameterPoolConnection.getInstance().getServerInstance().load(vtPath,
                    propertyKeyList,
                    hiddenKeyList,
                    additionalLists,
                    contextObject,
                    dbPoolKey,
                    userId,
                    disabledKeysPrefix);
        } catch (CcConnectToFtpServerException ex) {
            // Only CcConnectToFtpServerException leads to the login dialog. Any other exception
            // leaves the method unchanged, after finally has hidden the hourglass.
            if (showLoginDialog) {
                // User anmelden
                String errorMsg = "";
                // Repeats until a pool is built with the entered credentials (break) or the user
                // cancels (rethrow). Any exception other than CcConnectToFtpServerException from a
                // retry ends the loop and propagates.
                for (;;) {
                    // Fresh data for each attempt; a null or blank userId leaves the field empty.
                    UserData userData = new UserData();
                    if (userId != null && userId.trim().length() > 0) {
                        userData.userId = userId;
                    }

                    // The panel gets the original and a copy. The entered values are read from the
                    // copy after the dialog closes.
                    UserData userDataClone = (UserData) userData.clone();

                    // Login Panel erzeugen
                    EsPanelFieldInput panel =
                        new EsPanelFieldInput("LoginText",
                                              CcParameterPoolConnection.res,
                                              EsBorderFactory.H2_BORDER,
                                              userData,
                                              userDataClone);

                    // Panelinahlt komplettieren

                    String loginInfo = MessageFormat.format(CcParameterPoolConnection.res.getString("LoginInfo_4"),
                        new String[] {
                                        ex.getServerName(),
                                        ex.getPath(),
                                        ex.getFileName(),
                                        errorMsg});
                    // LoginInfo_4 gets four values: server, path, file name and errorMsg. errorMsg
                    // is empty on the first attempt and holds the red message of the last failure
                    // afterwards. The info text comes first, then the UserId and Passwort fields.
                    panel.addComponentsFromRes(CcParameterPoolConnection.res,
                        new Object[] {
                                        new EsHtmlString(loginInfo),
                                        "UserId",
                                        "Passwort"});

                    // The dialog is modal; false means it was cancelled.
                    boolean loginOk =
                        EsDialog.runModalDialog("LoginTitle", CcParameterPoolConnection.res, panel, false);

                    // On cancel the first connection exception is thrown, not the one from the
                    // last retry.
                    if (!loginOk) {
                        throw ex;
                    }

                    // Written back into userId so that the next attempt prefills the id just
                    // entered.
                    userId = userDataClone.userId;
                    String password = userDataClone.passwort;
                    try {
                        // The retry builds the pool here in the client, with user and password,
                        // instead of going through the server. The server's save listener
                        // therefore gets no afterLoad for this pool.
                        parameterPool =
                            new CcParameterPool(vtPath,
                                propertyKeyList,
                                hiddenKeyList,
                                additionalLists,
                                contextObject,
                                dbPoolKey,
                                userId,
                                password);

                        break;
                    } catch (CcConnectToFtpServerException ex1) {
                        // 530 is the FTP reply for "not logged in"; it is shown as the localized
                        // FehlerLogin text. Any other failure is shown with its own message.
                        if (ex1.getMessage().indexOf("530") != -1) {
                            errorMsg =
                                "<font style=\"font-size:13pt; color:#FF0000\">"
                                    + CcParameterPoolConnection.res.getString("FehlerLogin")
                                    + "</font>";
                        } else {
                            errorMsg =
                                "<font style=\"font-size:13pt; color:#FF0000\">"
                                    + ex1.getLocalizedMessage()
                                    + "</font>";
                        }
                    }
                }
            } else {
                // Without the login dialog, the connection failure reaches the caller unchanged.
                throw ex;
            }
        } finally {
            CcParameterPoolConnection.getInstance().hideHourGlass();
        }
        // This is the server's pool, or the one built after a successful login.
        return parameterPool;
    }

    /**
     * Parameter-Pool im Nachhinein anreichern.
     * 
     * @param parameterPool
     * @return CcParameterPool
     * @throws Exception
     */
    public static CcParameterPool loadInAddition(CcParameterPool parameterPool) throws Exception {
        try {
            CcParameterPoolConnection.getInstance().showHourGlass();
            // Callers should use the returned pool, which the server extended through
            // loadInAddition.
            return CcParameterPoolConnection.getInstance().getServerInstance().loadInAddition(parameterPool);
        } finally {
            CcParameterPoolConnection.getInstance().hideHourGlass();
        }
    }

    /**
     * Methode zum abspeichern d. Parameter.
     * 
     * @param parameterPool
     * @throws Exception
     */
    public static void save(CcParameterPool parameterPool) throws Exception {
        try {
            CcParameterPoolConnection.getInstance().showHourGlass();
            CcParameterPoolConnection.getInstance().getServerInstance().save(parameterPool);
        } finally {
            CcParameterPoolConnection.getInstance().hideHourGlass();
        }
    }

    /**
     * Bearbeitung d. Parameters.
     * 
     * @param dbPoolKey
     * @param title
     * @return Returncode: 1 = ok geklickt; 2 = Cancel geklickt;
     */
    public static int edit(String dbPoolKey, String title) {
        // Saves changes by default.
        return edit(dbPoolKey, title, true);
    }

    /**
     * Bearbeitung d. Parameters.
     * 
     * @param dbPoolKey
     * @param title
     * @param saveChanges
     * @return Returncode: 1 = ok geklickt; 2 = Cancel geklickt;
     */
    public static int edit(String dbPoolKey, String title, boolean saveChanges) {
        // Edits without key lists, context or prefixes.
        return edit(dbPoolKey, title, null, null, null, null, null, null, saveChanges);
    }

    /**
     * Bearbeitung d. Parameters.
     * 
     * @param dbPoolKey
     * @param title
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param contextObject
     * @param enabledKeysPrefix
     * @return Returncode: 1 = ok geklickt; 2 = Cancel geklickt;
     */
    public static int edit(String dbPoolKey,
                           String title,
                           String propertyKeyList,
                           String hiddenKeyList,
                           String contextObject,
                           String enabledKeysPrefix) {
        // Saves changes by default.
        return edit(dbPoolKey, title, propertyKeyList, hiddenKeyList, contextObject, enabledKeysPrefix, true);
    }

    /**
     * Bearbeitung d. Parameters.
     * 
     * @param dbPoolKey
     * @param title
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param contextObject
     * @param enabledKeysPrefix
     * @param saveChanges
     * @return Returncode: 1 = ok geklickt; 2 = Cancel geklickt;
     */
    public static int edit(String dbPoolKey,
                           String title,
                           String propertyKeyList,
                           String hiddenKeyList,
                           String contextObject,
                           String enabledKeysPrefix,
                           boolean saveChanges) {
        return edit(dbPoolKey,
            title,
            propertyKeyList,
            null,
            null,
            hiddenKeyList,
            contextObject,
            enabledKeysPrefix,
            saveChanges);
    }

    /**
     * Bearbeitung d. Parameters.
     * 
     * @param dbPoolKey
     * @param title
     * @param propertyKeyList
     * @param hiddenKeyList
     * @return Returncode: 1 = ok geklickt; 2 = Cancel geklickt;
     */
    public static int edit(String dbPoolKey, String title, String propertyKeyList, String hiddenKeyList) {
        return edit(dbPoolKey, title, propertyKeyList, null, null, hiddenKeyList, null, null, true);
    }

    /**
     * Bearbeitung d. Parameters.
     * 
     * @param dbPoolKey
     * @param title
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param saveChanges
     * @return Returncode: 1 = ok geklickt; 2 = Cancel geklickt;
     */
    public static int edit(String dbPoolKey,
                           String title,
                           String propertyKeyList,
                           String hiddenKeyList,
                           boolean saveChanges) {
        return edit(dbPoolKey, title, propertyKeyList, null, null, hiddenKeyList, null, null, saveChanges);
    }

    /**
     * Bearbeitung d. Parameters.
     * 
     * @param dbPoolKey
     * @param title
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param additionalLists
     * @param contextObject
     * @param enabledKeysPrefix
     * @param disabledKeysPrefix
     * @return Returncode: 1 = ok geklickt; 2 = Cancel geklickt;
     */
    public static int edit(String dbPoolKey,
                           String title,
                           String propertyKeyList,
                           String hiddenKeyList,
                           String additionalLists,
                           String contextObject,
                           String enabledKeysPrefix,
                           String disabledKeysPrefix) {
        // Saves changes by default.
        return edit(dbPoolKey,
            title,
            propertyKeyList,
            hiddenKeyList,
            additionalLists,
            contextObject,
            enabledKeysPrefix,
            disabledKeysPrefix,
            true);
    }

    /**
     * Bearbeitung d. Parameters.
     * 
     * @param vtPath
     * @param dbPoolKey
     * @param title
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param additionalLists
     * @param contextObject
     * @param enabledKeysPrefix
     * @param disabledKeysPrefix
     * @return Returncode: 1 = ok geklickt; 2 = Cancel geklickt;
     */
    public static int edit(String vtPath,
                           String dbPoolKey,
                           String title,
                           String propertyKeyList,
                           String hiddenKeyList,
                           String additionalLists,
                           String contextObject,
                           String enabledKeysPrefix,
                           String disabledKeysPrefix) {
        return edit(vtPath,
            dbPoolKey,
            title,
            propertyKeyList,
            hiddenKeyList,
            additionalLists,
            contextObject,
            enabledKeysPrefix,
            disabledKeysPrefix,
            true);
    }

    /**
     * Bearbeitung d. Parameters.
     * 
     * @param dbPoolKey
     * @param title
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param additionalLists
     * @param contextObject
     * @param enabledKeysPrefix
     * @param disabledKeysPrefix
     * @param saveChanges
     * @return Returncode: 1 = ok geklickt; 2 = Cancel geklickt;
     */
    public static int edit(String dbPoolKey,
                           String title,
                           String propertyKeyList,
                           String hiddenKeyList,
                           String additionalLists,
                           String contextObject,
                           String enabledKeysPrefix,
                           String disabledKeysPrefix,
                           boolean saveChanges) {
        // vtPath is null here.
        return edit(null,
            dbPoolKey,
            title,
            propertyKeyList,
            hiddenKeyList,
            additionalLists,
            contextObject,
            enabledKeysPrefix,
            disabledKeysPrefix,
            saveChanges);
    }

    /**
     * Bearbeitung d. Parameters.
     * 
     * @param vtPath
     * @param dbPoolKey
     * @param title
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param additionalLists
     * @param contextObject
     * @param enabledKeysPrefix
     * @param disabledKeysPrefix
     * @param saveChanges
     * @return Returncode: 1 = ok geklickt; 2 = Cancel geklickt;
     */
    public static int edit(String vtPath,
                           String dbPoolKey,
                           String title,
                           String propertyKeyList,
                           String hiddenKeyList,
                           String additionalLists,
                           String contextObject,
                           String enabledKeysPrefix,
                           String disabledKeysPrefix,
                           boolean saveChanges) {
        // No observer is passed, so no progress events are fired.
        return edit(vtPath,
            dbPoolKey,
            title,
            propertyKeyList,
            hiddenKeyList,
            additionalLists,
            contextObject,
            enabledKeysPrefix,
            disabledKeysPrefix,
            saveChanges,
            null);
    }

    /**
     * Bearbeitung d. Parameters.
     * 
     * @param vtPath
     * @param dbPoolKey
     * @param title
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param additionalLists
     * @param contextObject
     * @param enabledKeysPrefix
     * @param disabledKeysPrefix
     * @param saveChanges
     * @param observer
     * @return Returncode: 1 = ok geklickt; 2 = Cancel geklickt;
     */
    public static int edit(String vtPath,
                           String dbPoolKey,
                           String title,
                           String propertyKeyList,
                           String hiddenKeyList,
                           String additionalLists,
                           String contextObject,
                           String enabledKeysPrefix,
                           String disabledKeysPrefix,
                           boolean saveChanges,
                           PropertyChangeListener observer) {
        // Starts as RC_EDIT_FEHLER and stays so when any step throws. This method never throws; it
        // shows the error and returns that code.
        int ret = RC_EDIT_FEHLER;
        try {
            CcParameterPool parameterPool = null;
            if (observer != null) {
                // No pool exists yet, so the observer itself is the event source. All later events
                // carry the pool as source.
                observer.propertyChange(new PropertyChangeEvent(observer, START_LOAD, null, null));
            }

            // der Titel wird nur fuer den Dialog verwendet
            parameterPool =
                load(vtPath,
                    dbPoolKey,
                    propertyKeyList,
                    hiddenKeyList,
                    additionalLists,
                    contextObject,
                    enabledKeysPrefix,
                    disabledKeysPrefix);

            // Reached only if loading succeeded; a failed load fires START_LOAD without
            // LOAD_FINISH.
            if (observer != null) {
                observer.propertyChange(new PropertyChangeEvent(parameterPool, LOAD_FINISH, null, null));
            }

            // True when the user confirmed the dialog. saveChanges is passed on to the pool as
            // well.
            if (parameterPool.edit(title, saveChanges)) {
                if (saveChanges) {
                    if (observer != null) {
                        observer.propertyChange(new PropertyChangeEvent(parameterPool, START_SAVE, null, null));
                    }
                    // If saving throws, SAVE_FINISH is not fired and the method returns
                    // RC_EDIT_FEHLER.
                    save(parameterPool);
                    if (observer != null) {
                        observer.propertyChange(new PropertyChangeEvent(parameterPool, SAVE_FINISH, null, null));
                    }
                } else {
                    // Confirming with saveChanges false shows this error dialog, yet the method
                    // still returns RC_EDIT_OK.
                    String titel = CcParameterPoolConnection.res.getString("AendernNichtErlaubt.Title");
                    String meldung = CcParameterPoolConnection.res.getString("AendernNichtErlaubt");
                    JOptionPane.showMessageDialog(GuiUtil.getAppRootFrame(),
                        meldung,
                        titel,
                        JOptionPane.ERROR_MESSAGE);
                }
                ret = RC_EDIT_OK;
            } else {
                ret = RC_EDIT_CANCEL;
            }
        } catch (Exception ex) {
            String text = "";
            // At debug trace level the dialog shows the full stack trace; otherwise only the
            // exception class and message.
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(ex);
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                text = sw.toString();
            } else {
                text = ex.getClass().toString() + " : " + ex.getLocalizedMessage();
            }
            CcMsg
                .getInstance()
                .createException(CcMsg.ERROR, "EDIT_ERROR_1", text)
                .showMessageDialog();
        }
        return ret;
    }

    /**
     * Benutzerdaten setzen und 'clonen'.
     */
    public static class UserData implements Cloneable, Serializable {
        /**
         * Benutzer ID.
         */
        public String userId;
        /**
         * Passwort.
         */
        public String passwort;

        /**
         * Lege eine Kopie dieses Objektes an.
         * 
         * @return Kopie
         * @throws CloneNotSupportedException
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            // Shallow copy via Object.clone. Both fields are Strings, so reassigning a field in
            // the copy leaves the original unchanged.
            return super.clone();
        }
    }
}
