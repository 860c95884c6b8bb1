/*
 * Root node of a parsed parameter description: a notebook-type group that also carries file, path,
 * login, encoding and editing settings read from its attributes. addAttribute routes known
 * attribute names to setters and then passes every attribute on to the superclass. Three metadata
 * maps created in the constructor are handed to the superclass by fillVarpool and returned live by
 * getTemplateIds, getNames and getDescriptions. parameterMap gives lookup of parameters by name,
 * and trimValueActive is cleared by CcParamDescHandler while parsing.
 */
package de.elbevia.base.parameterpool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.brarara.util.GenLog;

public class CcParameterDefinition extends CcParameterGroup implements
        CcElement, Serializable {

    // Neue Attribute HINZUF?GEN, wenn noetig

    private final static String ATTR_FILENAME =
        new String("filename"); // $NON-NLS-1$

    private final static String ATTR_REMOTE_PATH =
        new String("remotepath"); // $NON-NLS-1$

    private final static String ATTR_LOCAL_PATH =
        new String("localpath"); // $NON-NLS-1$

    private final static String ATTR_USER_ID =
        new String("userid"); // $NON-NLS-1$
    
    private final static String ATTR_PASSWORT =
        new String("passwort"); // $NON-NLS-1$
    
    private final static String ATTR_PROPERTY_ENC =
        new String("property-encoding"); // $NON-NLS-1$

    private final static String ATTR_CREATE_FILE =
        new String("create-if-not-exists"); // $NON-NLS-1$

    private final static String ATTR_ENABLE_TEMPLATES =
        new String("enable-templates"); // $NON-NLS-1$

    private final static String ATTR_FILTER_WORKER_CLASS =
        new String("filter-worker-class"); // $NON-NLS-1$
    
    private final static String ATTR_MACRO_AFTER_EDIT =
        new String("macro-after-edit"); // $NON-NLS-1$

    private final static String ATTR_MSG_AFTER_EDIT =
        new String("message-after-edit"); // $NON-NLS-1$
    
    public final static long serialVersionUID = 200206010500001L;

    private String propertyFileName = null;

    private String remotePath = null;

    private String localPath = null;

    private String userID = null;

    private String passwort = null;
    
    private String propertyEncoding = null;
    
    /**
     * Kept as the raw attribute text; createFileIfNotExists interprets it.
     */
    private String createIfNotExists = null;
    
    /**
     * True by default; only setTrimValueActive changes it.
     */
    private boolean trimValueActive = true;
    
    private boolean enableTemplates = false;

    /**
     * Always holds the keys TEMPLATE_IDS, NAMES and DESCS, each mapped to its own HashMap from
     * construction.
     */
    private final Map metaDatas = new HashMap();

    private String filterWorkerClass = null;

    private String macroAfterEdit = null;
    
    private String messageAfterEdit = null;
    
    /**
     * A second put under the same name replaces the earlier parameter.
     */
    private final Map parameterMap = new HashMap();
    
    public CcParameterDefinition() {
        super();
        // The root group always has notebook type.
        setType(CcParameterGroup.TYPE_NOTEBOOK);
        
        metaDatas.put("TEMPLATE_IDS", new HashMap());
        metaDatas.put("NAMES", new HashMap());
        metaDatas.put("DESCS", new HashMap());
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.elbevia.base.parameterpool.CcElement#addAttribute(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void addAttribute(String name, String value) {

        // The password value is masked as "****" in the debug log.
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcParameterDefinition.add: name=" + name
                    + " ; value=" + (name.equals(ATTR_PASSWORT) ? "****" : value));
        } // if

        // Each name is compared with every constant; unknown names set no field here.
        if (name.equals(ATTR_FILENAME)) {
            setPopertyFileName(value);
        } // if

        if (name.equals(ATTR_LOCAL_PATH)) {
            setLocalPath(value);
        }

        if (name.equals(ATTR_REMOTE_PATH)) {
            setRemotePath(value);
        }

        if (name.equals(ATTR_USER_ID)) {
            setUserID(value);
        }

        if (name.equals(ATTR_PASSWORT)) {
            setPasswort(value);
        }
        
        if (name.equals(ATTR_PROPERTY_ENC)) {
            setPropertyEncoding(value);
        }

        if (name.equals(ATTR_CREATE_FILE)) {
            setCreateIfNotExists(value);
        }

        if (name.equals(ATTR_ENABLE_TEMPLATES)) {
            setEnableTemplates(value);
        }
        
        if (name.equals(ATTR_FILTER_WORKER_CLASS)) {
            setFilterWorkerClass(value);
        }

        if (name.equals(ATTR_MACRO_AFTER_EDIT)) {
            setMacroAfterEdit(value);
        }

        if (name.equals(ATTR_MSG_AFTER_EDIT)) {
            setMessageAfterEdit(value);
        }
        
        // Every attribute, recognised or not, also reaches the superclass.
        super.addAttribute(name, value);

    } // addAttribute

    public void fillVarpool(String guid)
            throws Exception {

        // The shared metadata maps go to the superclass fill; evaluateGui runs only after it
        // returns, and is skipped if it throws.
        super.fillVarpool(guid, metaDatas);
        super.evaluateGui();
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.elbevia.base.parameterpool.CcParameterGroup#updateProperties(java.lang.String,
     *      java.util.ArrayList)
     */
    @Override
    public void updateProperties(String guid, ArrayList modifiedParams)
            throws Exception {

        // checkGuiValues sees the same list after the update; an exception from the update skips
        // it.
        super.updateProperties(guid, modifiedParams);
        super.checkGuiValues(guid, modifiedParams);

    } // updateProperties

    public void setPropertyEncoding(String propertyEncoding) {
        this.propertyEncoding = propertyEncoding;
    }

    public String getPropertyEncoding() {
        return propertyEncoding;
    }

    /**
     * True for any non-null value, including an empty string.
     */
    public boolean hasPropertyEncoding() {
        return propertyEncoding != null;
    }
    
    /**
     * @param propertyFileName
     *            The propertyFileName to set.
     */
    public void setPopertyFileName(String propertyFileName) {
        this.propertyFileName = propertyFileName;
    } // setPopertyFileName

    /**
     * @return Returns the propertyFileName.
     */
    public String getPropertyFileName() {
        return propertyFileName;
    } // getPropertyFileName

    /**
     * @param remotePath
     *            The remotePath to set.
     */
    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    } // setRemotePath

    /**
     * @return Returns the remotePath.
     */
    public String getRemotePath() {
        return remotePath;
    } // getRemotePath

    /**
     * @param localPath
     *            The localPath to set.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    } // setLocalPath

    /**
     * @return Returns the localPath.
     */
    public String getLocalPath() {
        return localPath;
    } // getLocalPath

    /**
     * @param userID
     *            The userID to set.
     */
    public void setUserID(String userID) {
        this.userID = userID;
    } // setUserID

    /**
     * @return Returns the userID.
     */
    public String getUserID() {
        return userID;
    } // getUserID

    /**
     * @param passwort
     *            The passwort to set.
     */
    public void setPasswort(String passwort) {
        this.passwort = passwort;
    } // setPasswort

    /**
     * @return Returns the passwort.
     */
    public String getPasswort() {
        return passwort;
    } // getPasswort

    /**
     * Exact, case-sensitive match: "true" gives true, while "True", "yes" or null give false.
     */
    public boolean createFileIfNotExists() {

        boolean create = false;
        
        String test = getCreateIfNotExists();
        if (test != null) {
            if (test.equals("true")) {
                create= true;               
            }
        }

        return create;
    }

    /**
     * @return Returns the createIfNotExists.
     */
    public String getCreateIfNotExists() {
        return createIfNotExists;
    }

    /**
     * @param createIfNotExists The createIfNotExists to set.
     */
    public void setCreateIfNotExists(String createIfNotExists) {
        this.createIfNotExists = createIfNotExists;
    }
    
    public void setTrimValueActive(boolean val) {
        trimValueActive = val;
    }
    
    public boolean isTrimValueActive() {
        return this.trimValueActive;
    }

    public boolean isEnableTemplates() {
        return enableTemplates;
    }

    public void setEnableTemplates(String enableTemplates) {
        // Unlike createFileIfNotExists this ignores case: "TRUE" gives true, null or "1" give
        // false.
        this.enableTemplates = Boolean.valueOf(enableTemplates).booleanValue();
    }

    /**
     * Liefert die Map der TemplateDef Ids.
     * 
     * @return Map der TemplateDef Ids.
     */
    public Map getTemplateIds() {
        // Returns the stored map itself, so changes are seen by every holder, including
        // fillVarpool.
        return (Map) metaDatas.get("TEMPLATE_IDS");        
    }

    /**
     * Liefert die Map der Namen.
     * 
     * @return Map der Namen.
     */
    public Map getNames() {
        return (Map) metaDatas.get("NAMES");                
    }

    /**
     * Liefert die Map der Descriptions.
     * 
     * @return Map der Descriptions.
     */
    public Map getDescriptions() {
        return (Map) metaDatas.get("DESCS");                
    }

    public void setFilterWorkerClass(String filterWorkerClass) {
        this.filterWorkerClass = filterWorkerClass;
    }

    public String getFilterWorkerClass() {
        return filterWorkerClass;
    }
    
    public void setMacroAfterEdit(String executeMacro) {
        this.macroAfterEdit = executeMacro;
    }

    public String getMacroAfterEdit() {
        return macroAfterEdit;
    }
    
    public void setMessageAfterEdit(String messageAfterEdit) {
        this.messageAfterEdit = messageAfterEdit;
    }

    public String getMessageAfterEdit() {
        return messageAfterEdit;
    }

    /**
     * Nothing in this class fills the map; entries come only through this method.
     */
    public void putCcParameter(String name, CcParameter value) {
        this.parameterMap.put(name, value);
    }
    
    public CcParameter getCcParameter(String name) {
        // Null for a name that was never put.
        return (CcParameter) this.parameterMap.get(name);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see de.elbevia.base.parameterpool.CcElement#dump()
     */
    @Override
    public String dump() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("CcParameterDefinition:\n");
        buffer.append("Filename=").append(propertyFileName).append('\n');
        buffer.append("RemotePath=").append(remotePath).append('\n');
        buffer.append("LocalPath=").append(localPath).append('\n');
        buffer.append("UserID=").append(userID).append('\n');
        // The password is shown only as "****" when set, or as "null".
        buffer.append("Passwort=").append(passwort != null ? "****" : null).append('\n');
        buffer.append("PropertyEncoding=").append(propertyEncoding);
        buffer.append("CreateIfNotExists=").append(createIfNotExists);
        buffer.append("TrimValueActive=").append(trimValueActive);
        buffer.append("EnableTemplates=").append(enableTemplates);
        buffer.append("FilterWorkerClass=").append(filterWorkerClass);
        buffer.append("MacroAfterEdit=").append(macroAfterEdit);        
        buffer.append("MessageAfterEdit=").append(messageAfterEdit);        

        // groups comes from the superclass; each child group's dump is appended in list order.
        for (int i = 0; i < groups.size(); i++) {
            CcParameterGroup group = (CcParameterGroup) groups.get(i);
            buffer.append(group.dump());
        } // for        

        return buffer.toString();
    } // dump    

    
} // class CcParameterDefinition
