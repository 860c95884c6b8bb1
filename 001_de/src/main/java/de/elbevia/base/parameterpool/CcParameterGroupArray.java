/*
 * Models a parameter group that can stand for a table of repeated element groups: when isArray()
 * is false, the overriding methods that test it hand off to the superclass, otherwise they work on
 * a list of element groups cloned from this group. Elements come from setProperties, which clones
 * one group per numeric index found in property keys, and from createNewObjectArrayElement, which
 * the table component reaches through the factory passed to it in createInputFieldDesc.
 * fillVarpool stores the current elements in loadParameterGroups, and updateProperties compares
 * against that snapshot to report removed elements to the change listener, so fillVarpool must run
 * before updateProperties. When saving and checking, elements are renumbered from startIndex in
 * their sorted order.
 */
package de.elbevia.base.parameterpool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

import net.brarara.guicontrols.EsComponentFactory;
import net.brarara.util.GenLog;
import net.brarara.util.GenObjectArrayElementFactory;
import net.brarara.util.GenObjectArrayEnabled;
import net.brarara.util.GenParameterProperties;

/**
 * Eine Gruppe der Parameterdatenbasis ist eine formatierte Seitenstruktur
 * Gruppen können in Gruppen geschachtelt werden
 * <p>Title: CcParameterGroupArray.java</p>
 * <p>Description:  Liste von Gruppen in einem Register als Tabelle dargestellt</p>
 */
public class CcParameterGroupArray
    extends CcParameterGroup
    implements GenObjectArrayElementFactory {

    /**
     * Attribute names recognised by addAttribute; they are compared with equals, so the separate
     * String instances do not matter.
     */
    private static final String ATTR_LINES = new String("lines");
    private static final String ATTR_ZERO_BASED = new String("zero-based");
    private static final String ATTR_DELETE_ALLOWED = new String("delete-allowed");
    private static final String ATTR_CREATE_ALLOWED = new String("create-allowed");
    private static final String ATTR_EDIT_ALLOWED = new String("edit-allowed");

    private static final String ATTR_LIST_FORMATTER = new String("list-formatter");

    private static final String ATTR_SHOW_DELETE = new String("show-delete");
    private static final String ATTR_SHOW_CREATE = new String("show-create");
    private static final String ATTR_SHOW_EDIT = new String("show-edit");

    /**
     * Shared by all instances and only ever incremented, so each array gets its own instanceID,
     * starting at 1, which keeps its GUI field names distinct.
     */
    private static int instanceCounter = 0;

    private final ArrayList parameterGroups = new ArrayList();
    /**
     * Suffix for the next element id; it starts at 1, or at 0 when zero-based, and setProperties
     * moves it past the highest loaded index.
     */
    private int nextIndex = 1;
    private final int instanceID;
    /**
     * Row count handed twice to the table component; defaults to 5 unless a "lines" attribute
     * parses.
     */
    private int arrayLines = 5;
    /**
     * Lowest element index accepted when loading, and the base used to number elements when saving
     * and checking.
     */
    private int startIndex = 1;
    /**
     * Snapshot of the elements taken in fillVarpool; updateProperties compares it with the current
     * list to find deleted elements.
     */
    private CcParameterGroup[] loadParameterGroups = null;
    private boolean deleteIsAllowed = true;
    private boolean createIsAllowed = true;
    private boolean editIsAllowed = true;
    /**
     * One formatter per view column, in viewID order; a null entry stands for an empty position in
     * the attribute.
     */
    private String[] listFormatters = null;

    private boolean showDelete = true;
    private boolean showCreate = true;
    private boolean showEdit = true;

    /**
     * Erzeugt ein Array von Gruppen
     */
    public CcParameterGroupArray() {
        // Incremented before it is read, so the first instance gets ID 1.
        instanceCounter++;
        instanceID = instanceCounter;
    }

    /**
     * Erzeugt aus der uebergebenen Definition ein Array von Gruppen
     * @param def CcParameterDefinition
     */
    public CcParameterGroupArray(CcParameterDefinition def) {
        super(def);
        instanceCounter++;
        instanceID = instanceCounter;
    }

    /**
     * Erzeugt ein neues Array Element
     * Das uebergebene Objekt ist nicht relevant
     * @param obj Object (nicht relevant)
     * @return GenObjectArrayEnabled
     * @throws Exception
     */
    public GenObjectArrayEnabled createNewObjectArrayElement(Object obj) throws
        Exception {

        // An element is a clone of this group with the array flag off and an id of the array id
        // plus the running index. For example, id "tab" with nextIndex 3 gives "tab.3" and leaves
        // nextIndex at 4. It is then filled with no prefix and no dud parameters.
        String id = getId();
        if (id != null) {

            CcParameterGroup p = (CcParameterGroup) super.clone();
            p.setArray(false);
            p.setId(id + "." + nextIndex);
            nextIndex++;
            p.fillVarpool(null, null);
            return p;

        }
        else {
            throw new RuntimeException(
                "CcParameterGroupArray.createNewObjectArrayElement: id=null");
        }

    }

    /**
     * Fuegt ein Attribut hinzu
     * @param attrName String
     * @param attrValue String
     */
    public void addAttribute(String attrName, String attrValue) {

        // A value that does not parse leaves arrayLines unchanged; the exception is dumped in full
        // at debug level and logged as an error otherwise.
        if (attrName.equals(ATTR_LINES)) {
            try {

                arrayLines = Integer.parseInt(attrValue);

            }
            catch (Exception e) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(e);
                }
                else {
                    GenLog.dumpExceptionError("CcParameterGroupArray.addAttribute",
                        e);
                }
            }
        }

        // Only "true", ignoring case, switches to zero-based numbering; any other value keeps the
        // current start.
        if (attrName.equals(ATTR_ZERO_BASED)) {

            if (attrValue.equalsIgnoreCase("true")) {

                nextIndex = 0;
                startIndex = 0;

            }

        }

        // The allowed flags can only be switched off: any value other than "false", ignoring case,
        // leaves the flag as it was.
        if (attrName.equals(ATTR_DELETE_ALLOWED)) {

            if (attrValue.equalsIgnoreCase("false")) {

                deleteIsAllowed = false;

            }

        }

        if (attrName.equals(ATTR_CREATE_ALLOWED)) {

            if (attrValue.equalsIgnoreCase("false")) {

                createIsAllowed = false;

            }

        }

        if (attrName.equals(ATTR_EDIT_ALLOWED)) {

            if (attrValue.equalsIgnoreCase("false")) {

                editIsAllowed = false;

            }

        }

        if (attrName.equals(ATTR_LIST_FORMATTER)) {

            setListFormatters(attrValue);

        }

        // The show flags use Boolean.parseBoolean, so any value other than "true", ignoring case,
        // sets them to false, unlike the allowed flags.
        if (attrName.equals(ATTR_SHOW_DELETE)) {

            showDelete  = Boolean.parseBoolean(attrValue);

        }

        if (attrName.equals(ATTR_SHOW_CREATE)) {

            showCreate = Boolean.parseBoolean(attrValue);

        }

        if (attrName.equals(ATTR_SHOW_EDIT)) {

            showEdit = Boolean.parseBoolean(attrValue);

        }

        // Every attribute, including the ones handled above, is also passed on to the superclass.
        super.addAttribute(attrName, attrValue);

    }

    /**
     * Erzeugt Feldbezeichnungen der Benutzerschnittstelle
     *
     * Ein ContainerField und ein InputField einfuegen
     * Input Field = XXX (1)
     * Tooltip = Name des Feldes bzw. Id wenn kein Name vorhanden ist
     * fuer jeden Parameter der Liste
     * ContainerField = ValueX (X=1,2,3) (2)
     * Feldbezeichnung
     * Maske
     * Die Reihenfolge im Container richtet sich nach den ViewID's
     * @param fields Place Table: <Feldnummer>=<XXX|ValueX>, Titel=Titel, Maske=Maske...
     *
     */
    public void createInputFieldDesc(CcParameterResFields fields) {

        // A non-array group builds ordinary field descriptions and skips the subgroup loop at the
        // end as well.
        if (!isArray()) {

            super.createInputFieldDesc(fields);
            return;
        }

        String name = getName();
        if (name == null) {
            name = getId();
        }

        if (name != null) {

            String[] fieldArgs = new String[0];
            String[] viewArgs = new String[0];

            // The view ID is a comma-separated list of parameter ids that become the table
            // columns. For instance, instanceID 2 with "a,b" gives the fields ViewValue201 and
            // ViewValue202 for the ids a and b. Tokens are not trimmed, so a space after a comma
            // stays part of the id matched below.
            String id = getViewID();
            if (id != null && id.trim().length() > 0) {

                StringTokenizer st = new StringTokenizer(id, ",");

                // Both counts are taken before any token is consumed, so the two arrays have the
                // same length.
                fieldArgs = new String[st.countTokens()];
                viewArgs = new String[st.countTokens()];

                for (int i = 0; i < fieldArgs.length; ++i) {

                    // Field names start at instanceID*100+1, so up to 99 columns stay inside this
                    // instance's block of numbers.
                    fieldArgs[i] = "ViewValue" + (instanceID * 100 + i + 1);
                    viewArgs[i] = st.nextToken();

                }

            }

            // The whole array appears as a single field, which getParameterNames also returns. Its
            // tooltip is the description, or else the name, and its component is built with this
            // object as the element factory.
            fields.add("CcParameterGroupsInArray" + instanceID, "");

            fields.add("CcParameterGroupsInArray" + instanceID + ".ToolTip",
                       getDescription() == null ? name : getDescription());

            fields.add(
                "CcParameterGroupsInArray" + instanceID + ".Component",
                new EsComponentFactory(EsComponentFactory.ES_OBJECT_ARRAY,
                                       "XXXXXXXXXXXXXXXXXXXXX", null, name,
                                       getClass().getName(),
                                       new String[0],
                                       fieldArgs, listFormatters, arrayLines, arrayLines,
                                       deleteIsAllowed, createIsAllowed, editIsAllowed,
                                       this));

            for (int i = 0; i < fieldArgs.length; ++i) {

                name = null;
                String maske = null;

                // Finds the parameter with the column's id to take its name as the column title,
                // and its list mask, or else its mask. With no match the title is empty and no
                // mask is added.
                for (int j = 0; j < parameters.size(); ++j) {

                    CcParameter p = (CcParameter) parameters.get(j);

                    String parameterId = p.getId();
                    if (viewArgs[i].equals(parameterId)) {

                        name = p.getName();
                        maske = p.getListMask() != null ? p.getListMask() : p.getMask();
                        break;

                    }
                }

                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpDebugMessage("createInputFieldDesc: " +
                                            fieldArgs[i] + " Title=" + name);
                }

                fields.add(fieldArgs[i], fieldArgs[i]);
                fields.add(fieldArgs[i] + ".Titel", name != null ? name : "");
                if (maske != null) {
                    fields.add(fieldArgs[i] + ".Maske", maske);
                }

            }

        }

        // Nun die Untergruppen in die Parameterliste schreiben
        for (int i = 0; i < groups.size(); ++i) {

            // Nested subgroups still describe their own fields, even when this array had neither a
            // name nor an id.
            CcParameterGroup o = (CcParameterGroup) groups.get(i);
            o.createInputFieldDesc(fields);
        }

    }


    /**
     * Liefert die Ersatznamen des Parameters
     *
     * @return Array von Strings mit den Namen fuer die Maske
     */
    public String[] getParameterNames() {

        if (!isArray()) {

            return super.getParameterNames();

        }

        // An array exposes only one name, the field that holds the whole table.
        String[] ret = new String[1];
        ret[0] = "CcParameterGroupsInArray" + instanceID;
        return ret;

    }

    /**
     * Liefert die Namen des Parameters
     *
     * @return Object[] mit den Namen fuer die Maske
     */
    public Object[] getParameterNamesForGui() {

        if (!isArray()) {

            return super.getParameterNamesForGui();

        }

        // The GUI also sees only the single array field, not the element names.
        return getParameterNames();

    }

    /**
     * Parameter in der Varpool verwalten
     *
     * @param v CcParameterVarpool
     */
    public void setVarpool(CcParameterVarpool v) {

        // Registers this object in the varpool under the first name from getParameterNames before
        // the superclass handles it. For a non-array group, that is the first of the superclass
        // names.
        if (v != null) {

            String[] parameterNames = getParameterNames();
            if (parameterNames != null && parameterNames.length > 0) {

                v.setCcParameterGroupArray(parameterNames[0], this);

            }

        }

        super.setVarpool(v);

    }

    /**
     * In das eigene Properties Feld speichern
     * @param prop GenParameterProperties
     * @param groupName String
     */
    public void setProperties(GenParameterProperties prop,
                              String groupName) {

        if (!isArray()) {

            super.setProperties(prop, groupName);
            return;

        }

        // Both branches load the group's own properties; the array branch then also builds the
        // elements.
        super.setProperties(prop, groupName);

        String idString = getId();
        if (idString != null) {

            if (groupName == null) {

                groupName = new String();

            }

            String localGroupName;

            // Builds the array's full prefix. For example, group "cfg" with id "tab" gives
            // "cfg.tab", and an empty id keeps "cfg".
            if (idString.length() > 0) {

                if (groupName.length() > 0) {

                    groupName += ".";

                }
                localGroupName = groupName + idString;

            }
            else {

                localGroupName = groupName;

            }

            String name = localGroupName;

            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("setProperties: ID=" + name);
            }

            // The TreeSet drops duplicate indices and sorts them, so each index yields one element
            // and the elements are created in ascending order.
            TreeSet treeSet = new TreeSet();
            Enumeration e = prop.keys();
            while (e.hasMoreElements()) {

                String o = e.nextElement().toString();
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpDebugMessage("setProperties: key=" + o + " ID=" +
                                            name);
                }

                // Only keys exactly one level below an index are counted. With name "cfg.tab" (2
                // tokens, anzahlTrenner 1), the key "cfg.tab.3.x" has 4 = 1+3 tokens. The loop
                // skips "cfg" and "tab" and reads 3, while "cfg.tab.3.sub.x" has the wrong count
                // and is ignored.
                if (o.startsWith(name + ".")) {

                    StringTokenizer st = new StringTokenizer(name, ".");
                    int anzahlTrenner = st.countTokens();
                    if (anzahlTrenner > 0) {

                        --anzahlTrenner;

                    }

                    st = new StringTokenizer(o, ".");

                    // Die erste Zahl nach einem Tokentrenner muss sein
                    if (st.countTokens() == anzahlTrenner + 3) {

                        for (int i = 0; i < anzahlTrenner + 1; ++i) {

                            st.nextToken();

                        }

                        try {

                            Integer i = new Integer(st.nextToken());
                            // Indices below startIndex are ignored. A token that is not a number
                            // throws and moves on to the next key.
                            if (i.intValue() >= startIndex) {

                                treeSet.add(i);

                            }
                            st.nextToken();

                        }
                        catch (NumberFormatException ex) {

                            continue;

                        }

                    }

                }

            }

            // parameterGroups is not cleared here, so each call adds to the elements already in
            // the list.
            Integer[] ziffern = (Integer[]) treeSet.toArray(new Integer[0]);

            for (int i = 0; i < ziffern.length; ++i) {

                try {

                    CcParameterGroup group = (CcParameterGroup) super.clone();
                    group.setArray(false);
                    group.setId(name + "." + ziffern[i]);
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpDebugMessage("Name=" + name + "." +
                                                ziffern[i]);

                    }

                    // Because the indices arrive in ascending order, nextIndex ends one past the
                    // highest. For example, keys for 1 and 4 give the elements cfg.tab.1 and
                    // cfg.tab.4 and set nextIndex to 5.
                    nextIndex = ziffern[i].intValue() + 1;
                    parameterGroups.add(group);

                }
                catch (CloneNotSupportedException ex) {

                    throw new RuntimeException(ex.toString());

                }

            }

        }

    }

    /**
     * Interne Methode zum Fuellen der Parameter
     *
     * Gruppendaten aus der Parameterliste an einem temporaeren Ort speichern
     *
     * @param parameterPrefix String Namensprefix zum Laden der Parameter
     * @param dudParameters Map Dud-Parameter, die uebernommen werden sollen
     * @throws Exception
     */
    public void fillVarpool(String parameterPrefix,
                            Map dudParameters) throws Exception {

        // The elements in the array at this moment become the snapshot for later deletion checks.
        // Each element is filled without a prefix, since its id already holds the full path.
        if (!isArray()) {

            super.fillVarpool(parameterPrefix, dudParameters);
            return;

        }

        CcParameterGroup[] p = getCcParameterGroupsInArray();
        loadParameterGroups = p;

        for (int i = 0; i < p.length; ++i) {

            // Only a true display-id flag is passed down; elements keep their own setting when
            // this group's flag is false.
            if (isDisplayIdAtTooltip()) {

                p[i].setDisplayIdAtTooltip(isDisplayIdAtTooltip());

            }

            p[i].fillVarpool(null, dudParameters);
        }

    }

    /**
     * Methode zum Laden der Parameter aus Anzeigevariablen
     *
     * * Gruppendaten aus der Anzeigevariablen Parameterliste speichern
     */
    public void evaluateGui() {

        if (!isArray()) {

            super.evaluateGui();
            return;

        }

        // Each element reads its own values back from the GUI fields.
        CcParameterGroup[] p = getCcParameterGroupsInArray();
        for (int i = 0; i < p.length; ++i) {

            p[i].evaluateGui();

        }

    }

    /**
     * Gruppendaten in der Parameterliste speichern
     *
     * @param groupName String
     * @param names ArrayList
     * @throws Exception
     */
    public void updateProperties(String groupName,
                                 ArrayList names) throws Exception {

        if (!isArray()) {
            super.updateProperties(groupName, names);
            return;
        }

        if (groupName == null) {

            groupName = new String();

        }

        String idString = getId();
        if (idString != null && idString.length() > 0) {

            // For example, group "cfg." with id "tab" becomes "cfg.tab.", and elements are then
            // written as "cfg.tab.1.", "cfg.tab.2." and so on with startIndex 1.
            groupName += idString;
            groupName += ".";

        }

        ArrayList localNames = new ArrayList();
        CcParameterGroup[] p = getCcParameterGroupsInArray();

        // Abspeichern der geloeschten Gruppen
        if (CcParameter.getParamChangedListener() != null &&
            p.length < loadParameterGroups.length) {

            // A deletion is detected only when fewer elements exist than in the snapshot from
            // fillVarpool, and only when a change listener is set.
            fireChangeEvent(p);

        }

        for (int i = 0; i < p.length; ++i) {

            // Elements are numbered by their sorted position, not by their ids. An element loaded
            // as index 4 that now comes second is saved under index startIndex+1.
            p[i].updateProperties(groupName + (i + startIndex) + ".",
                                  localNames);

            // Abspeichern der Gruppennamen in den GenParameterProperties
            GenParameterProperties params = this.getProperties();
            Iterator iter = localNames.iterator();
            while (iter.hasNext()) {

                // localNames holds the names that element i wrote; they are appended to the
                // properties' group array in order.
                String name = iter.next().toString();

                // Name in Properties merken
                params.addNameToGroupArray(name);
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpDebugMessage("GroupNames: Name=<" + name + ">");
                }

            }

            // Eintrag, der das Ende anmarkiert
            String endSign = "@@@###***~~~***###@@@";
            // A fixed marker closes each element's run of names in the group array.
            params.addNameToGroupArray(endSign);

            // Cleared so that the next element's list holds only its own names.
            localNames.clear();

        }

    }

    /**
     * Prueft die Gueltigkeit der Gui-Elemente
     *
     * @param parameterPrefix String
     * @param messages ArrayList
     * @throws Exception
     */
    public void checkGuiValues(String parameterPrefix,
                               ArrayList messages) throws Exception {

        if (!isArray()) {

            super.checkGuiValues(parameterPrefix, messages);
            return;

        }

        if (parameterPrefix == null) {

            parameterPrefix = new String();

        }

        String idString = getId();
        if (idString != null && idString.length() > 0) {

            // Uses the same prefix and numbering as updateProperties, so messages point at the
            // positions the values will be saved under.
            parameterPrefix += idString;
            parameterPrefix += ".";

        }

        CcParameterGroup[] p = getCcParameterGroupsInArray();
        for (int i = 0; i < p.length; ++i) {

            p[i].checkGuiValues(parameterPrefix + (i + startIndex) + ".",
                                messages);

        }

    }

    /**
     * Liefert die innerhalb des Arrays eingebundenen Objekte
     * @return CcParameterGroup[]
     */
    public CcParameterGroup[] getCcParameterGroupsInArray() {

        // Sorts the list in place with the elements' natural ordering, so saving, checking and the
        // GUI all see the same order. The returned array is new, but the element objects are
        // shared with the list.
        Collections.sort(parameterGroups);
        return (CcParameterGroup[]) parameterGroups.toArray(new
            CcParameterGroup[0]);

    }

    /**
     * Setzt die Liste der eingebundenen Parametergruppen
     * @param p CcParameterGroup[]
     */
    public void setCcParameterGroupsInArray(CcParameterGroup[] p) {

        // Replaces the whole list; null leaves it empty.
        parameterGroups.clear();
        if (p != null) {

            for (int i = 0; i < p.length; ++i) {

                parameterGroups.add(p[i]);

            }

        }

    }

    /**
     * Speichert einen Formatierungsstring für die einzelnen Viewid-Spalten
     * @param listFormatters String
     */
    public void setListFormatters(String listFormatters) {

        if (listFormatters != null) {

            // Delimiters are returned as tokens so an empty position yields a null formatter, e.g.
            // "a;;b" gives a, null, b and "a;" gives a, null.
            StringTokenizer st = new StringTokenizer(listFormatters, ";", true);
            ArrayList list = new ArrayList();
            String prev = ";";

            while (st.hasMoreTokens()) {

                String p = st.nextToken();
                if (!p.equals(";")) {
                    list.add(p);
                }
                else if (prev.equals(";")) {
                    list.add(null);
                }
                prev = p;

            }
            // A trailing separator adds a final null only when something was collected. A lone ";"
            // yields null, null, ";a" yields null, a, and an empty string yields an empty array. A
            // null argument keeps the previous formatters.
            if (prev.equals(";") && list.size() > 0) {
                list.add(null);
            }
            this.listFormatters = (String[]) list.toArray(new String[0]);

        }

    }

    /**
     * Feuert das Change-Event
     * @param p CcParameterGroup[]
     */
    private void fireChangeEvent(CcParameterGroup[] p) {

        CcParameterChangedListener l = CcParameter.getParamChangedListener();

        // Each snapshot element with no equal element among the current ones counts as deleted.
        for (int i = 0; i < loadParameterGroups.length; ++i) {

            boolean gefunden = false;
            for (int j = 0; j < p.length; ++j) {

                if (loadParameterGroups[i].equals(p[j])) {

                    gefunden = true;
                    break;

                }

            }

            if (!gefunden) {

                String[] ids = loadParameterGroups[i].getParameterNames();
                String[] values = loadParameterGroups[i].getLoadValues();
                // Each parameter of a deleted element is reported with its loaded value and null
                // as the new value; names and values are paired by position.
                for (int j = 0; j < values.length; ++j) {

                    l.parameterChanged(ids[j], values[j], null);

                }

            }

        }

    }

    /**
     * Liefert createIsAllowed
     * @return boolean
     */
    public boolean isCreateIsAllowed() {
        return createIsAllowed;
    }

    /**
     * Liefert editIsAllowed
     * @return boolean
     */
    public boolean isEditIsAllowed() {
        return editIsAllowed;
    }

    /**
     * Liefert deleteIsAllowed
     * @return boolean
     */
    public boolean isDeleteIsAllowed() {
        return deleteIsAllowed;
    }

    /**
     * Reflects the show-delete attribute, which is separate from the delete permission in
     * isDeleteIsAllowed.
     */
    public boolean isShowDelete() {
        return showDelete;
    }

    public boolean isShowCreate() {
        return showCreate;
    }

    public boolean isShowEdit() {
        return showEdit;
    }
}
