package de.elbevia.base.net;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.brarara.util.GenLog;

/**
 * Klasse dient zur Speicherung von globalen Webschnittstellen-Sessiondaten, die
 * nicht Tomcat-Sessionabhaengig sind. Ueber einen Session-Alias wird eine
 * neue Session wieder mit dem User-Objekt bzw. mit userId und password verbunden.
 *
 */


public class CcGlobalWebSessionData {


// Konstanten

   // Fester Name des Sessionparameters, unter dem der Session-Alias weitergereicht wird.
   public static final String SESSION_ID_PARAM = "CcSessionId";

   // Sessionparameter-Aliase fuer userId und password.
   public static final String USER_ID  = "CcUserId";
   /**
    * These names are constants only; the map below does not use them as keys.
    */
   public static final String PASSWORD = "CcPassword";


// Instanzfelder

    // Zuordnung Session-Alias -> User-Objekt bzw. User (userId/password)
    private static final Map userSessions = Collections.synchronizedMap(new HashMap());


/**
 * Klammer-Klasse fuer user und passwort
 */
private static class User {

   private String userId;
   private String password;

   public User(final String userId, final String password) {
     this.userId = userId;
     this.password = password;
   } // User

   public String getUserId() { return userId; }
   public String getPassword() { return password; }
}


/**
 * Aufnahme des Users als Objekt
 */
public static void addUserSession(final String sessionId, final Object user) {
   if (GenLog.isTracelevel(GenLog.TRACE_INFO))
       GenLog.dumpInfoMessage("CcGlobalWebSessionData.addUserSession: id=" + sessionId + " user=" + user);
   // A second call with the same alias replaces the earlier entry.
   userSessions.put(sessionId, user);
} // addUserSession


/**
 * Aufnahme als string-userId und string-password
 */
public static void addUserSession(final String sessionId, final String userId, final String password) {
   if (GenLog.isTracelevel(GenLog.TRACE_INFO))
       GenLog.dumpInfoMessage("CcGlobalWebSessionData.addUserSession: id=" + sessionId + " userid=" + userId + " pw=?");
   userSessions.put(sessionId, new User(userId, password));
} // addUserSession


/**
 * Sessiondaten loeschen
 *
 * @param sessionId
 *            Session-Alias
 */
public static void removeUserSession(final String sessionId) {
  if (GenLog.isTracelevel(GenLog.TRACE_INFO))
    GenLog.dumpInfoMessage("CcGlobalWebSessionData.removeUserSession: id=" + sessionId);
  userSessions.remove(sessionId);
}


/**
 * Gebe userId aus, wenn gespeichert
 */
public static Object getUserSession(final String sessionId) {
   Object user = userSessions.get(sessionId);
   // For a userId/password entry only the userId is returned; an object entry is returned as
   // stored, and an unknown alias gives null.
   if (user instanceof User) user = ((User)user).getUserId();
   if (GenLog.isTracelevel(GenLog.TRACE_INFO))
       GenLog.dumpInfoMessage("CcGlobalWebSessionData.getUserSession: id=" + sessionId + " found obj=" + user);
   return user;
}


/**
 * Gebe password aus, wenn gespeichert
 */
public static Object getPwFromUserSession(final String sessionId) {
   Object password = userSessions.get(sessionId);
   // This trace runs before the User is unwrapped, so for an object entry it logs that object.
   if (GenLog.isTracelevel(GenLog.TRACE_INFO))
       GenLog.dumpInfoMessage("CcGlobalWebSessionData.getUserSession: id=" + sessionId + " found obj" + password);
   // Only userId/password entries yield a password string; object entries are returned as they
   // are.
   if (password instanceof User) password = ((User)password).getPassword();
   return password;
}

}
