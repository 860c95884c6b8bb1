/*
 * Supplies the French user-interface texts for the server program as one fixed table of key/value
 * rows. The table mixes several value types: most rows map a key to a String, two accelerator rows
 * hold Swing KeyStroke objects, and the "Month3" row holds a twelve-element String array of month
 * abbreviations. The base class gets the table only through getContents, so any lookup by key,
 * such as "ActionExitApp.Accelerator", resolves against the static contents array. Many strings
 * carry numbered placeholders like {0} and {1}, which the code that shows the text fills in.
 * Others carry HTML markup, which only helps where the text is rendered as HTML.
 */
package de.elbevia.picapport;

import de.elbevia.base.CcResourceBundle;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Holds no state of its own beyond the shared static table, and is final, so no subclass can
 * change which rows are served. Rows are grouped by key prefix: an action name such as
 * "ActionHelp" is the base key, and the same name with ".Mnemonic", ".Icon", ".Accelerator" or
 * ".ToolTip" appended gives that action's extra properties. Mnemonic values are single letters,
 * and Icon values are image file names. Adding a translated row means adding a two-element row
 * whose first element is the key String. The value's type must match what the reading code casts
 * it to, for example KeyStroke for ".Accelerator" keys and String[] for "Month3".
 */
public final class Res_fr extends CcResourceBundle
{

	/**
	 *Static Array with Key/Value Pairs.
	 */
	static final Object[][] contents = {

			{ "GUI-Title", "PicApport-Server" },
			{ "Programmname", "PicApport" },

			{ "TrayTooltip", "PicApport" },
			{ "TitleSystemconsole", "PicApport-Console Système" },
			{ "Title", "PicApport" },
			{ "Apache1", "ce produit contient des logiciels développé par" },
			{ "Apache2",
					"Apache Software Foundation http://apache.org/" },
			{ "About1",
					"PicApport est un serveur pour photo gratuit adapté à votre réseau privé permettant une gestion simple des Photos." },
			{ "About2",
					"Consulté vos photos à domicile à partir des appareils(iPad, iPhone, Appareil Android ou Laptop) connecté à votre réseau sans toute fois les transférés à un fournisseur d'accès internet inconnue" },
			{ "PhotosInDb", "Photo disponible" },
			{ "ScreenSize", "Résolution d'écran" },
			{ "public", "Ce serveur n'est pas autorisé pour un usage commercial." },
			{ "private", "Seriennummer {0}: {1} " },

			{"MenuDatei", "Fichier"},
			{"MenuDatei.Mnemonic", "F"},
			{"MenuHilfe", "Aide"},
			{"MenuHilfe.Mnemonic", "A"},
			{"MenuMail", "E-Mail"},
			{"MenuMail.Mnemonic", "M"},

			//SystemConsole
			{ "Status.StartRobot", "Demarage de Robot ..." },
			{ "Status.StartFetchmail", "Activation de Fetchmail ..." },
			{ "Status.StartServer", "Activation du Serveur ..." },
			{ "Status.StartDatabase", "Initialisation de la Base de données ..." },
			{ "Status.Started", "Serveur activé" },
			{ "Status.CrawlerStarted", "Crawler activé"},
			{ "Status.CrawlerStopped", "Crawler désactivé"},
			{ "Status.DbWorkerStarted", "DbWorker {0} activé"},
			{ "Status.DbWorkerStopped", "DbWorker {0} terminer. ({1}MB)"},
			{ "Status.ShutdownInProgress", "fermeture du Programme..." },
			{ "Status.Exporting", "Exportation {0}..." },
			{ "Status.ExportingStopped", "Exportation terminer" },
			{ "Status.InitialBuildRunning", "réinitialisation de la Base de données: Photo(s) trouvée(s):{0} Thumbnails crée:{1}" },
			{ "Status.RestartServer", "Redemarrage du Serveur ..." },

			//ActionNames
			{ "ActionAddNewRoot", "Créer un nouveau dossier" },
			{ "ActionExitApp", "Quitter" },
			{ "ActionExitApp.Mnemonic", "Q" },
			{ "ActionExitApp.Icon", "16-TuerOffen.gif" },
			{ "ActionExitApp.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F4,
					InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK) },
			{ "ActionExitApp.ToolTip", "Ferme l'application" },
			{ "ActionHideApp", "En arrière-plan" },
			{ "ActionHideApp.Mnemonic", "E" },
			{ "ActionHideApp.Icon", "16-HideAllTabs.gif" },
			{ "ActionHideApp.ToolTip", "Epingler le serveur PicApport à la barre d'état système" },
			{ "ActionShowConsole", "Console Système" },
			{ "ActionShowConsole.Mnemonic", "S" },
			{ "ActionShowConsole.Icon", "16-Werkzeug.gif" },
			{ "ActionShowConsole.ToolTip", "Ouvre la Console Système" },
			{ "ActionConfigServer", "Configurer le Serveur" },
			{ "ActionConfigServer.Mnemonic", "C" },
			{ "ActionConfigServer.Icon", "16-Werkzeug.gif" },
			{ "ActionConfigServer.ToolTip", "Configuration du Port et du Protocole" },
			{ "ActionHelp", "Page d'aide" },
			{ "ActionHelp.Mnemonic", "a" },
			{ "ActionHelp.Icon", "16-Help.gif" },
			{ "ActionHelp.ToolTip", "Affiche la page Web d'aide sur PicApport." },
			{ "ActionAbout", "À propos de PicApport" },
			{ "ActionAbout.Mnemonic", "P" },
			{ "ActionAbout.Icon", "picapport_icon-16.png" },
			{ "ActionAbout.ToolTip", "Affiche les informations relatives à PicApport" },
			{ "ActionRunCommand", "Executer la commande" },
			{ "ActionRunCommand.Mnemonic", "x" },
			{ "ActionRunCommand.Icon", "16-Haken.gif" },
			{ "ActionRunCommand.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0) },
			{ "ActionRunCommand.ToolTip", "<html><body>" +
					"<font size=\"-1\">" +
					"<p><b>Executer la commande</b><p>" +
					"Exécute la commande spécifiée." +
					"</font>" +
					"</body></html>" },
			{ "ActionMailEdit", "Configurer le compte E-Mail" },
			{ "ActionMailEdit.Mnemonic", "E" },
			{ "ActionMailEdit.Icon", "16-Brief.gif" },
			{ "ActionMailEdit.ToolTip", "paramètre du compte à partir duquel les photos doivent être télécharger." },
			{ "ActionMailViewLogs", "Consulter le journal des e-mails" },
			{ "ActionMailViewLogs.Mnemonic", "j" },
			{ "ActionMailViewLogs.Icon", "16-PencilGreen.gif" },
			{ "ActionMailViewLogs.ToolTip", "Affiche le fichier journal du module e-mail" },

			//Messages
			{ "MsgErrDuplicateRootId", "Double ID pour le Dossier" },
			{ "MsgErrRootIdDoesNotExist", "l'ID pour ce Dossier n'existe pas" },
			{ "MsgDbInitRestartServerRequired", "Base de données inizialiser: veuillez redémarrer le serveur." },
			{ "MsgAlreadyRunning",
					"PicApport est déja en cours d'execution et ne peut être aktivé.\n" +
							"Il est possible que PicApport soit en arrière-plan\n" +
							"ou est actuellement occupé par un autre utilisateur\n" +
							"sur cette machine." },
			{ "MsgRemoveRoot",
					"Voulez vous vraiment supprimer le dossier \"{0}\" \n" +
							"du Serveur PicApport?\n\n" +
							"Tous les fichiers du répertoire seront conservé."
			},
			{ "MsgNewRoot", "S'il vous plaît entrez un nom unique pour le dossier à ajouter\n" },
			{ "MsgPropsUpdated", "la Configuration a été mise à jour." },
			{ "MsgRestartServer", "veuillez redémarrer le serveur." },
			{ "MsgCheckDB", "vérification de la base de données..." },

			//Info
			{ "InvalidRootFolder", "Repertoire de base non valide" },
			{ "NoPhotoDirConfigured", "Aucun repertoire de photo n'est configuré sur le Serveur" },
			{ "EmptyFolder", "Repertoire vide" },
			{ "InvalidFolder", "Repertoire non valide" },
			{ "Photos", "Photos" },
			{ "FilterPlaceholder", "Filtrage de données..." },

			//Launch Settings e.g. Slideshow..
			{ "LaunchViewType", "Selectionner" },
			{ "LaunchTypeSlideshow", "Diaporama" },
			{ "LaunchTypeThumbnails", "Aperçu miniature" },
			{ "LaunchTypeThumbs", "Miniatures" },
			{ "LaunchSorting", "Trier les fichiers" },
			{ "LaunchSortDateAscending", "Date croissante" },
			{ "LaunchSortDateDescending", "Date décroissante" },
			{ "LaunchSortImportDateDescending", "Date d'insertion décroissant" },
			{ "LaunchSortNewestWithUpdate", "Mise à jour automatique récente" },
			{ "LaunchSortNameAscending", "Nom croissant" },
			{ "LaunchSortNameDescending", "Nom décroissant" },
			{ "LaunchSortRandom", "Aléatoire" },
			{ "LaunchSlideShowOptions", "Options de diaporama" },
			{ "LaunchOn", "ON" },
			{ "LaunchOff", "OFF" },
			{ "LaunchDisplayTimeInSeconds", "Temps par photo en seconde" },
			{ "LaunchStart", "Lancer la recherche" },
			{ "LaunchAutoplay", "Lecture automatique" },

			{ "Ok", "Ok" },
			{ "Cancel", "Annuler" },
			{ "Save", "Enregistrer" },
			{ "Name", "Nom" },
			{ "Description", "Description" },
			{ "Error", "Erreur" },
			{ "Hint", "Note" },
			{ "Remove", "Suprimer" },
			{ "SaveOffline", "Télécharger les Photos" },
			{ "SaveMaprect", "Limiter à la sélection/parti de la carte" },
			{ "BtnHelp", "Aide" },
			{ "BtnSearch", "Recherche" },
			{ "TitleSaveQuery", "Enregistrer la requête" },
			{ "TitleRemoveQuery", "Suprimer la requête?" },
			{ "TitleRemoveCollection", "Suprimer la Collection?" },
			{ "TitleProblem", "Problème" },
			{ "TitleSaveOffline", "Télécharger les Photos" },
			{ "TitleActionSuccessful", "Succès" },
			{ "SetIconFromMarked", "Remplacer la photo avec la photo seclectionnée" },
			{ "DeleteOnlineCollection", "Suprimer la Collection" },
			{ "DeleteOfflineCollection", "Suprimer la Collection" },
			{ "SyncOfflineCollection", "Actualiser la Collection" },
			{ "OfflineCollectionIncomplete", "Collection incomplet" },
			{ "Synchronize", "mise à jour" },
			{ "Of", "sur" },
			{ "WaitForSync", "En attente de la mise à jour" },
			{ "PhotosFromDate", "Fotos du" },
			{ "OfflinePhotoManagement", "Statut de la base de données des photos locale" },
			{ "SyncronizeAll", "Synchroniser toute les photos" },
			{ "CleanDatabase", "Nettoyer la base de données locale" },
			{ "DeleteDatabase", "Suprimer la base de données locale" },
			{ "SyncAllDatabaseInfo", "Mise à jour de toutes les collections locales" },
			{ "CleanDatabaseInfo", "Supprime les photos inutiles dans la base de données locale" },
			{ "DeleteDatabaseInfo", "Suprime la totalité du contenu de la base de données locale." },
			{ "DatabaseConfiguration", "Configuration de la base de données" },
			{ "DbConfigName", "Nom" },
			{ "DbConfigValue", "Valeur" },
			{ "ReloadPage", "Recharger la page" },
			{ "OpenMap", "Afficher la carte" },
			{ "Map", "Carte" },
			{ "PlaceholderQueryName", "Nom de la requête" },
			{ "PlaceholderQueryDescription", "Description de la requête (optionnel)" },
			{ "PlaceholderOfflineName", "Nom de Collection" },
			{ "QueryVisibleAll", "Visible pour tout les utilisateurs" },
			{ "QueryVisibleSelf", "Visible uniquement par moi" },
			{ "QueryVisibleGroup", "Visible uniquement pour le Groupe" },

			{ "MsgRemoveOfflineCollection", "Voulez vous vraiment supprimer les photos de la collection locale?" },
			{ "MsgRemoveQuery", "Voulez vous vraiment supprimer cette requête?" },
			{ "MsgCannotBeUndone", "Cela est irréversible." },
			{ "MsgHintEnterQuery", "Veillez entrer une requête dans la zone de text 'Recherche globale' ." },
			{ "MsgQuerySavedSuccessful", "La requête à été sauvegarder avec succès." },
			{ "MsgNoQuery", "Bitte erst eine Abfrage eingeben." },
			{ "MsgNPhotosFoundForQuery", "{0} photo(s) retrouver." },
			{ "MsgQueryRunning", "Requête est en cour..." },
			{ "MsgOfflineDbNotAvailable",
					"Zum Lokalen Speichern von Fotos wird ein aktueller Browser mit IndexedDB Unterstützung sowie Blobs benötigt. Siehe auch: " },
			{ "MsgNoPhotosWithGeoEncoding", "La requete actuelle ne contient aucune photo avec données géographiques." },
			{ "MsgSelectFirst", "S'il vous plaît d'abord sélectionner les images pour cette action. (mettre un crochet dans le coin supérieur droit des vignettes)" },

			{ "SearchOptions", "Options de Recherche" },
			{ "TitleFolders", "Repertoire" },
			{ "TitleQueries", "Collection Dynamique" },
			{ "TextNoQueries", "Sous le panneau 'Options de Recherche' vous pouvez enregistrer vos requête." },
			{ "GlobalSearch", "Recherche globale" },
			{ "TitleUpload", "Charger des Images" },
			{ "ShowNewFotos", "Afficher les nouvelles Images" },
			{ "ResetNewFotos", "Réinitialiser l'affichage" },
			{ "NewFotoOnServer", "Nouvelle photo" },
			{ "NewFotosOnServer", "Nouvelles photos" },
			{ "OnlyForMe", "Visible uniquement par moi" },
			{ "OnlyForGroup", "Groupe: " },
			{ "OnlyForUser", "Utilisateur: " },
			{ "MapMsgMaxMarkersReached", "Maximum von {0} Markern erreicht." },

			{ "UserManagement", "Gestion d'utilisateur" },
			{ "DeleteGroup", "Suprimer Groupe" },
			{ "AddUser", "Créer un utilisateur" },
			{ "SaveUserChanges", "Enrégistrer les changements" },
			{ "PermissionsOfGroup", "Autorisations" },
			{ "MetaDataFilter", "Filtre de métadonnées:" },
			{ "MetaDataFilterPlaceholder", "Entrer option de filtre aux photos visibles pour ce groupe" },
			{ "UserList", "Membre du Groupe" },
			{ "UserListLinks", "Liens partagés" },
			{ "UserFilterPlaceholder", "Filtrer les membres" },
			{ "GroupIsActive", "Groupe est actif" },
			{ "Active", "actif" },
			{ "SetCurrentURLForLinks", "Definir l'URL Actuelle pour les  liens" },
			{ "CurrentURLForLinksChanged", "l'URL actuelle a été défini pour les liens:" },

			{ "TitleUploadPhotos", "Titre" },
			{ "UploadAddFile", "Ajouter" },
			{ "UploadStartUpload", "Lancer le Chargement" },
			{ "UploadClearUploadList", "Nouvelle Sélection" },
			{ "UploadCancel", "Annuler" },
			{ "UploadRemove", "OK" },
			{ "UploadFileTooBig", "Taille du fichier trop grande ({{filesize}}MB). La taille maximale autorisée est de  {{maxFilesize}}MB." },
			{ "UploadTitlePlaceholder", "Titre pour les photos à charger (optionnel)" },
			{ "UploadInvalidFileType", "le format du fichier n'est pas pris en charge. Veillez ajouter un fichier au format (.jpg)" },
			{ "UploadDuplicateFile", "Le fichier existe déja dans la liste" },

			{ "ErrorOccured", "Une erreur s'est produite" },
			{ "UnexpectedError", "erreur inattendue" },
			{ "InvalidParameter", "Paramètre non valide" },
			{ "NothingFound", "Aucune Photo Trouvée" },
			{ "AjaxError", "Erreur Réseau" },
			{ "VidSessionError", "La session n'est plus ou pas disponible" },
			{ "VidSessionError-Msg", "Essai de recharger la page...." },
			{ "ServerErrorDirectoryAccess", "Une erreur de serveur s'est produite pendant le parcours des fichiers." },

			{ "NavPrev", "Précédent" },
			{ "NavBack", "Retour" },
			{ "NavPlay", "Lancer Lecture" },
			{ "NavStop", "Stopper Lecture" },
			{ "NavHide", "Masquer la navigation" },
			{ "NavInfo", "info" },
			{ "NavMore", "Plus" },
			{ "NavNext", "Suivant" },
			{ "NavAbout", "info" },
			{ "NavHome", "Acceuil" },
			{ "NavRefresh", "Recharger" },
			{ "SaveOffline", "Sauvegarder les<br/> photos en local" },
			{ "SaveDynamic", "Sauvegarder la<br/> collection Dynamique" },
			{ "MenuDownload", "Télécharger" },
			{ "MenuShare", "Partager" },
			{ "MenuMark", "Marquer" },
			{ "MarkerClearAll", "Tout démarquer" },
			{ "MarkerMarkSelected", "Marquer la selection" },
			{ "MarkerUnmarkSelected", "Démarquer la selection" },
			{ "MarkerShowMarked", "Afficher les Photos marquer" },
			{ "TitleSharePhotos", "Partager <span></span> Fotos" },
			{ "HintShare", "Le lien permet l'accès au photo partagés." },
			{ "PlaceholderShareName", "Nom (optionelle)" },
			{ "ShareHasTimeout", "Definir une durée de validité du lien" },
			{ "ShareTimeout", "Validitée en jour(s)" },
			{ "ShareLink", "Lien générer" },
			{ "ShareTarget", "Cible du lien" },
			{ "CreateLink", "Générer le lien" },
			{ "CopyLink", "Copier Lien vers le Presse-papiers" },
			{ "MailLink", "E-Mail Link" },
			{ "IFrameLink", "Iframe einbetten" },
			{ "LinkCopied", "Le lien a été copié dans le presse-papiers" },
			{ "LinkNotCopied", "Accès automatique au presse-papiers est interdit." },

			{ "HasSharedPhotosWithYou", "a partagé des photos avec vous" },
			{ "JustClickOnTheLink", "Einfach auf den Link klicken: " },
			{ "ErrorSharedUrl", "(Err040001)  Le lien pour les photos partagées est invalide ou expiré." },
			{ "ShowMeta", "Afficher les métadonnées" },
			{ "HideMeta", "Masquer les métadonnées" },
			{ "ShowNavigation", "Afficher la navigation" },
			{ "HideNavigation", "Masquer la navigation" },
			{ "ToggleFullScreen", "Plein écran (F11)" },
			{ "BackToHome", "écran d'accueil" },
			{ "Back", "Retour" },
			{ "Thumbs", "Miniature" },
			{ "OriginalSize", "Afficher photo originale" },
			{ "ShowInNewTab", "Télécharger photo originale" },
			{ "SelectDesign", "Sélectionnez Design" },
			{ "SaveCurrentDesign", "Définir design actuelle comme design de base" },
			{ "ExitScreensver", "Arrêter l'écran de veille" },
			{ "CloseMeta", "Masquer" },
			{ "MetaTitle", "Titre/Date" },
			{ "MetaRating", "Evaluation" },
			{ "MetaTags", "Tags" },
			{ "MetaPersons", "Personne" },
			{ "MetaCamera", "Caméra" },
			{ "MetaDescription", "Description" },
			{ "MetaKameraUnknown", "Caméra inconnu" },
			{ "MetaLensUnknown", "Objektif inconnu" },

			{ "OfflineMessage",
					"Le serveur PicApport n'est pas disponible pour l'ainstant. Vous pouvez afficher les photos locales(Collection Locale)." },
			{ "TitleOffline", "Collection locale" },
			{ "OfflineMenue", "Statut Hors ligne" },
			{ "Reconnect", "Reconnecter" },
			{ "ServerOffline", "Hors ligne" },
			{ "UserManagement", "Gestion d'utilisateur" },
			{ "TitleLogin", "PicApport ouverture de session" },
			{ "UserId", "Identifiant de l'utilisateur" },
			{ "UserIdHint", "Entrez l'identifiant d'utilisateur" },
			{ "Password", "Mot de passe" },
			{ "CurrentPassword", "Mot de passe actuel" },
			{ "NewPassword", "Nouveau mot de passe" },
			{ "PasswordRepeat", "Répéter mot de passe" },
			{ "PasswordHint", "Entrez le mot de passe" },
			{ "Login", "Se connecter" },
			{ "Logoff", "Se déconnecter" },
			{ "RememberLogin", "Rester connecter" },
			{ "UserNotAuthorized", "Utilisateur ou mot de passe non valide" },
			{ "AddGroup", "Créer un nouveau Groupe" },
			{ "ChangeOwnUserData", "Modifier mon propre compte" },
			{ "SetIpAddress", "Attribuer une adresse IP" },
			{ "MsgGroupNotSavedYet", "Les modifications n'ont pas été enregistrées: " },
			{ "MsgGroupConfirmDelete", "Suprimer le Groupe et tout ces membres: " },
			{ "MsgUserConfirmDelete", "Suprimer l'utilisateur de tous les Groupes: " },
			{ "TitleGroupCreateChange", "Groupe créer/modifier" },
			{ "TitleUserCreate", "Créer un utilisateur" },
			{ "TitleUserChange", "Identifiant de l'utilisateur: " },
			{ "UniqueID", "Identifiant unique" },
			{ "ValueMustBeEntered", "Ce champ doit être rempli" },
			{ "BothPasswordsMustBeEntered", "Les deux mots de passe doivent correspondre" },
			{ "RemoveUser", "Supprimer du groupe" },
			{ "AddUserToGroup", "Groupe..." },
			{ "DeleteUser", "Suprimer l'utilisateur" },
			{ "ResetPassword", "Définir mot de passe" },
			{ "AtLeastOneGroupMustAssigned", "Au moins un groupe doit être assigné" },
			{ "IsOwnIpAddress", "Propre adresse IP" },
			{ "NotAuthorized", "Aucune autorisation" },
			{ "OptionDoesNotExist", "l'Option \"{0}\" n'existe pas." },
			{ "InvalidValueForOption", "Valeur non valide {1} pour l'option \"{0}\"" },
			{ "OptionSet", "l'Option {0} a été sur {1} configuré." },
			{ "OptionHint", "S'il vous plaît entrer l'option comme suit: PaSetOption:id=valeur" },
			{ "Month3", new String[]{ "Jan", "Fév", "Mar", "Avr", "Mai", "Jun", "Jul", "Aoû", "Sep",
					"Oct", "Nov", "Déc" } },
			{ "OpAnd", "et" },
			{ "OpOr", "ou" },
			{ "OpNot", "sans" },
			{ "DownloadOriginal", "Telecharger l'original" },

			/*##################################################################*/
			/*  CALL DIALOGS                                                    */
			/*##################################################################*/

			//TitleViewAbout
			{ "TitleViewAbout", "À propos de PicApport" },

			//TitleViewConfigServer
			{ "TitleViewConfigServer", "Configuration du Serveur" },
			{ "TitleViewConfigServerError", "Erreur du Serveur" },
			{ "TextViewConfigServer", "Configurer le Port sur lequel le Serveur doit fonctionner et " +
					"puis cliquez sur \"Ok\" pour appliquer les modifications." },
			{ "TextViewConfigServerError", "Une erreur s'est produite pendant la configuration du Serveur! il est possible que le port sélectionné est occupé." +
					" Configurer le Port sur lequel le Serveur doit fonctionner et " +
					"puis cliquez sur \"Ok\" pour appliquer les modifications." },
			{ "ConfigServer.Button.Ok", "Ok" },
			{ "ConfigServer.Button.Abort", "Annuler" },
			{ "ConfigServer.Button.Back", "Précédent" },
			{ "ConfigServer.Button.Continue", "Ignorer" },
			{ "ConfigServer.InternWarningDialog.Title", "Attention!" },
			{ "ConfigServer.InternWarningDialog.Text", "Vous n'avez effectué aucun changement. Par conséquent le problème pourrait persister." },

			//TitleViewLogfile
			{ "TitleViewLogfile", "Afficher fichier journal" },
			{ "LogFile.Title.Account", "Compte" },
			{ "LogFile.Title.Status", "Statut" },
			{ "LogFile.Title.Date", "Date" },
			{ "LogFile.Title.From", "Expéditeur" },
			{ "LogFile.Title.Attachment", "Pièce jointe" },
			{ "LogFile.Title.File", "Fichier" },
			{ "LogFile.Title.BackupFile", "Fichier de sauvegarde" },
			{ "LogFile.Title.Title", "Titre" },
			{ "LogFile.Title.Rating", "Evaluation" },
			{ "LogFile.Title.Tags", "Tags" },
			{ "LogFile.Title.Persons", "Personne" },
			{ "LogFile.Title.HasDescription", "à la description" },

			// Mail Edit Dialog
			{ "TitleMailEdit", "Editer la boîtes aux lettres" },
			{ "MailEdit.CloseDialog.Title", "Fermer la fenêtre?" },
			{ "MailEdit.CloseDialog.Text", "Voulez-vous vraiment fermée la fenêtre? \n" +
					"les modifications non enregistrées pourront etre ignorées." },
			{ "MailEdit.Val.Pop3SSLPort", "995" },
			{ "MailEdit.Val.Pop3Port", "110" },

			// Tooltips
			{ "MailEdit.ToolTip.NoRules", "Aucune règle n'est défini pour ce copmte!" },
			{ "MailEdit.ToolTip.Up", "Déplacer vers le haut" },
			{ "MailEdit.ToolTip.Down", "Déplacer vers le bas" },
			{ "MailEdit.ToolTip.CopyRule", "Créer une copie de la règle" },
			{ "MailEdit.ToolTip.RemoveFromServer", "Supprime les E-Mails de l'expéditeur après le traitement\n" +
					" de la boîte aux lettres. (par défaut)" },
			{ "MailEdit.ToolTip.AccountRemoveUnmatchedMailsFromServer", "Supprime tous les E-Mails de la boîte aux lettres \n" +
					"qui ne correspond pas à la règle . (par défaut)" },
			{ "MailEdit.Edit.CopyOf", "Copie de" },

			{ "MailEdit.ToolTip.MailRegEx",
					"Adresse e-mail de l'expéditeur pour qui cette règle est valable .\n" +
							"\n" +
							"Les spécifications suivantes sont autorisées:\n" +
							"   nom.prénom@mondomaine.fr -> précisément cette adresse de l'expéditeur\n" +
							"   @mondomaine.fr -> tout expéditeur du domaine @mondomaine.fr\n" +
							"   nom.prénom -> nom.prénom sur n'importe quel domaine. Par exemple:. nom.prénom@gmail.com\n" +
							"   * -> n'importe quel expéditeur\n" +
							"Pour les experts:\n" +
							"Précéder votre spécification par un signe pour cent (%) pour utiliser les expressions  régulières.\n" +
							"Exemple:\n" +
							"   %(nom).*(@gmail.com) -> tous les expéditeurs comprennent [nom] et se terminant par [gmail.com].\n" +
							"Important:\n" +
							"   Les caractères suivants doivent être précédés d'un \"\\" +
							"\"(Antislash): ^(Carret) et \\(Antislash)"
			},
			{ "MailEdit.ToolTip.CustomSavePath", "Structure de dossier sous le chemin de stockage.\n" +
					"Utilisez des espaces réservés suivants(optionelle)\n" +
					"Pour définir la structure de votre dossier:\n" +
					"   $YY$ = Année\n" +
					"   $MM$ = Mois\n" +
					"   $DD$ = Jour\n" +
					"   $H$ = Heure\n" +
					"   $M$ = Minute\n" +
					"   $mail.sender$ = Expéditeur\n" +
					"   $mail.localpart$ = Partie locale Exemple: max.musterman\n" +
					"   $mail.domain$ = Domaine Exemple: @gmail.com\n" +
					"\n" +
					"Les détails de la date et l'heure reflètent \n" +
					"la date d'enregistrement de la photo.\n" +
					"\n" +
					"Exemple:\n" +
					"   \\$YY$\\$MM$\\$mail.localpart$\n" +
					"Donne:\n" +
					"   \\2014\\08\\max.mustermann"
			},
			{ "MailEdit.ToolTip.SavePath", "Chemin de stockage pour les mails reçus.\n" +
					"Vous pouvez ajouter des dossiers supplémentaires dans l'application principale.\n" +
					"\n" +
					"L'option suivante permet, \n" +
					"définir une sous-structure." },
			{ "MailEdit.ToolTip.CustomTags", "Ajouter plus de tags aux métadonnées de la photo.\n" +
					"Les tags doivent être séparées par des virgules.\n" +
					"Exemple:\n" +
					"   Nature,photographe,Mustermann " },
			{ "MailEdit.ToolTip.DeleteAccount", "Suprimer le compte" },
			{ "MailEdit.ToolTip.DeleteRule", "Suprimer la règle" },

			// Comman Strings
			{ "MailEdit.Screen.RuleEdit.Title.Edit", "Modifier la règle" },
			{ "MailEdit.Screen.RuleEdit.Title.Create", "Créer une règle" },
			{ "MailEdit.Screen.RuleEdit.MailSender", "E-Mail Adresse Expéditeur:" },
			{ "MailEdit.Screen.RuleEdit.SavePath", "Chemin" },
			{ "MailEdit.Screen.RuleEdit.SavePathYYMMAA", "Année \\ Mois \\ Expéditeur" },
			{ "MailEdit.Screen.RuleEdit.SavePathYYAA", "Année \\ Expéditeur" },
			{ "MailEdit.Screen.RuleEdit.SavePathCustom", "Personnalisé:" },
			{ "MailEdit.Screen.RuleEdit.ImageDescription", "Description de l'image" },
			{ "MailEdit.Screen.RuleEdit.AcceptImageTitle", "Utiliser Sujet Courriel comme Titre de la photo " },
			{ "MailEdit.Screen.RuleEdit.AcceptImageRating", "Importer l'évaluation du Sujet Courriel" },
			{ "MailEdit.Screen.RuleEdit.AcceptImageDescription", "Créer une description à partir du Sujet Courriel" },
			{ "MailEdit.Screen.RuleEdit.Tags", "Ajouter propre tags" },
			{ "MailEdit.Screen.RuleEdit.SenderTags", "Authoriser l'expéditeur d'insérer des tags dans le Sujet Courriel" },
			{ "MailEdit.Screen.RuleEdit.BackupPath", "Chemin de sauvegarde:" },
			{ "MailEdit.Screen.RuleEdit.RemoveFromServer", "Supprimer les mails du serveur" },
			{ "MailEdit.Screen.RuleEdit.ExamplePathLabel", "Exemple:" },
			{ "MailEdit.Screen.AccountCreate.Title", "Configurer un Compte" },
			{ "MailEdit.Screen.AccountCreate.Mail", "E-Mail" },
			{ "MailEdit.Screen.AccountCreate.Password", "Mot de passe" },
			{ "MailEdit.Screen.AccountCreate.ServerIn", "Serveur de courrier entrant (POP)" },
			{ "MailEdit.Screen.AccountCreate.ServerInPort", "Port" },
			{ "MailEdit.Screen.AccountCreate.SSL", "SSL" },
			{ "MailEdit.Screen.AccountCreate.MsgInvalidMail", "*E-Mail invalide" },
			{ "MailEdit.Screen.AccountCreate.MsgLoginIncorrect", "Connexion incorrect" },
			{ "MailEdit.Screen.AccountCreate.MsgLoginCorrect", "Succès connexion" },
			{ "MailEdit.Screen.AccountCreate.RemoveUnmatchedMailsFromServer", "Retirer les e-mails sans règle du serveur" },
			{ "MailEdit.Screen.AccountCreate.AdvancedSettings", "Paramètres avancés" },
			{ "MailEdit.Screen.AccountCreate.MsgEMailAlreadyExists", "*E-Mail existe déja" },
			{ "MailEdit.Screen.AccountEdit.Title", "Modifier compte" },
			{ "MailEdit.Screen.AccountManager.Title", "Gérer les comptes" },
			{ "MailEdit.Screen.AccountManager.ChooseAccount", "Sélectionnez le compte" },
			{ "MailEdit.Screen.AccountManager.AddAccount", "+ Ajouter" },
			{ "MailEdit.Screen.RulesManager.Title", "Gérer les règles" },
			{ "MailEdit.Screen.RulesManager.ChooseAccount", "Sélectionnez le compte" },
			{ "MailEdit.Screen.RulesChoose.Title", "Toute les règles" },
			{ "MailEdit.Screen.RulesChoose.SubTitle", "Accepter les photos venant de ces Adresse" },
			{ "MailEdit.Screen.RulesChoose.AddAccount", "+ Ajouter" },
			{ "MailEdit.Button.Ok", "Ok" },
			{ "MailEdit.Button.Dismiss", "Rejeter" },
			{ "MailEdit.Button.Abort", "Annuler" },
			{ "MailEdit.Button.Delete", "Supprimer" },
			{ "MailEdit.Button.Save", "Enregistrer" },
			{ "MailEdit.Button.Connect", "Connecter" },
			{ "MailEdit.Button.Apply", "Appliquer" },
			{ "MailEdit.Button.Test", "Test" },
			{ "MailEdit.Button.Rules", "Règle" },
			{ "MailEdit.Button.Accounts", "Compte" },
			{ "MailEdit.Button.Custom", "Personnalisé" },
			{ "MailEdit.Button.Close", "Fermer" },
			{ "MailEdit.Button.Choose", "Sélectionner" },
			{ "MailEdit.Button.Clear", "Enlever" },

			//Dialoge
			{ "MailEdit.Dialog.Title.DismissChangedValue", "Ignoré les changements?" },
			{ "MailEdit.Dialog.Title.CautionWildcard", "Attention Wildcard!" },
			{ "MailEdit.Dialog.Title.PleaseEnterTheSenderAddress", "Adresse de l'expéditeur est manquant!" },
			{ "MailEdit.Dialog.Title.DuplicateSenderAddress", "Adresse de l'expéditeur existe déjà!" },
			{ "MailEdit.Dialog.Title.BackupIllegalPath", "Chemin ne peut pas être sélectionné!" },
			{ "MailEdit.Dialog.Title.DeleteRule", "Supprimer la règle?" },
			{ "MailEdit.Dialog.Title.DeleteAccount", "Supprimer le compte?" },
			{ "MailEdit.Dialog.Title.NoSavePath", "Chemin de stockage est manquant" },
			{ "MailEdit.Dialog.Title.WrongRegEx", "Erreur dans l'expression régulière" },
			{ "MailEdit.Dialog.Title.WrongMailFormat", "E-Mail d'expéditeur invalide" },
			{ "MailEdit.Dialog.Text.DismissChangedValue", "Voulez vous vraimant rejetter les modificatioms??" },
			{ "MailEdit.Dialog.Text.CautionWildcard", "En utilisant la règle \"*\", d'autres règles ne seront plus applicables! Voulez vous quand même sauvegarder cette règle?" },
			{ "MailEdit.Dialog.Text.PleaseEnterTheSenderAddress", "S'il vous plaît entrer une valeur dans le champ \"E-Mail Adresse Expéditeur\"." },
			{ "MailEdit.Dialog.Text.DuplicateSenderAddress", "Une règle à cette adresse de l'expéditeur existe déjà. S'il vous plaît entrer une autre valeur." },
			{ "MailEdit.Dialog.Text.BackupIllegalPath", "Ce dossier ne peut pas être sélectionné, car il correspond au chemin d'accès ou un sous-chemin de celui-ci. S'il vous plaît choisir un autre répertoire." },
			{ "MailEdit.Dialog.Text.DeleteRule", "Voulez vous supprimé définitivement cette règle?" },
			{ "MailEdit.Dialog.Text.DeleteAccount", "Voulez vous supprimé définitivement ce compte?" },
			{ "MailEdit.Dialog.Text.NoSavePath", "Chemin de stockage n'a pas pu être sélectionnée. Vérifiez dans l'application principale, si au moins un répertoire d'image a été choisie." },
			{ "MailEdit.Dialog.Text.WrongRegEx", "Erreur dans l'expression régulière" },
			{ "MailEdit.Dialog.Text.WrongMailFormat", "La valeur saisie pour l'adresse E-Mail de l'expéditeur n'est pas valide." },

			//Command Help
			{ "cmdhelp-notavailable", "Aucune aide n'est disponible pour cette commande." },
			{ "cmdhelp-addroot",
					"Ajoute une nouveau Repertoire racine au serveur.\n" +
							"  2 Paramètres séparés par des virgules:\n" +
							"  1er Paramètre: Identifiant unique pour le répertoire\n" +
							"  2ème Paramètre: Chemin du répertoire\n" +
							"  Exemple: addroot myPhotos, C:\\myphotos" },
			{ "cmdhelp-dbstatus", "Affiche l'état actuell de base de données (nombre de photos etc.)" },
			{ "cmdhelp-dbinit",
					"Initialise la base de données après le prochain démarrage du programme.\n" +
							"Important: Cette commande est active uniquement après un redémarrage." },
			{ "cmdhelp-exit", "Arrête le serveur PicApport" },
			{ "cmdhelp-help", "Affiche l'aide." },
			{ "cmdhelp-hideintotray", "Epingler le serveur PicApport à la barre d'état système" },
			{ "cmdhelp-dbservice",
					"Service de base de données et réorganisation\n" +
							"  Cette commande sera exécutée automatiquement après chaque \n" +
							"  Passage Crawl.\n" +
							"  Crée des vignettes(Thumbnails) manquantes dans la base de données.\n" +
							"  Cela peut être nécessaire si dans les fichiers jpg\n" +
							"  ne contenaient aucune vignettes(Thumbnails).\n" +
							"  En outre, les images non existantes sont supprimées \n" +
							"  de la base de données" },

			{ "cmdhelp-exportmetadata", "Exporte toutes les métadonnées de la base de données dans un fichier XML." },
			{ "cmdhelp-removeroot",
					"Supprime un répertoire racine de la configuration du serveur" +
							"  1 Paramètre:\n" +
							"  Paramètre: Identifiant unique pour le répertoire\n" +
							"  Exemple: removeroot myPhotos" },
			{ "cmdhelp-restorefromtray", "Restaure le serveur PicApport de la barre d'état système" },
			{ "cmdhelp-signalrootadded", "@hide" },
			{ "cmdhelp-signalrootremoved", "@hide" },
			{ "cmdhelp-startcrawler",
					"Lance un Crawler de Dossier.\n" +
							"  Ceci se produit automatiquement lorsque le programme est démarré et " +
							"puis toutes les 5 minutes." },
			{ "cmdhelp-startfetchmail",
					"Récupère les emails des boîtes aux lettres configurées.\n" +
							"  Ceci se produit automatiquement lorsque le programme est démarré et " +
							"puis toutes les 9 minutes." },
			{ "cmdhelp-statusmessage", "Affiche un message sur l'interface utilisateur." },
			{ "cmdhelp-stopdbworker", "Termine toutes les actions de la base de données en cours d'exécution" },
			{ "cmdhelp-trace",
					"Définit Tracelevel. Un paramètre avec les options suivantes:\n" +
							"  off -----> Pas de sortie\n" +
							"  error ---> Seulement les erreurs\n" +
							"  warning -> Erreurs et Avertissements\n" +
							"  info ----> Erreurs et Avertissements et Informations\n" +
							"  debug ---> Tout (Attention! le serveur peut réagir lentement)" },
			{ "cmdhelp-version", "Affiche la version actuelle de programme." },
			{ "cmdhelp-networkstatus", "Affiche la configuration réseau du serveur." },
			{ "cmdhelp-status", "Affiche tous les statuts disponibles." },
			{ "cmdhelp-reloadqueries", "Charge tous les fichiers xml à nouveau à partir du répertoire de requêtes." },
			{ "cmdhelp-reloaddesigns", "Charge les Designs  à nouveau à partir du répertoire des Designs." },
			{ "cmdhelp-createqueryicons", "Crée des icônes manquantes pour les requêtes enregistrées." },
			{ "cmdhelp-heapstatus", "Affiche l'état de la mémoire (Heap)(après GC)." },
			{ "cmdhelp-clearvidcache", "suprime tout vid-chaches de toute les sessions." },
			{ "cmdhelp-env", "Affiche les paramètres de l'environnement et de configuration." },
			{ "cmdhelp-updateclientcache", "Force la mise à jour du cache pour tous les clients à la prochaine recharge." },
			{ "cmdhelp-restart",
					"Redémarrer un composant. Un paramètre avec les options suivantes:\n" +
							"  server -----> Redémarrage du serveur Web interne\n" +
							"                Exemple: après q'un port a été changé." },
			{ "cmdhelp-plugins",
					"Manipulation du Plug-in sous-système:\n" +
							"  status-------------> Affiche tout les Plug-ins\n" +
							"  updatesubstitutes -> Forcer mise à jour de tous les fichiers de remplacement (*.$.jpg)\n" },
			{ "cmdhelp-clearphotocache", "Supprime le cache photo" },
			{ "cmdhelp-sslcert", "Donne l'empreinte-SHA1 du certificat SSL" }
	};

	/**
	 * Public no-argument constructor, the form that reflective loaders such as
	 * ResourceBundle.getBundle need when they create a bundle class by name. Creating an instance
	 * builds nothing new, because every instance serves the same static table that is built once
	 * when the class is initialised.
	 */
	public Res_fr()
	{
		// Runs the base class setup with no arguments and adds nothing further. All data this
		// bundle serves comes from the static contents field rather than from anything set here.
		super();
	}

	/**
	 * Overrides the base class hook that hands over the raw table of key/value rows. Its result
	 * decides every text, icon name, mnemonic and key binding that lookups against this bundle
	 * return.
	 */
	@Override
	public Object[][] getContents()
	{
		// Returns the static array itself, not a copy, so every instance and every caller sees the
		// same object. Callers must treat it as read-only, since changing a row here would change
		// that text for all users of the class. Each row is expected to hold two elements, the key
		// at index 0 and the value at index 1. The value at index 1 can be a String, a KeyStroke,
		// or the String array under "Month3". For example, the "ActionExitApp.Accelerator" row
		// yields the Ctrl+Alt+F4 KeyStroke, and "ActionRunCommand.Accelerator" yields Enter with
		// no modifier, since its modifier mask is 0.
		return contents;
	}

}
