/*
 * Supplies the English texts for permission descriptions, permission group titles and the default
 * groups and users, as the fallback bundle of Res_de and Res_fr. The rows are built once, when the
 * class loads. The English rows of texts come first, then the rows of Res_de that map a plain
 * group id to a String[]. getContents hands out that single combined array.
 */
package de.elbevia.picapport.userservices;

import de.elbevia.base.CcResourceBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * English texts for permissions and default groups and users; the base bundle that Res_de and
 * Res_fr fall back to. Rows have the same shapes as in Res_de.
 */
public final class Res extends CcResourceBundle {

    /**
     * Rows come in three shapes: a key with a String text; "groups" and "users" with a String[][]
     * table; and "grp.$shared" with one String[] of id, name and description. In the users table,
     * the first column repeats a group id from the groups table.
     */
    private static final Object[][] texts = new Object[][] {
        {"PermGrpFotoAccess", "Access to photos"},
        {"PermGrpAdmin", "Administration"},
        {"PermGrpFeature", "Program features"},
        //////////////////////////////////////////
        // PERMISSIONS
        {"pap:admin:user","Permission to create, change or delete users."},
        {"pap:admin:user:local","Permission to admit further users to the own group(s)."},
        {"pap:admin:group","Permission to create, change or delete user groups."},
        {"pap:admin:changeownpassword","Permission to change the own password."},
        {"pap:admin:assignipadress","Permission to link an IP address with the own account."},
        {"pap:admin:shares","Permission to manage links for shared photos."},
        {"pap:admin:useroptions","Permission to set program options by input in the global search field."},

        {"pap:access:uploads","Permission to upload files."},
        {"pap:access:ownuploadsvisible","A user's uploads are always visible to that user, whatever the filter settings."},
        {"pap:access:downloads","Permission to download / show original files (photos in original size)."},
        {"pap:access:metadata","Permission to view the metadata of photos."},
        {"pap:access:share","Permission to share photos (create a link)."},

        {"pap:feature:search","Permission to run full text searches (visibility: the global search field)."},
        {"pap:feature:options","Permission to set search options (visibility: the search options)."},
        {"pap:feature:dyncol:view","Permission to show 'dynamic collections' (visibility: 'dynamic collection')."},
        {"pap:feature:dyncol:glob","Permission to show global 'dynamic collections' (if not set, only group or user specific ones are visible)."},
        {"pap:feature:dyncol:edit:glob","Save, change and delete global 'dynamic collections'."},
        {"pap:feature:dyncol:edit:group","Save, change and delete 'dynamic collections' within the own group(s)."},
        {"pap:feature:dyncol:edit:user","Save, change and delete 'dynamic collections' for the own user account."},
        {"pap:feature:offcol","Permission to create 'local collections'."},

        {"pap:feature:dirbrowser","Permission to use the folder browser (visibility: folders)."},
        {"pap:feature:msg:newfotos","Info about new photos. If set, the user gets a note on the home page when there are new photos."},
        {"pap:feature:msg:queryresult","If set, the thumbnail view shows the query and the number of photos found in its title."},
        {"pap:feature:map","Permission to use the built-in map module."},
        {"pap:feature:designs:select","Permission to select designs."},
        {"pap:feature:designs:changedefault","Permission to set the default design."},
        {"pap:feature:thumbs:canselect","Permission to select photos in the thumbnail view."},

        //////////////////////////////////////////
        // GROUPS
        {"groups",new String[][] {
            {"admins","System administrators","Default group for system administration with extended rights for user management."},
            {"family","Family","Default group for family members with extended rights."},
            {"guests","Guests","Default group for guests with reduced rights."}
        }},

        {"grp.$shared",new String[]{"$shared","Shared photos","Default group for shared photos (links)."}},
        //////////////////////////////////////////
        // USERS
        {"users",new String[][] {
            {"admins","admin","System administrator","Important! On a new system do not forget to change the password."},
            {"family","picapport","PicApport","If this user exists and is active, logon always happens automatically with this user."},
            {"guests","guest","Guest","Default user for guests with reduced rights."}
        }}
    };

    /**
     * The permission lists of the default groups do not depend on the language, so they are the
     * rows of Res_de that map a group id to a String[].
     */
    static final Object[][] contents = withGroupPermissions();

    /**
     * Static fields are initialised in text order, so texts is already set when this runs. If
     * contents were declared above texts, Arrays.asList would get null and throw a
     * NullPointerException.
     */
    private static Object[][] withGroupPermissions() {
        // Wrapped in an ArrayList because the list from Arrays.asList has a fixed size, and add on
        // it would throw.
        List<Object[]> rows = new ArrayList<>(Arrays.asList(texts));
        for (Object[] row : Res_de.contents) {
            // A String[][] is not an instance of String[], so the "groups" and "users" tables of
            // Res_de are skipped. The "grp." check drops per-group text rows such as
            // "grp.$shared", which texts already holds in English. For example, a row of "family"
            // with a String[] would be copied. The key is cast to String, so a row with any other
            // key type would throw a ClassCastException.
            if (row[1] instanceof String[] && !((String) row[0]).startsWith("grp.")) {
                // The row arrays are shared with Res_de, not copied.
                rows.add(row);
            }
        }
        // Keeps the order: the English rows first, then the copied rows.
        return rows.toArray(new Object[rows.size()][]);
    }

    @Override
    public Object[][] getContents() {
        // Returns the same array on every call, so a change made by one caller would be seen by
        // all.
        return contents;
    }
}
