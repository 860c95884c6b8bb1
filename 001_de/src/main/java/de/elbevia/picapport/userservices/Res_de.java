/*
 * Supplies the German text table for the user services: labels for the three permission
 * categories, a description for each colon-separated permission id, the default groups and users,
 * and the list of permission ids each default group receives. All of it sits in one static
 * two-column array that getContents returns, so a lookup by key yields either a String or a nested
 * String array depending on the row. The group ids admins, family, guests and $shared tie together
 * the group rows, the user rows and the permission rows.
 */
package de.elbevia.picapport.userservices;

import de.elbevia.base.CcResourceBundle;

/**
 * German texts for permissions and default groups and users.
 */
public final class Res_de extends CcResourceBundle {

    /**
     * Each row is a key followed by its value. Plain rows map a key to a German string. The groups
     * row holds one {id, name, description} triple per group, grp.$shared holds a single such
     * triple, and the users row holds four-element rows whose first element matches a groups id,
     * so {"family","picapport",...} lines up with the family entry. The last four rows are keyed
     * by group id and list ids taken from Permission.getId() while the class initializes. These
     * lists are built once and hold 26, 21, 5 and 6 ids for admins, family, guests and $shared.
     */
    static final Object[][] contents = new Object[][] {
        {"PermGrpFotoAccess", "Zugriff auf Fotos"},
        {"PermGrpAdmin", "Verwaltung"},
        {"PermGrpFeature", "Programmfunktionen"},
        //////////////////////////////////////////
        // PERMISSIONS
        {"pap:admin:user","Berechtigung zum anlegen, ändern oder löschen von Benutzern."},
        {"pap:admin:user:local","Berechtigung weitere Benutzer für die eigene Gruppe(n) zulassen."},
        {"pap:admin:group","Berechtigung zum anlegen, ändern oder löschen von Benutzergruppen."},
        {"pap:admin:changeownpassword","Berechtigung das eigene Kennwort zu ändern."},
        {"pap:admin:assignipadress","Berechtigung eine IP-Adresse mit dem eigenen Account zu verknüpfen."},        
        {"pap:admin:shares","Berechtigung Links für geteilte Fotos zu verwalten."},   
        {"pap:admin:useroptions","Berechtigung Programmoptionen über Eingaben im globalen Suchfeld zu setzen."},
        
        {"pap:access:uploads","Berechtigung Dateien hochzuladen."},
        {"pap:access:ownuploadsvisible","Uploads eines Benutzers sind für diesen immer sichtbar unabhängig von den Filtereinstellungen."},
        {"pap:access:downloads","Berechtigung Originaldateien (Fotos in Originalgröße) herunterzuladen / anzuzeigen."},
        {"pap:access:metadata","Berechtigung Metadaten der Fotos anzuschauen."},
        {"pap:access:share","Berechtigung Fotos zu teilen (Link erzeugen)."},
        
        {"pap:feature:search","Berechtigung Volltextsuchen durchzuführen (Sichtbarkeit: des globalen Suchfeldes)."},
        {"pap:feature:options","Berechtigung Suchoptionen einzustellen (Sichtbarkeit: der Suchoptionen)."},
        {"pap:feature:dyncol:view","Berechtigung 'dynamische Sammlungen' anzuzeigen (Sichtbarkeit: 'dynamische Sammlung)."},        
        {"pap:feature:dyncol:glob","Berechtigung globale 'dynamische Sammlungen' anzuzeigen (Wenn nicht gesetzt, sind nur Gruppen- oder Benutzerspezifische sichtbar)"},
        {"pap:feature:dyncol:edit:glob","Speichern, ändern und löschen von globalen 'dynamischen Sammlungen'."},
        {"pap:feature:dyncol:edit:group","Speichern, ändern und löschen von 'dynamischen Sammlungen' innerhalb der eigenen Gruppe(n)."},
        {"pap:feature:dyncol:edit:user","Speichern, ändern und löschen von 'dynamischen Sammlungen' für das eigene Benutzerkonto."},        
        {"pap:feature:offcol","Berechtigung 'Lokale Sammlungen' anzulegen."},        
        
        {"pap:feature:dirbrowser","Berechtigung den Verzeichnisbrowser zu benutzen. (Sichtbarkeit: Verzeichnisse)."},
        {"pap:feature:msg:newfotos","Info über neue Fotos. Wenn gesetzt, bekommt der Benutzer auf der Startseite eine Info wenn neue Fotos vorhanden sind."},
        {"pap:feature:msg:queryresult","Wenn gesetzt, wird in der Thumbnailanzeige im Titel die Abfrage sowie die Anzahl gefundenen Fotos angezeigt."},
        {"pap:feature:map","Berechtigung das integrierte Kartenmodul zu benutzen."},
        {"pap:feature:designs:select","Berechtigung Designs auszuwählen."},
        {"pap:feature:designs:changedefault","Berechtigung das Standartdesign zu setzen."},
        {"pap:feature:thumbs:canselect","Berechtigung Fotos in der Thumbnailansicht auszuwählen."},


        
        //////////////////////////////////////////
        // GROUPS
        {"groups",new String[][] {
        	{"admins","Systemadministratoren","Standardgruppe für Systemadministration mit erweiterten Rechten zur Benutzerverwaltung."},
        	{"family","Familie","Standardgruppe für Familienmitglieder mit erweiterten Rechten."},
        	{"guests","Gäste","Standardgruppe für Gäste mit reduzierten Rechten."}     	
        }},
        
                {"grp.$shared",new String[]{"$shared","Geteilte Fotos","Standardgruppe für geteilte Fotos (Links)."}},        
        //////////////////////////////////////////
        // USERS
        {"users",new String[][] {
        	{"admins","admin","Systemadministrator","Wichtig! Bei einem neuen System nicht vergessen das Kennwort zu ändern."},
        	{"family","picapport","PicApport","Existiert dieser Benutzer und ist aktiv wird immer automatisch mit diesem Benutzer angemeldet."},
        	{"guests","gast","Gast","Standarduser für Gäste mit reduzierten Rechten."}

        }},        
        
      //////////////////////////////////////////
        // GROUP PERMISSIONS
        {"admins",
        	new String[] {
        			Permission.PAP_ADMIN_USER.getId(),
        			Permission.PAP_ADMIN_GROUP.getId(),
        			Permission.PAP_ADMIN_CHANGEOWNPASSWORD.getId(),
        			Permission.PAP_ADMIN_ASSIGNIPADRESS.getId(),
        			Permission.PAP_ADMIN_SHARES.getId(),
        			Permission.PAP_ADMIN_USEROPTIONS.getId(),
        			
        			Permission.PAP_ACCESS_UPLOADS.getId(),        			
        			Permission.PAP_ACCESS_UPLOADSOWNVISIBLE.getId(),        			
        			Permission.PAP_ACCESS_DOWNLOADS.getId(),
        			Permission.PAP_ACCESS_METADATA.getId(),
        			Permission.PAP_ACCESS_SHARE.getId(),      	
        			
        			
        			Permission.PAP_FEATURE_SEARCH.getId(),
        			Permission.PAP_FEATURE_OPTIONS.getId(),
        			Permission.PAP_FEATURE_DYNCOL.getId(),        			
        			Permission.PAP_FEATURE_DYNCOL_GLOB.getId(),
        			Permission.PAP_FEATURE_DYNCOL_EDIT_GLOB.getId(),
        			Permission.PAP_FEATURE_DYNCOL_EDIT_GROUP.getId(),
        			Permission.PAP_FEATURE_DYNCOL_EDIT_USER.getId(),
        			Permission.PAP_FEATURE_OFFCOL.getId(),        			
        			
        			Permission.PAP_FEATURE_DIRBROWSER.getId(),
        			Permission.PAP_FEATURE_MSG_NEWFOTOS.getId(),
        			Permission.PAP_FEATURE_MSG_QUERY_RESULT.getId(),
        			Permission.PAP_FEATURE_MAP.getId(),
        			Permission.PAP_FEATURE_DESIGN_SELECT.getId(),
        			Permission.PAP_FEATURE_DESIGN_CHANGEDEFAULT.getId(),        			
        			Permission.PAP_FEATURE_THUMBS_CANSELECT.getId()     			        			
        	}
        },
        
        {"family",
        	new String[] {
        			Permission.PAP_ADMIN_CHANGEOWNPASSWORD.getId(),
        			Permission.PAP_ADMIN_USEROPTIONS.getId(),
        			
        			Permission.PAP_ACCESS_UPLOADS.getId(),
        			Permission.PAP_ACCESS_UPLOADSOWNVISIBLE.getId(),  
        			Permission.PAP_ACCESS_DOWNLOADS.getId(),
        			Permission.PAP_ACCESS_METADATA.getId(),
        			
        			Permission.PAP_FEATURE_SEARCH.getId(),
        			Permission.PAP_FEATURE_OPTIONS.getId(),
        			
        			Permission.PAP_FEATURE_DYNCOL.getId(),
        			Permission.PAP_FEATURE_DYNCOL_GLOB.getId(),
        			Permission.PAP_FEATURE_DYNCOL_EDIT_GLOB.getId(),
        			Permission.PAP_FEATURE_DYNCOL_EDIT_GROUP.getId(),
        			Permission.PAP_FEATURE_DYNCOL_EDIT_USER.getId(),
        			Permission.PAP_FEATURE_OFFCOL.getId(),  
        			
        			Permission.PAP_FEATURE_DIRBROWSER.getId(),
        			Permission.PAP_FEATURE_MSG_NEWFOTOS.getId(),
        			Permission.PAP_FEATURE_MSG_QUERY_RESULT.getId(),
        			Permission.PAP_FEATURE_MAP.getId(),
        			Permission.PAP_FEATURE_DESIGN_SELECT.getId(),
        			Permission.PAP_FEATURE_DESIGN_CHANGEDEFAULT.getId(),        			
        			Permission.PAP_FEATURE_THUMBS_CANSELECT.getId()   
        			
        	}
        },
        {"guests",
        	new String[] {
        			Permission.PAP_FEATURE_SEARCH.getId(),
        			Permission.PAP_FEATURE_OPTIONS.getId(),        			
        			Permission.PAP_FEATURE_DYNCOL.getId(),
        			Permission.PAP_FEATURE_DYNCOL_GLOB.getId(),
        			Permission.PAP_FEATURE_DESIGN_SELECT.getId()
        	}
        },

            {"$shared",
            	new String[] {
            			Permission.PAP_ACCESS_DOWNLOADS.getId(),
            			Permission.PAP_ACCESS_METADATA.getId(),
            			Permission.PAP_FEATURE_MSG_QUERY_RESULT.getId(),
            			Permission.PAP_FEATURE_MAP.getId(),
            			Permission.PAP_FEATURE_DESIGN_SELECT.getId(),
            			Permission.PAP_FEATURE_THUMBS_CANSELECT.getId()   
            	}
            }        
        
        
        };

    /**
     * Overrides the table accessor inherited from CcResourceBundle. The rows come back exactly as
     * stored, so a caller asking for groups, users, grp.$shared or a group id must expect a
     * String[][] or String[] rather than a String, and cast accordingly. Every key here also
     * appears in the French bundle with the same spelling, including the colon-separated
     * permission ids. Adding or renaming a key in only one of them leaves the two languages with
     * different key sets.
     */
    @Override
    public Object[][] getContents() {
        // Returns the one static array itself rather than a copy, so every call and every caller
        // share the same instance. Only the field reference is final, not the array contents. An
        // element replaced through the returned reference would therefore change the German texts
        // and default permission lists for every later lookup in the running program.
        return contents;
    }
}
