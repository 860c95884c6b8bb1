package de.elbevia.base.script;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>
 * Beschreibt den Gruppennamen, den Scriptnamen
 * sowie Zusatzdaten
 * </p>
 */
public class ScriptDescription implements Serializable
{
    /**
     * The value 0x80000000 is Integer.MIN_VALUE; it serves as a filter value for getAllScripts and
     * is never produced by createType.
     */
    public static final int SCRIPT_TYPE_ALL = 0x80000000;
    public static final int SCRIPT_TYPE_EXCEPTION = -1;

    public static final int SCRIPT_TYPE_UNKNOWN = 0;
    public static final int SCRIPT_TYPE_HTML = 1;
    public static final int SCRIPT_TYPE_GROOVLET_REPORT = 2;
    public static final int SCRIPT_TYPE_JOB = 3;

    private String name;
    private String groupName;
    private ScriptFile scriptFile;
    private int scriptType = SCRIPT_TYPE_UNKNOWN;
    private Map metaData;

    /**
     * Kreiert ein Script-Description Objekt.
     */
    public ScriptDescription()
    {
        super();
    }

    /**
     * Kreiert ein Script-Description Objekt.
     *
     * @param name
     * @param groupName
     * @param scriptFile
     * @param scriptType
     */
    public ScriptDescription(String name, String groupName, ScriptFile scriptFile, int scriptType)
    {
        this.name = name;
        this.groupName = groupName;
        this.scriptFile = scriptFile;
        this.scriptType = scriptType;
    }

    /**
     * Kreiert ein Script-Description Objekt.
     *
     * @param name
     * @param groupName
     * @param scriptFile
     * @param type       z.B. 'html'
     */
    public ScriptDescription(String name, String groupName, ScriptFile scriptFile, String type)
    {
        this.name = name;
        this.groupName = groupName;
        this.scriptFile = scriptFile;
        this.scriptType = createType(type);
    }

    /**
     * Konvertiert den String in einen int
     *
     * @param type z.B. 'report'
     * @return
     */
    private int createType(String type)
    {
        // Matching ignores case; null or unrecognized text gives SCRIPT_TYPE_UNKNOWN.
        if ("html".equalsIgnoreCase(type))
        {
            return SCRIPT_TYPE_HTML;
        }
        else
        {
            if ("report".equalsIgnoreCase(type))
            {
                return SCRIPT_TYPE_GROOVLET_REPORT;
            }
            else if ("job".equalsIgnoreCase(type))
            {
                return SCRIPT_TYPE_JOB;
            }
            else
            {
                return SCRIPT_TYPE_UNKNOWN;
            }
        }
    }

    /**
     * Method isValid
     *
     * @return
     */
    public boolean isValid()
    {
        // Only the types 1 to 3 count as valid; UNKNOWN, EXCEPTION and ALL are all zero or below.
        return this.scriptType > SCRIPT_TYPE_UNKNOWN;
    }


    /**
     * Setzt die Zusatzdaten (z.B. 'name', 'group', 'type').
     *
     * @param metaData
     */
    public void setMetaData(Map metaData)
    {
        this.metaData = metaData;
    }


    /**
     * Liefert die Zusatzdaten.
     *
     * @return null = keine Zusatzdaten vorhanden
     */
    public Map getMetaData()
    {
        return metaData;
    }


    /**
     * Liefert den Namen des Scriptes.
     *
     * @return z.B. 'RequestRouteXX'
     */
    public String getName()
    {
        // Metadata entries "name", "group" and "type" take priority over the constructor values
        // whenever they are not null.
        if (metaData != null && metaData.get("name") != null)
        {
            return metaData.get("name").toString();
        }
        return name;
    }

    /**
     * Liefert den Namen der Gruppe.
     *
     * @return null oder z.B. 'reports'
     */
    public String getGroupName()
    {
        if (metaData != null && metaData.get("group") != null)
        {
            return metaData.get("group").toString();
        }
        return groupName;
    }

    /**
     * Liefert das Script.
     *
     * @return
     */
    public ScriptFile getScriptFile()
    {
        return scriptFile;
    }

    /**
     * Liefert den Typ.
     *
     * @return z.B SCRIPT_TYPE_GROOVLET_REPORT
     */
    public int getScriptType()
    {
        if (metaData != null && metaData.get("type") != null)
        {
            // The type text in the metadata is reparsed on every call; an unrecognized value gives
            // UNKNOWN even when the stored type is valid.
            return createType(metaData.get("type").toString());
        }
        else
        {
            return scriptType;
        }
    }

    /**
     * Method toString
     *
     * @return
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer(64);

        sb.append("ScriptDescription: ").append("name=").append(getName())
                .append(" group=").append(getGroupName())
                .append(" file=").append(getScriptFile())
                .append(" type=").append(getScriptType());

        return sb.toString();
    }


    /**
     * Method isHtmlEnabled
     *
     * @return
     */
    public boolean isHtmlEnabled()
    {
        final int scriptType = getScriptType();
        return SCRIPT_TYPE_HTML == scriptType || SCRIPT_TYPE_GROOVLET_REPORT == scriptType;
    }
}
