package de.elbevia.ccuser2;

import de.elbevia.base.CcResourceBundle;

/**
 * Final, so the key table cannot be changed through a subclass. Lookups go through the
 * CcResourceBundle base using the rows returned by getContents.
 */
public final class Res_de extends CcResourceBundle {
  /**
   * Each row is a two-element pair: the lookup key first, then its German text. Keys must be
   * unique for a lookup to be unambiguous. Several texts end in a colon or start mid-sentence, so
   * they read as parts of a longer message rather than full sentences. The cmdhelp values put a
   * one-line description first, then a newline and a usage line listing the command's
   * comma-separated arguments in brackets.
   */
  static final Object[][] contents = new Object[][] {
    { "Programmname", "CcUser2" }, 
    
    /*******************************************************************
     *              Verschiedenes
     ******************************************************************/
    { "cmd.reloadingData", "Daten werden neu geladen ..." }, 
    { "cmd.reloadingDataFinished", "Daten wurden erfolgreich neu geladen." }, 
    
    /*******************************************************************
     *         Texte / Beschreibungen fuer an der Konsole oder
     *         in Dialogfeldern praesentierte Befehle (commands)
     ******************************************************************/
    { "cmdhelp-help", "Zeigt hilfe an" }, 
    { "cmdhelp-notavailable", "Keine hilfe verf\u00FCgbar" }, 
    { "cmdhelp-createuser", "Erstellt einen neuen Benutzer.\n>createuser [roleid], [userid], [username], [user description], [password]" }, 
    { "cmdhelp-createrole", "Erstellt eine neue Rolle. \n>createrole [roleid], [rolename], [role description]" }, 
    { "cmdhelp-deleteuser", "L\u00f6scht einen Benutzer. \n>deleteuser [userid]" }, 
    { "cmdhelp-deleterole", "L\u00f6scht eine Rolle. \n>deleterole [roleid]" }, 
    { "cmdhelp-copyuser", "Kopiert einen Benutzer mit neuer Id, Namen und Beschreibeung. \n>copyuser [srcUserId], [newUserId], [newUserName], [newUserDesc]" }, 
    { "cmdhelp-copyrole", "Kopiert eine Rolle mit neuer Id, Namen und Beschreibung. \n>copyrole [srcRoleId], [newRoleId], [newRoleName], [newRoleDesc]" }, 
    { "cmdhelp-getuserasjson", "Gibt alle Daten eines Benutzers im JSON-Format aus. \n>getuserasjson [userid]" }, 
    { "cmdhelp-getroleasjson", "Gibt alle Daten einer Rolle im JSON-Format aus. \n>getroleasjson [roleid]" }, 
    { "cmdhelp-assignuser", "F\u00FCgt einen Benutzer zu einer Rolle hinzu. \n>assignuser [userid], [roleid]" }, 
    { "cmdhelp-unassignuser", "Entfernt einen Benutzer aus einer Rolle. \n>unassignuser [userid], [roleid]" }, 
    { "cmdhelp-addpermission", "F\u00FCgt ein Recht einer Rolle hinzu. \n>addpermission [roleid], [permission-string]" }, 
    { "cmdhelp-removepermission", "Entfernt ein Recht einer Rolle. \n>removepermission [roleid], [permission-string]" }, 
    { "cmdhelp-load", "Benutzer- und Gruppendaten werden neu von der Platte geladen." }, 

    /*******************************************************************
     *              Fehlermeldungen
     ******************************************************************/
    { "InvalidIdException.Default", "Unbekannte ID!" }, 
    { "InvalidIdException.UnknownId", "Unbekannte ID:" }, 
    { "InvalidIdException.DuplicatedId", "Bereits vergebene ID:" }, 
    
    { "IllegalArgumentException.Default", "Unzul\u00e4ssige Parameter" }, 
    { "IllegalArgumentException.RoleSetCantBeEmpty", "Es muss mindestens eine Rolle angegeben werden." }, 
    { "IllegalArgumentException.CantBeNull", "Parameter darf nicht null sein." }, 
    { "IllegalArgumentException.InvalidPassword", "Ung\u00fcltiges Passwort." },
    { "IllegalArgumentException.InvalidPasswordToShort", "Passwort ist zu kurz." },
    { "IllegalArgumentException.InvalidPasswordToLong", "Passwort ist zu lang." },
    { "IllegalArgumentException.InvalidCharsInID", "Ung\u00fcltige Zeichen in ID. Leer- und Sonderzeichen sind nicht erlaubt." },
    
    { "NoSuchMethodException.Default", "Unbekannte Methode!" }, 
    { "NoSuchMethodException.UnknownMethod", "Unbekannte Methode:" }, 
    
    { "MembershipException.Default", "Fehler in der Gruppenzugeh\u00f6rigkeit." }, 
    { "MembershipException.Between", "Fehler in der Gruppenzugeh\u00f6rigkeit zwischen:" },
    { "MembershipException.CantUnassign", "Gruppenzugeh\u00f6rigkeit kann nicht entfernt werden." },
    
    { "AuthenticationException.Default", "Authentifikation fehlgeschlagen" },
    { "AuthenticationException.RealmIsInactive", "ist inaktiv." },
    { "AuthenticationException.RealmIsExpired", "ist nicht mehr g\u00fcltig." },
    
    { "CcUser2PersistenceDataException.Default", "Fehler am UserManager- Datenhaushalt." }, 
    { "CcUser2PersistenceDataException.Create", "Fehler beim erstellen:" }, 
    
    
    { "CcUser2InvalidEncryptionException.Default", "Fehler w\u00E4hrend der Ver- oder Entschl\u00FCsselung." }, 
    { "CcUser2AlreadyInitializedException.Default", "Diese Methode kann nicht ausgef\u00FChrt werden. Grund: Usermanager ist bereits initialisiert. F\u00FChre die betroffene Methode vor init() aus." }, 
    { "CcUser2DataBaseIntegrityException.Default", "Die Datenbankintegrit\u00e4t konnte nicht gewaehrleistet werden, wohlm\u00f6glich wurden Daten von au\u00dfen manipuliert. Das System muss repariert werden." },

    /*******************************************************************
     *               END
     ******************************************************************/
  };

  /**
   * Hands the key/text pairs to whoever asks, once per call.
   */
  public Object[][] getContents() {
    // Array clone copies only the outer array, so callers can reorder or replace rows without
    // touching the static table. The two-element rows themselves are still shared.
    return contents.clone();
  }
}
