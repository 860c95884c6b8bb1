/*
 * Supplies the French counterpart of the German table. It has the same keys for the three category
 * labels, the permission descriptions, the default groups and users, and the per-group permission
 * lists, with French wording in the text columns. getContents returns the single static array. The
 * group ids admins, family, guests and $shared link the groups rows, the first column of the users
 * rows and the permission rows. The permission-id lists match the German bundle entry for entry,
 * so a change to a default group's rights has to be made in both bundles.
 */
package de.elbevia.picapport.userservices;

import de.elbevia.base.CcResourceBundle;

/**
 * French texts for permissions and default groups and users.
 */
public final class Res_fr extends CcResourceBundle {

    /**
     * Each row pairs a key with a value whose type depends on the key. CATEGORIES and PERMISSIONS
     * rows map to French strings, groups maps to {id, name, description} triples, grp.$shared to
     * one triple for the $shared group, and users to four-element rows that begin with a group id.
     * The second user column differs from the German bundle (administrateur and invité instead of
     * admin and gast), while picapport is the same in both. The group-permission rows call
     * Permission.getId() during static initialization, so Permission is loaded before the first
     * lookup. These lists hold 26, 21, 5 and 6 ids.
     */
    static final Object[][] contents = new Object[][] {
        //////////////////////////////////////////
        // CATEGORIES
        {"PermGrpFotoAccess", "Accès au photo"},
        {"PermGrpAdmin", "Gestion"},
        {"PermGrpFeature", "Personnaliser le programme"},
        //////////////////////////////////////////
        // PERMISSIONS
         {"pap:admin:user","Autorisation de créer, modifier ou supprimer des utilisateurs."},
        {"pap:admin:user:local","Autorisation d'inviter d'autre utilisateur dans le groupe."},
        {"pap:admin:group","Autorisation de créer, modifier ou supprimer des groupes."},
        {"pap:admin:changeownpassword","Autorisation de changer son propre mot de passe."},
        {"pap:admin:assignipadress","Autorisation de lier une adresse IP à son propre compte."},        
        {"pap:admin:shares","Autorisation de gérer les liens pour les photos partagées."},   
        {"pap:admin:useroptions","Autorisation de définir les options du programme par l'intermédiaire des entrées dans la boîte de recherche globale."},
        
        {"pap:access:uploads","Autorisation de Charger des photos."},
        {"pap:access:ownuploadsvisible","Toujours rendre visible mes photos charger quelles que soient les paramètres de filtre."},
        {"pap:access:downloads","Autorisation  télécharger / Afficher fichier original (photos en taille originale)."},
        {"pap:access:metadata","Autorisation de visualiser les métadonnées."},
        {"pap:access:share","Autorisation de partager les photos (Généré un lien)."},
        
        {"pap:feature:search","Autorisation d'effectuer une recherche en texte intégral (Visibilité: le champ de recherche globale)."},
        {"pap:feature:options","Autorisation de définir des options de recherche (Visibilité: Option de recherche)."},
        {"pap:feature:dyncol:view","Autorisation d'afficher la 'Collection dynamique' (Visibilité: 'Collection dynamique)."},        
        {"pap:feature:dyncol:glob","Autorisation globale d'afficher 'Collection dynamique'(Si non défini, ne seront visible que des photos propre à l'utilisateur ou au groupe)"},
        {"pap:feature:dyncol:edit:glob","Enregistrer, modifier et supprimer la 'Collection dynamique' globale."},
        {"pap:feature:dyncol:edit:group","Enregistrer, modifier et supprimer la 'Collection dynamique' au sein du propre groupe(s)."},
        {"pap:feature:dyncol:edit:user","Enregistrer, modifier et supprimer la 'Collection dynamique' pour son propre compte."},        
        {"pap:feature:offcol","Autorisation de créer une 'Collection locale'."},        
        
        {"pap:feature:dirbrowser","Autorisation d'utiliser le gestionnaire de fichiers. (Visibilité: Fichiers)."},
        {"pap:feature:msg:newfotos","Notification en cas ne nouvelle photos. si défini, l'utilisateur reçoit une notification sur la page d'acceuil lorsque de nouvelles photos sont disponibles."},
        {"pap:feature:msg:queryresult","si défini,en mode Thumbnail seront affiché la requête et le nombre de photo trouvée(s)."},
        {"pap:feature:map","Autorisation d'utiliser la carte intégré."},
        {"pap:feature:designs:select","Autorisation de selectionner les Designs."},
        {"pap:feature:designs:changedefault","Autorisation de définir le Design Standard."},
        {"pap:feature:thumbs:canselect","Autorisation de selectionner les photos en vue Thumbnail."},

        //////////////////////////////////////////
        // GROUPS
        {"groups",new String[][] {
        	{"admins","Administrateur Système","Groupe standard pour Administrateur du Système avec privilèges pour la gestion des utilisateurs."},
        	{"family","Famille","Groupe standard pour membres de la famille avec privilèges."},
        	{"guests","Invité","Groupe standard pour invité avec droits d'accès limités."}
        }},
                {"grp.$shared",new String[]{"$shared","Photo(s) partager","Groupe standard pour photo(s) partager (Liens)."}},
        //////////////////////////////////////////
        // USERS
        {"users",new String[][] {
        	{"admins","administrateur","Administrateur Système","Important! sur Tout nouveau système rappelez-vous de changer le mot de passe."},
        	{"family","picapport","PicApport","Si cet utilisateur existe et est actif, vous seriez toujours connecté automatiquement à cet utilisateur."},
        	{"guests","invité","Invité","Utilisateur standard pour invité avec droits d'accès limités."}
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
            			Permission.PAP_FEATURE_DESIGN_SELECT.getId() ,
            			Permission.PAP_FEATURE_THUMBS_CANSELECT.getId()    
            	}
            }        
        };

    /**
     * Overrides the accessor inherited from CcResourceBundle by returning the field as it stands.
     * No row is converted, so lookups of groups, users, grp.$shared and the four group ids yield
     * arrays, while every other key yields a String. The permission keys, such as
     * pap:feature:dyncol:edit:group, must keep exactly the spelling used in the German bundle, or
     * a lookup in one language finds a text that the other lacks.
     */
    @Override
    public Object[][] getContents() {
        // Each call returns the same static array, not a copy. Its contents were fixed once when
        // the class initialized. Because the array itself stays mutable, a caller that wrote into
        // it would alter the French texts and the default group permission lists seen by all later
        // lookups.
        return contents;
    }
}
