/*
 * Lists the permissions as constants, each bound to the string id under which it is stored and
 * looked up. The same ids are the keys of the description rows in Res.
 */
package de.elbevia.picapport.userservices;

/**
 * The permissions of PicApport. Each one carries the id under which the user store keeps it and
 * the resource bundles hold its description.
 */
public enum Permission {

    PAP_ADMIN_USER("pap:admin:user"),
    PAP_ADMIN_GROUP("pap:admin:group"),
    PAP_ADMIN_CHANGEOWNPASSWORD("pap:admin:changeownpassword"),
    PAP_ADMIN_ASSIGNIPADRESS("pap:admin:assignipadress"),
    PAP_ADMIN_SHARES("pap:admin:shares"),
    PAP_ADMIN_USEROPTIONS("pap:admin:useroptions"),

    PAP_ACCESS_UPLOADS("pap:access:uploads"),
    /**
     * The word order of the id differs from the constant name, so look-ups must go through getId
     * and not name().
     */
    PAP_ACCESS_UPLOADSOWNVISIBLE("pap:access:ownuploadsvisible"),
    PAP_ACCESS_DOWNLOADS("pap:access:downloads"),
    PAP_ACCESS_METADATA("pap:access:metadata"),
    PAP_ACCESS_SHARE("pap:access:share"),

    PAP_FEATURE_SEARCH("pap:feature:search"),
    PAP_FEATURE_OPTIONS("pap:feature:options"),
    /**
     * The id carries a ":view" suffix that the constant name lacks.
     */
    PAP_FEATURE_DYNCOL("pap:feature:dyncol:view"),
    PAP_FEATURE_DYNCOL_GLOB("pap:feature:dyncol:glob"),
    PAP_FEATURE_DYNCOL_EDIT_GLOB("pap:feature:dyncol:edit:glob"),
    PAP_FEATURE_DYNCOL_EDIT_GROUP("pap:feature:dyncol:edit:group"),
    PAP_FEATURE_DYNCOL_EDIT_USER("pap:feature:dyncol:edit:user"),
    PAP_FEATURE_OFFCOL("pap:feature:offcol"),
    PAP_FEATURE_DIRBROWSER("pap:feature:dirbrowser"),
    PAP_FEATURE_MSG_NEWFOTOS("pap:feature:msg:newfotos"),
    PAP_FEATURE_MSG_QUERY_RESULT("pap:feature:msg:queryresult"),
    PAP_FEATURE_MAP("pap:feature:map"),
    PAP_FEATURE_DESIGN_SELECT("pap:feature:designs:select"),
    PAP_FEATURE_DESIGN_CHANGEDEFAULT("pap:feature:designs:changedefault"),
    PAP_FEATURE_THUMBS_CANSELECT("pap:feature:thumbs:canselect");

    private final String id;

    private Permission(String id) {
        this.id = id;
    }

    /**
     * The stored form of the permission, for example "pap:admin:user" for PAP_ADMIN_USER.
     */
    public String getId() {
        return id;
    }
}
