/*
 * Sets up a CcUser2Manager user store kept in a users directory and adds PicApport operations on
 * top of it. init must run first: it builds the option manager, creates the directory if it is
 * absent, passes password and encryption settings from PicApportProperties to the store, and then
 * either seeds default groups and users from the resource bundle or applies versioned permission
 * upgrades. Later methods go through the ccum field that init sets, so before init they fail,
 * except hasPermission, which then answers false. One process-wide instance can be registered with
 * setGlobalInstance and read back with getInstance.
 */
package de.elbevia.picapport.userservices;

import de.elbevia.ccuser2.CcUser2Manager;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.exceptions.CcUser2MembershipException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;
import de.elbevia.ccuser2.persistence.CcUser2UserDAO;
import de.elbevia.picapport.PicApportFotoList;
import de.elbevia.picapport.PicApportProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

import net.brarara.util.GenLog;

public class UserManager {
	
	/**
	 * Bundle that supplies the "groups" and "users" tables, a permission array keyed by each group
	 * id, and the "grp.$shared" entry.
	 */
	private static final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.userservices.Res");
		
	/**
	 * Role id for share-link users; createSharedLinksGroup writes it over whatever id the
	 * "grp.$shared" resource entry holds.
	 */
	public static final String SYSTEM_ID_GROUP_SHAREDLINKS = "$shared";
	public static final String ACCESS_TOKEN_ID_SHARE = "TOKEN_SHARE";
	public static final String ATTR_PHOTO_FILTER = "fotofilter";
	public static final String ATTR_MARKER_NEW_PHOTOS = "markerNewPhotos";
	public static final String ATTR_DEFAULT_DESIGN = "defaultDesign";
	public static final String ATTR_HAS_EXTERNAL_URL = "hasExtUrl";

	// contains store / dataversion marker of this picapport release
	// Imortant: every time a version update is done, this variabe needs to be updated !!
	private static final float CURRENT_DATA_VERSION = 6.07F;

    public static String DIRECTORY_USERS = "users";
    
	// member
    private static UserManager instance = null;
    private File userDirectory;
    /**
     * Null until init has run.
     */
    private CcUser2Manager ccum;
    private UserOptionManager om;

    /**
     * Singleton instance. Use preferably, whenever possible.
     * Dont use together with instances that are created with the public constructur.
     */
    public static UserManager getInstance() {
        // Returns null until setGlobalInstance has been called; nothing in this class sets it on
        // its own.
        return instance;
    }

    public static void setGlobalInstance(UserManager manager) {
        instance = manager;
    }
	
    public void init(File directoryUsers) throws CcUser2Exception {
        userDirectory= directoryUsers;
        
        om= new UserOptionManager();
        om.init();
        
        // True only when the directory did not exist yet; an existing but empty directory takes
        // the upgrade path instead of seeding.
        boolean newInstall= false;
        // initialize the user system
        GenLog.dumpFormattedMessage("Load users from " + getUserDirectory().getAbsolutePath());
        if (!directoryUsers.exists()) { 
            directoryUsers.mkdirs();
            newInstall= true;
        }
        Properties properties= new Properties(); 
        PicApportProperties picApportProperties= PicApportProperties.getInstance();
        // Properties holds strings, so each number is concatenated to text, e.g. 1000 iterations
        // becomes "1000".
        properties.put("encryption.iterations", ""+picApportProperties.getUserEncryptionIterations());
        properties.put("password.min", ""+picApportProperties.getUserPasswordMin());
        properties.put("password.max", ""+picApportProperties.getUserPasswordMax());
        
        ccum= new CcUser2Manager(properties, directoryUsers);
        ccum.init();

        // A fresh directory gets default groups and users; an existing one gets the version-tagged
        // permission steps.
        if(newInstall)
            createDefaultUserSystem(); 
        else
            doVersionUpdate();
    }
    
    /**
     * Steps are listed in ascending version order from 5.3 up to 6.07, which equals
     * CURRENT_DATA_VERSION, and each passes the data version it belongs to.
     */
    private void doVersionUpdate() throws CcUser2Exception {
        // perform specific data update or data conversion actions
        // do not remove an operation from v5.3, as the user might 
        // be before this version
        ccum.setConditionalPermission(5.3F, "pap:access:metadata", "pap:feature:map");
        ccum.setUnconditionalPermission(6.03F, "pap:feature:designs:select");
        ccum.setConditionalPermission(6.03F, "pap:admin:changeownpassword", "pap:feature:designs:changedefault");
        ccum.setConditionalPermission(6.04F, "pap:access:metadata", "pap:feature:thumbs:canselect");
        ccum.setConditionalPermission(6.04F, "pap:admin:user", "pap:access:share");
        ccum.setConditionalPermission(6.05F, "pap:admin:user", "pap:admin:shares");
        ccum.setConditionalPermission(6.06F, "pap:feature:dyncol:view", "pap:feature:dyncol:glob");
        ccum.setConditionalPermission(6.07F, "pap:admin:changeownpassword", "pap:admin:useroptions");
        
        
        ccum.setDataVersion(CURRENT_DATA_VERSION); // important, otherwise the operations are performed again on next startup
    }

    public UserOptionManager getOptionManager() {
        return om;
    }
    
    /** initialized with the default groups and default users from the resources
     * 
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2MembershipException
     */
    private void createDefaultUserSystem() throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2MembershipException {
        // Each row gives the group id in column 0, the name that is logged in column 1 and a third
        // value in column 2, all passed to createRole.
        String[][] groups= (String[][])res.getObject("groups");
        for (int i = 0; i < groups.length; i++) {
            createDefaultGroup(groups[i]);
        }
        
        String[][] users= (String[][])res.getObject("users");
        for (int i = 0; i < users.length; i++) {
            GenLog.dumpFormattedMessage("Init user management: Create user: "+users[i][2]+" for group "+users[i][0]);
            // Column 0 is the group, column 2 is what the log names as the user, and column 1 is
            // passed both as second and fifth argument.
            CcUser2UserDAO user= ccum.createUser(users[i][0], users[i][1], users[i][2], users[i][3], users[i][1], true);
            user.setAttribute(ATTR_MARKER_NEW_PHOTOS, System.currentTimeMillis());  // new user have all photosnew
            ccum.updateUser(user);
        }
        // Stamps the fresh store with the same version that doVersionUpdate records at its end.
        ccum.setDataVersion(CURRENT_DATA_VERSION);
    }
    
    /**
     * The row needs at least three entries, and the bundle must hold a string array under the
     * group id, otherwise getStringArray throws MissingResourceException.
     */
    private void createDefaultGroup(String[] groupres) throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {
        GenLog.dumpFormattedMessage("Init user management: Create default group: "+groupres[1]);
        ccum.createRole(groupres[0], groupres[1], groupres[2], true);
        String[] permissions= res.getStringArray(groupres[0]);
        ccum.setPermissions(groupres[0], permissions);
    }
    
    

    public static File getFilterFileNameForShare(CcUser2Manager ccum, CcUser2UserDAO user) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        File homedir= ccum.getUserHomeDirectory(user.getId());
        // The file name is the user's file system name plus "-filter.json", e.g. "abc" gives
        // "abc-filter.json" inside the user's home directory.
        return new File(homedir.getAbsolutePath()+File.separator+user.getFileSystemName()+"-filter.json");
    }

    
    public void createSharedLinksGroup() throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {
        String[] groupres= res.getStringArray("grp.$shared");
        groupres[0]= SYSTEM_ID_GROUP_SHAREDLINKS;
        String groupid= groupres[0];
        // The group is created only when the role is missing, so calling this before every share
        // creates it once.
        if(!ccum.hasRole(groupid)) {
            createDefaultGroup(groupres);
        }
    }
    
    
    /**
     * Order matters: the user must exist before its home directory can be resolved for the filter
     * file, and activation plus expiry are set only after the photo list is written. If writing
     * throws, the user made by createUser stays and the changes set here are not passed to
     * updateUser; the returned object is whatever updateUser returns.
     */
    public CcUser2UserDAO createUserForShare(String username, long validUntil, PicApportFotoList fotos) throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException, FileNotFoundException, IOException {
        createSharedLinksGroup();
        String username2 = "";
        // Generates a unique id with prefix "lnk", which becomes the new user's id.
        username2 = ccum.getUniqueId("lnk", "", 6);
        CcUser2UserDAO user=ccum.createUser(SYSTEM_ID_GROUP_SHAREDLINKS, username2, username, "", false);
        user.setAttribute(ATTR_MARKER_NEW_PHOTOS, Long.MAX_VALUE);  // all photos are new
        user.setAttribute(ATTR_HAS_EXTERNAL_URL, true);
        // An empty display name falls back to the generated id.
        if(username.length()==0) user.setName(user.getId());

        File filterFile= getFilterFileNameForShare(ccum, user);
        fotos.writeToFile(filterFile);
        user.setActive(true);
        user.setActiveUntil(validUntil);
        return ccum.updateUser(user);
    }


    public File getUserDirectory() {
        return userDirectory;
    }


    public CcUser2Manager getCcum() {
        return ccum;
    }

    /**
     * Loads the user, changes only the new-photo marker and writes the whole user back through
     * updateUser.
     */
    public void setUserMarker(String userId, long newMarker) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        CcUser2UserDAO user = getCcum().getUser(userId);
        user.setAttribute(UserManager.ATTR_MARKER_NEW_PHOTOS, newMarker);
        getCcum().updateUser(user);
        
    }
    
    public void setUserDesign(String userId, String design) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        CcUser2UserDAO user = getCcum().getUser(userId);
        // Null, empty or whitespace-only input removes the attribute, e.g. "  " clears it;
        // anything else is stored untrimmed, so " dark" is kept with its leading space.
        if ((design==null) || design.trim().length()<=0) {
            user.removeAttribute(UserManager.ATTR_DEFAULT_DESIGN);
        } else {
            user.setAttribute(UserManager.ATTR_DEFAULT_DESIGN, design);
        }
        getCcum().updateUser(user);
    }

    
    /**
     * Helper function to ask if a user has a certain {@link Permission}.
     * 
     * NOTE: if an exception is thrown while getting the permission set, <code>false</code> is returned.
     * 
     * @param userid
     * @param permission
     * @return true if the given user has the given permission, else false.
     */
    public boolean hasPermission(String userid, Permission permission) {
        // Any exception, such as a null ccum before init or a null permission, leaves the default
        // false in place.
        boolean result= false;
        try {
            result= ccum.checkUserPermission(userid, permission.getId());
        } catch (Exception e) {
            // some programmatic error, best answer is no
        }
        return result;
    }


}
