/*
 * Builds a scrollable form in which each resource-bundle key becomes one GridBagLayout row. Each
 * row holds a bold label, a data component made by a factory named in the bundle, and a connector
 * that moves the value between the component and the data objects. Values come from dataIn and are
 * saved into dataOut; when these are distinct objects the panel is undoable and may carry a border
 * checkbox that switches all rows and is stored in dataOut. A static map shared by all panels can
 * override the regex, format pattern and read-only entries. Callers construct the panel, add rows
 * with addComponentsFromRes, then call saveFieldsInObject.
 */
package net.brarara.guicontrols;

import de.elbevia.base.CcResourceBundle;
import de.elbevia.base.CheckDataObjectConsistenceEnabled;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.brarara.util.GenImage;
import net.brarara.util.GenLog;
import net.brarara.util.GenSelectableEtchedBorder;
import net.brarara.util.GuiUtil;
import net.brarara.util.StringUtil;

/**
 * <pre>
 * This class generates a Field-Input Panel.
 * It lays out the panel by using values from a ResourceBundle;
 * several entries are used to generate one component.
 *
 * ## Data
 * The Component itself is defined by &lt;Component&gt;.Component
 * Optional a mnemonic is defined with &lt;Component&gt;.Mnemonic
 *
 * ## Labels:
 * labeltext: 	&lt;Component&gt;           = Überschrift zum Feld
 * optional a ToolTiptext can be defined: &lt;Component&gt;.ToolTip
 *
 * ## Grouping
 * If an enabler name is given, an additional JCheckBox is included
 * that switches all components of the panel on or off.
 * </pre>
 */

public class EsPanelFieldInput extends EsPanel {

    /**
     * Read each time a row is built, so changing it affects only rows added afterwards, in every
     * panel. Any value other than LEFT also makes labels stretch across their column so the chosen
     * alignment becomes visible.
     */
    public static int DEFAULT_LABEL_ORIENTATION = SwingConstants.RIGHT;

    // Prefixe für Methodennamen
    public static final String SETTER_PREFIX = "set";
    public static final String GETTER_PREFIX = "get";

    // JLabel-Schriftart bold
    private static final EsFontModifier labelFontModifier = new EsFontModifier(Font.BOLD, Font.PLAIN);
    /**
     * Computed once when the class is loaded, from a fresh JLabel's default font, so the labels of
     * all panels share this single Font instance.
     */
    private static final Font labelFont = labelFontModifier.apply(new JLabel("").getFont());

    // Globales Map Objekt
    private static Map configInfos = null;

    /**
     * Created by the constructor only when an enabler descriptor could be built; otherwise it
     * stays null.
     */
    private JCheckBox groupEnabler;

    // Das ResouceBundle enthält die Daten für das Layout als Keys:Values.
    // ## Data: Komponenete.Component = listobject ...
    private ResourceBundle res;

    // Datenelement, aus dem der Enabler gelesen/auf den er gesetzt wird.
    private EsDataDescriptor enablerDescriptor;

    // Liste der Konnektoren (EsComponentDataConnector) der erzeugten Komponenten.
    private ArrayList connectors = new ArrayList(10);

    // Panel für die Anzeige der Inputfelder
    private JPanel innerPanel = new JPanel();

    // Scrollbares Panel, in dem im Normalfall die dargestellt Komponenten sind.
    private JScrollPane scrollPane = new JScrollPane(innerPanel);

    // Alignment für das Inputpanel (1 = oben).
    // Bei anderen Werten wird kein Filler hinzugefügt
    private int gridAlignement = 1;

    // Y-Pointer für Komponenten. Wird mit jeder hinzugefügten Komponente inkrementiert.
    private int currentY = 0;
    /**
     * Set once an EsPanelObjectArray row is added, because that row then takes the spare vertical
     * space and addYfiller must not add a filler. It is never reset.
     */
    private boolean dynamicYHeightFound = false;

    // Hashmaps für erzeugte Kommponenten + Labels
    private HashMap labelComponentMap = new HashMap(10);
    /**
     * Keyed by the resource component key. setDataComponentByName replaces entries here without
     * touching the layout.
     */
    private HashMap dataComponentMap = new HashMap(10);
    /**
     * Holds one connector per key; a repeated key overwrites the earlier entry here while the
     * connectors list keeps both.
     */
    private HashMap connectorMap = new HashMap(10);
    /**
     * Maps a component key to its factory, filled only when the bundle is a CcResourceBundle with
     * a validator; validateData reads it back.
     */
    private HashMap validatorInfoMap = new HashMap(10);

     // Standard Insets
    private static final Insets INSETS_FILLER = new Insets(1, 8, 0, 2);
    /**
     * Labels and full-width rows sit 8 pixels from the left edge with 2 toward the right.
     * Components keep 2 on their left and 8 on their right, which leaves a 4-pixel gap between the
     * two columns.
     */
    private static final Insets INSETS_LABEL = new Insets(1, 8, 0, 2);
    private static final Insets INSETS_COMPONENT = new Insets(1, 2, 0, 8);
    /**
     * Passed into the separator's etched border rather than used as grid insets.
     */
    private static final Insets INSETS_SEPARATOR = new Insets(1, 0, 0, 0);

    /**
     * Without a title or bundle, and with dataOut equal to dataIn, the panel is not undoable and
     * cannot get an enabler checkbox.
     */
    public EsPanelFieldInput(Object dataIn) {
        this(null, null, dataIn);
    }

    public EsPanelFieldInput(String titel, ResourceBundle res, Object dataIn) {
        this(titel, res, null, dataIn);
    }

    public EsPanelFieldInput(String titel, ResourceBundle res, EsBorderFactory bf, Object dataIn) {
        this(titel, res, bf, dataIn, null);
    }

    /**
     * Constructor
     * @param titel Panelname
     * @param res ResourceBundle
     * @param bf BorderFactory
     * @param dataIn Inputobjekt
     * @param dataOut Outputobjekt (falls Undo-Funktionalität, sonst dataIn nehmen)
     */
    public EsPanelFieldInput(String titel, ResourceBundle res, EsBorderFactory bf, Object dataIn, Object dataOut) {
        // Alignment 1 means the bottom filler row pushes all rows to the top.
        this(titel, res, bf, dataIn, dataOut, 1);
    }

    /**
     * Any alignment other than 1 leaves out the bottom filler. If no row has vertical weight,
     * GridBagLayout then centres the rows vertically.
     */
    public EsPanelFieldInput(String titel, ResourceBundle res, EsBorderFactory bf, Object dataIn, Object dataOut,
                             int alignement) {
        this(titel, res, bf, dataIn, dataOut, null, alignement);
    }

    /**
     * Same as the full constructor, with top alignment.
     */
    public EsPanelFieldInput(String titel,
                             ResourceBundle res,
                             EsBorderFactory bf,
                             Object dataIn,
                             Object dataOut,
                             String enablerName) {
        this(titel, res, bf, dataIn, dataOut, enablerName, 1);
    }

    public EsPanelFieldInput(String titel,
                             ResourceBundle res,
                             EsBorderFactory bf,
                             Object dataIn,
                             Object dataOut,
                             String enablerName,
                             int alignement) {
        // The superclass receives the title, bundle and border factory; the title is read back
        // later through this.titel by setEnablerConnection.
        super(titel, res, bf);
        this.dataIn = dataIn;
        // dataOut falls back to dataIn. This identity decides both isUndoable and whether an
        // enabler can be set up.
        this.dataOut = (dataOut != null) ? dataOut : dataIn;

        this.res = res;

        this.innerPanel.setLayout(new GridBagLayout());
        this.gridAlignement = alignement;

        // Must follow the dataIn/dataOut assignments above, because it compares the two objects
        // and reads dataIn's class.
        setEnablerConnection(enablerName);

        // Enabler-JComp einbauen.
        if (enablerDescriptor != null) {
            // Enabled oder disabled von Anfang an ?
            boolean enable = (enablerDescriptor == null) ? true : getBoolean(dataIn);

            // Erzeuge Enabler,
            // dieser wird ganz oben im Rahmen des Panels positioniert.
            groupEnabler = new JCheckBox(titel, enable);
            // Added before the layout switches to BorderLayout below; its bounds are set by hand
            // in updateGroupEnablerPos.
            this.add(groupEnabler);

            // Each toggle runs enableGroup, which first restores every field through undo, so
            // edits that have not been saved are discarded on each toggle.
            groupEnabler.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent ev) {
                    enableGroup(groupEnabler.isSelected());
                }
            });
            updateGroupEnablerPos();

            // Applies the initial state read from dataIn's enabler getter. The connector list is
            // still empty here, so the undo inside restores nothing yet.
            enableGroup(enable);

            // Dummy-Titel dem Border der Gruppe hinzufügen.
            if (getBorder() instanceof TitledBorder) {
                // Replaces the visible border title with blanks about 2.5 times the title's
                // length, so the border keeps its title gap under the checkbox that shows the real
                // text. For example, a 6-character title gives 15 spaces.
                char[] buf = new char[((titel.length() * 5) / 2)];
                Arrays.fill(buf, ' ');
                ((TitledBorder) getBorder()).setTitle(new String(buf));
            }
        }

        // The panel itself becomes a BorderLayout with the borderless scroll pane in the centre;
        // all rows go into innerPanel inside that pane.
        setLayout(new BorderLayout());
        scrollPane.setBorder(null);
        add(scrollPane, BorderLayout.CENTER);
    }

    public JPanel getInnerPanel() {
        return this.innerPanel;
    }

    /**
     * Places the checkbox at the border's left inset plus 2 pixels and at its preferred size. It
     * is raised by its font descent so it sits on the top border line.
     */
    private void updateGroupEnablerPos() {
        if (this.groupEnabler != null) {
            this.groupEnabler.setBounds(this.getBorder().getBorderInsets(this).left + 2,
                                        0 - groupEnabler.getFontMetrics(groupEnabler.getFont()).getDescent(),
                                        (int) groupEnabler.getPreferredSize().getWidth(), (int) groupEnabler.getPreferredSize()
                    .getHeight());
        }

    }

    /**
     * Applies the hand-set checkbox bounds again after each layout pass of the superclass.
     */
    public void doLayout() {
        super.doLayout();
        updateGroupEnablerPos();
    }

    /**
     * A descriptor is built only when a name is given, dataIn and dataOut are distinct objects and
     * a title exists. If building it throws, the error is logged and the descriptor stays null, so
     * no checkbox appears.
     */
    public void setEnablerConnection(String enablerName) {
        if ((enablerName != null) && (this.dataIn != this.dataOut) && (this.titel != null)) {
            try {
                enablerDescriptor = new EsDataDescriptor(dataIn.getClass(), enablerName);
            } catch (Exception ex) {
                GenLog.dumpException(ex, "", false, true);
                enablerDescriptor = null;
            }
        }
    }

    /**
     * Acts only when a checkbox exists, which at construction requires distinct data objects, so
     * the undo call does not reach its not-undoable branch there. It enables or disables every
     * child of innerPanel, labels and separators included.
     */
    private void enableGroup(boolean enabled) {
        try {
            if (this.groupEnabler != null) {
                this.undo();
                for (int i = 0; i < innerPanel.getComponentCount(); i++) {
                    innerPanel.getComponent(i).setEnabled(enabled);
                }
                // setSelected runs only when the box disagrees. The listener's re-entry then finds
                // the two states equal and stops.
                if (enabled != this.groupEnabler.isSelected()) {
                    this.groupEnabler.setSelected(enabled);
                }
            }
        } catch (Exception ex) {
            GenLog.dumpException(ex, "", false, true);
        }

    }

    /**
     * Static and shared by every panel. It must be set before rows are built, because the regex,
     * format-pattern and read-only lookups read it only while a row is created.
     */
    public static void setConfigInfos(final Map configInfos) {
        EsPanelFieldInput.configInfos = configInfos;
    }

    /** Einbau einer Komponente ohne Labeldefinition in Spalte 2 der vorherigen Zeile */
    public EsPanelFieldInput addComponent(Component comp) {
        // Steps back one row so comp lands in column 2 beside the last row's component, then
        // restores currentY. For example, after three rows currentY is 3 and comp gets gridy 2.
        currentY--;
        GridBagConstraints cbc = new GridBagConstraints();
        cbc.insets = INSETS_LABEL;
        cbc.gridx = 2;
        cbc.gridy = currentY;
        cbc.gridheight = 1;
        cbc.gridwidth = 1;
        cbc.anchor = GridBagConstraints.NORTHWEST;
        cbc.weightx = 0;
        cbc.weighty = 0;
        cbc.fill = GridBagConstraints.HORIZONTAL;
        innerPanel.add(comp, cbc);
        currentY++;
        return this;
    }

    /**
     * Einbau einer Datenkomponente in der Resourcebundlebeschreibung.
     * Die Labelkommponente wird hiebei links von der Datenkomponente eingebaut.
     * Hat die Datenkommponente flexible x/y-Dimensionen, so wird je nach Layouthint
     * der Komponente das Layout angepaßt.
     */

    private void addDataComponent(Component labelComponent, Component dataComponent) {
        GridBagConstraints lbc = new GridBagConstraints();
        GridBagConstraints cbc = new GridBagConstraints();

        // Standarddaten erzeugen (Insets+Layout-Grundeinstellungen)
        lbc.insets = INSETS_LABEL;
        lbc.gridx = 0;
        lbc.gridheight = 1;
        lbc.gridwidth = 1;
        lbc.anchor = GridBagConstraints.NORTHWEST;
        lbc.weightx = 0;
        lbc.weighty = 0;
        if (DEFAULT_LABEL_ORIENTATION != SwingConstants.LEFT) {
            // macht nur Sinn wenn nicht left orientiert
            lbc.fill = GridBagConstraints.HORIZONTAL;
        }
        cbc.insets = INSETS_COMPONENT;
        cbc.gridx = 1;
        cbc.gridheight = 1;
        cbc.anchor = GridBagConstraints.NORTHWEST;
        // Labels take column 0 and data components column 1. Only data components get horizontal
        // weight, so column 1 receives all extra width.
        cbc.weightx = 1;
        cbc.weighty = 0;

        // Only these four field types carry a layout hint. Other types keep fill NONE unless a
        // later branch sets it.
        if ((dataComponent instanceof EsTextField)
            || (dataComponent instanceof EsRemoteFileField)
            || (dataComponent instanceof EsFileNameField)
            || (dataComponent instanceof EsDateEntryWithChooser)) {
            long Xhint = 0;
            if (dataComponent instanceof EsTextField) {
                Xhint = ((EsTextField) dataComponent).getLayoutHint();
            }
            if (dataComponent instanceof EsRemoteFileField) {
                Xhint = ((EsRemoteFileField) dataComponent).getLayoutHint();
            }
            if (dataComponent instanceof EsFileNameField) {
                Xhint = ((EsFileNameField) dataComponent).getLayoutHint();
            }
            if (dataComponent instanceof EsDateEntryWithChooser) {
                Xhint = ((EsDateEntryWithChooser) dataComponent).getLayoutHint();
            }

            // The bits are tested in this order, so a hint containing both-fill wins over the
            // single directions. A hint with none of them leaves fill at NONE.
            if ((Xhint & EsComponentFactory.LAYOUTHINT_FILLBOTH) == EsComponentFactory.LAYOUTHINT_FILLBOTH) {
                cbc.fill = GridBagConstraints.BOTH;
            } else if ((Xhint & EsComponentFactory.LAYOUTHINT_FILLHORIZONTAL) == EsComponentFactory.LAYOUTHINT_FILLHORIZONTAL) {
                cbc.fill = GridBagConstraints.HORIZONTAL;
            } else if ((Xhint & EsComponentFactory.LAYOUTHINT_FILLVERTICAL) == EsComponentFactory.LAYOUTHINT_FILLVERTICAL) {
                cbc.fill = GridBagConstraints.VERTICAL;
            }
        }
        // An object array takes all vertical weight and fills both ways. The flag stops addYfiller
        // from adding a filler that would compete for that space.
        if (dataComponent instanceof EsPanelObjectArray) {
            cbc.fill = GridBagConstraints.BOTH;
            cbc.weighty = 1;
            dynamicYHeightFound = true;
        }

        // GridY = currentY
        lbc.gridy = cbc.gridy = currentY;

        // Wenn keine Kommpenente zum Anzeigen da ist, wird ein Separator eingefügt
        if ((labelComponent == null) && (dataComponent == null)) {
            // Both parts are also null for a null item or when the factory step throws. Such rows
            // appear as an empty label with an etched line spanning both columns.
            JLabel lab = new JLabel("");
            lab.setBorder(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createEmptyBorder(4, 0, 4, 0),
                            new GenSelectableEtchedBorder(EtchedBorder.LOWERED, INSETS_SEPARATOR)));
            lbc.gridwidth = 2;
            lbc.fill = GridBagConstraints.HORIZONTAL;

            innerPanel.add(lab, lbc);
        } else {

            // A component without a label spans both columns with label insets. This applies to
            // EsHtmlString rows and to rows whose label step threw.
            if (labelComponent == null) {
                cbc.gridx = 0;
                cbc.gridwidth = 2;
                cbc.insets = INSETS_LABEL;
                cbc.fill = GridBagConstraints.HORIZONTAL;
                innerPanel.add(dataComponent, cbc);
            } else {
                innerPanel.add(labelComponent, lbc);
                // Text areas stretch only sideways, while object arrays keep filling both ways.
                if (dataComponent instanceof EsTextArea) {
                    cbc.fill = GridBagConstraints.HORIZONTAL;
                } else if (dataComponent instanceof EsPanelObjectArray) {
                    cbc.fill = GridBagConstraints.BOTH;
                }
                innerPanel.add(dataComponent, cbc);
            }
        }
        // Every call takes exactly one row, separators included.
        currentY++;
    }


    // Y-Füller am unteren Bildrand einbauen.
    private void addYfiller() {
        // Nur bei Ausrichtung oben und ohne y-flexible Komponente einbauen
        if ((gridAlignement == 1) && !dynamicYHeightFound) {

            // Filler gridy = 99 mit weight(x,y) = 0,1
            GridBagConstraints lbc = new GridBagConstraints();
            lbc.insets = INSETS_FILLER;
            lbc.gridx = 0;
            // Placed at row 99 so it lies below the built rows as long as fewer than 99 exist.
            // With zero size and weighty 1 it absorbs all spare height and keeps the rows at the
            // top.
            lbc.gridy = 99;
            lbc.gridheight = 1;
            lbc.gridwidth = 1;
            lbc.anchor = GridBagConstraints.NORTHWEST;
            lbc.weightx = 0;
            lbc.weighty = 1;
            lbc.fill = GridBagConstraints.VERTICAL;

            JLabel j = new JLabel("");
            Dimension d = new Dimension(0, 0);
            j.setPreferredSize(d);
            j.setMinimumSize(d);
            j.setMaximumSize(d);

            innerPanel.add(j, lbc);
        }
    }

    /**
     * Empty strings are skipped, null items become separator rows, EsHtmlString items become
     * full-width rows, and any other type is ignored. Afterwards the bottom filler is added.
     */
    public EsPanelFieldInput addComponentsFromRes(ResourceBundle res, Object[] items) {
        this.res = res;
        for (int i = 0; i < items.length; i++) {
            if ((items[i] instanceof String) || (items[i] == null)) {
                if ((items[i] instanceof String) && (((String) items[i]).length() < 1)) {
                    continue;
                }
                // A null key reaches addComponentFromRes, which builds nothing for it and
                // therefore lays out a separator.
                addComponentFromRes(res, (String) items[i]);
            } else {
                if (items[i] instanceof EsHtmlString) {
                    addDataComponent(null, ((EsHtmlString) items[i]).getDisplayComponent());
                }
            }
        }
        addYfiller();

        // New rows are created enabled; this call brings them in line with the current checkbox
        // state.
        if (this.groupEnabler != null) {
            enableGroup(groupEnabler.isSelected());
        }
        return this;
    }

    /**
     * Any exception inside the try below is logged and swallowed, and whatever exists by then is
     * still laid out. If the factory step failed, both parts are null and a separator appears. If
     * a later step failed, the data component is shown full width without its label.
     */
    public EsPanelFieldInput addComponentFromRes(ResourceBundle res, String componentKey) {

        EsComponentFactory cfactory;
        EsComponentDataConnector connector;

        JComponent labelComponent = null;

        // Datenfelder
        JComponent dataComponent = null;

        if (componentKey != null) {
           try {
                String mydomain = null;
                try {
                    // A missing Domain entry makes getString throw. The exception is ignored and
                    // null is passed as the domain to the lookups below.
                    mydomain = res.getString(componentKey + ".Domain");
                } catch (Exception ex) {
                    // Domain ist optional
                }

                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpDebugMessage("Try to Create Component: <" + componentKey + ">");
                }

                // Component-Factory generieren
                cfactory = (EsComponentFactory) GuiUtil.getResource(res, componentKey, mydomain, ".Component", null);

                // Erzeuge Datenfeldkommponente
                cfactory.setResourceBundle(res);
                // The component is built from the bundle and the values of dataIn.
                dataComponent = cfactory.createComponent(res, dataIn);

                // Erzeuge Connector, damit die Dateninhalte aktualisiert werden können.
                connector = new EsComponentDataConnector(dataIn, dataOut, dataComponent, componentKey, cfactory);

                // Check ob regularExpr gesetzt werden muß
                computeRegEx(dataComponent, res, componentKey);
                // Check ob FormatPattern gesetzt werden muß
                computeFormatPattern(dataComponent, res, componentKey);

                // Wenn es eine Triggerkomponente ist, bei der das Triggerdatenfeld aktiv ist,
                if ((dataComponent instanceof EsTriggeredComponent) && connector.isDataTriggered()) {
                    // Registriere Dies bei der Komponente, die getriggert wird
                    ((EsTriggeredComponent) dataComponent).setTriggerFor(this, connector.getDataDescriptor());
                }
                // Registered before the label work, so a later exception in this block still
                // leaves the connector in the save and undo list.
                connectors.add(connector);

                // Erzeuge Labelkomponente
                String labelString;
                labelString = GuiUtil.getResource(res, componentKey, mydomain, "", "").toString();
                if (labelString == null) {
                    labelString = "";
                }

                // A text "Name" becomes "Name:", while an empty text stays empty so no lone colon
                // appears.
                final String labelTextWithColon = (labelString.length() == 0) ? "" : labelString + ":";

                // The label is skipped by focus traversal, so keyboard focus moves only between
                // data components.
                final JLabel label = new JLabel(labelTextWithColon) {
                    public boolean isFocusTraversable() {
                        return false;
                    }
                };

                label.setHorizontalAlignment(DEFAULT_LABEL_ORIENTATION);
                label.setFont(labelFont);

                // Check for Mnemonic?
                String mnemonicString = (String) GuiUtil.getResource(res, componentKey, mydomain, ".Mnemonic", "");
                // Only the first character of the Mnemonic entry is used.
                if (mnemonicString.length() > 0) {
                    label.setDisplayedMnemonic(mnemonicString.charAt(0));
                }
                // For a combo box the label targets the editor's component, so the mnemonic
                // focuses the editing field inside the combo box.
                if (dataComponent instanceof JComboBox) {
                    label.setLabelFor(((JComboBox) dataComponent).getEditor().getEditorComponent());
                } else {
                    label.setLabelFor(dataComponent);
                }
                // check if this field is an required-fied
                int minLen = StringUtil.string2int(GuiUtil.getResource(res, componentKey, mydomain, ".MinInputLen", "0").toString());
                // Pflichtfelder im Label mit einem Stern kennzeichnen
                if (minLen > 0) {
                    // A positive MinInputLen marks the field as required with a star icon. For
                    // example, "3" shows the star and sets a minimum of 3 on text fields and
                    // editable combo boxes below.
                    label.setIcon(GenImage.iconFactory("11-Stern-Rot.gif"));
                }
                // Falls EsTextFeld, dann gleich die eingaben begrenzen
                if (dataComponent instanceof EsTextField) {
                    // The maximum is applied only when positive; the default 0 leaves the field's
                    // own setting untouched.
                    int maxLen = StringUtil.string2int(GuiUtil.getResource(res, componentKey, mydomain, ".MaxInputLen",
                                                                           "0").toString());
                    if (maxLen > 0) {
                        ((EsTextField) dataComponent).setMaxInputLen(maxLen);
                    }
                    if (minLen > 0) {
                        ((EsTextField) dataComponent).setMinInputLen(minLen);
                    }
                }
                if ((dataComponent instanceof EsEditableComboBox)&&(minLen>0)) {
                        ((EsEditableComboBox)dataComponent).setMinInputLen(minLen);
                }

                // Falls ein Classenname für ein Custumerchecking hinterlegt wurde,
                // so wird dieser TestPatern erzeugt
                Object checkDataClass = GuiUtil.getResource(res, componentKey, mydomain, ".CheckDataClass", null);
                // The named class is loaded and created through its no-argument constructor. A
                // class that is not an EsCheckInputDataEnabled throws, and the row then falls into
                // the catch below without its label.
                if (checkDataClass != null) {
                    Object userClass = Class.forName(checkDataClass.toString()).newInstance();
                    if (userClass instanceof EsCheckInputDataEnabled) {
                        connector.setCheckDataInstance((EsCheckInputDataEnabled) userClass);
                    } else {
                        throw new Exception("class " + checkDataClass + " is not instance of EsCheckInputDataEnabled.");
                    }
                }

                labelComponent = label;

                // Setze Abstand des Labels zu den anderen Objekten den Selben Wert
                // wie im eingebauten Component
                Insets insets = dataComponent.getInsets();
                // Copies the data component's top and bottom insets into an empty border so the
                // label text lines up vertically with the component's content.
                labelComponent.setBorder(BorderFactory.createEmptyBorder(insets.top, 0, insets.bottom, 0));

                // ToolTip für Labelcomponent
                Object toolTip = GuiUtil.getResource(res, componentKey, mydomain, ".ToolTip", null);
                labelComponent.setToolTipText((toolTip == null) ? null : toolTip.toString());

                // Check if readonly is defined
                if (isReadOnlyField(res, componentKey)) {
                    // Read-only rows disable both label and component; text areas are additionally
                    // made non-editable.
                    labelComponent.setEnabled(false);
                    if (dataComponent instanceof EsTextArea) {
                        setTextfieldEditable(dataComponent, false);
                    }
                    dataComponent.setEnabled(false);
	            }

                if ((componentKey != null) && (connector != null)) {
                    connectorMap.put(componentKey, connector);
                }

                // Besonderheiten bei validation.
                if (res instanceof CcResourceBundle) {
                    // The factory is kept only when validation is configured, so that validateData
                    // can hand it to the validator.
                    if (((CcResourceBundle) res).getValidator() != null) {
                        this.validatorInfoMap.put(componentKey, cfactory);
                    }
                }
	        } catch (Exception e) {
	            // The exception is logged but not rethrown; the row is still added below with
	            // whatever was created.
	            GenLog.dumpException(e, "", false, true);
	        }
        }

        // Speicher Label+DataComponent, falls zu einem späterem Zeitpunkt darauf
        // lesend oder ändernd darauf zugegriffen werden muß.
        if ((componentKey != null) && (labelComponent != null)) {
            labelComponentMap.put(componentKey, labelComponent);
        }

        // Stored even when the label step failed, so getDataComponentByName still finds a
        // component that is shown without a label.
        if ((componentKey != null) && (dataComponent != null)) {
            dataComponentMap.put(componentKey, dataComponent);
        }

        // Label und Datenfeld ins Layout einbauen
        addDataComponent(labelComponent, dataComponent);

        return this;
    }

    /**
     * The static config map is checked first under "<base name>.<key>.Regex", then the bundle's
     * own "<key>.Regex". The first non-null value is set, and nothing changes when neither exists.
     * For example, bundle class a.Labels_de and key zip give a.Labels.zip.Regex.
     */
    private void computeRegEx(final JComponent dataComponent, final ResourceBundle res, final String componentKey) {
        if (dataComponent instanceof RegexEnabled) {
            final RegexEnabled regexEnabledComponent = (RegexEnabled) dataComponent;

	        // Falls configvalues gesetzt wurde, wird hier nach ".Regex" gesucht,
	        // falls gefunden, wird dieser Wert gesetzt.
	        // Dort können zentral Input-Patterns für Felder hinterlegt werden.
	        // (Eintrag: <BaseName>.<componentKey>.Regex)
	        // Fehlt der Eintrag, wird normal in der Resource nach $componentKey.Regex gesucht.

            if (configInfos != null) {
                final String key = getBaseName(res) + "." + componentKey + ".Regex";
                final Object regex = configInfos.get(key);
                if (regex != null) {
                    regexEnabledComponent.setRegularExpr(regex.toString());
                    return;
	            }
            }

            // The bundle lookup passes no domain, unlike the label lookups in addComponentFromRes.
            final Object regex = GuiUtil.getResource(res, componentKey, null, ".Regex", null);
            if (regex != null) {
                regexEnabledComponent.setRegularExpr(regex.toString());
	        }
        }

    }


    /**
     * Uses the same two-level lookup as computeRegEx, with the FormatPattern suffix and
     * setFormatPattern.
     */
    private void computeFormatPattern(final JComponent dataComponent, final ResourceBundle res, final String componentKey) {
        if (dataComponent instanceof FormatPatternEnabled) {
            final FormatPatternEnabled formatPatternEnabledComponent = (FormatPatternEnabled) dataComponent;

            // Falls configvalues gesetzt wurde, wird hier nach ".FormatPattern" gesucht,
            // falls gefunden, wird dieser Wert gesetzt.
            // Dort können zentral Input-Patterns für Felder hinterlegt werden.
            // (Eintrag: <BaseName>.<componentKey>.FormatPattern)
            // Fehlt der Eintrag, wird normal in der Resource nach $componentKey.FormatPattern gesucht.

            if (configInfos != null) {
                final String key = getBaseName(res) + "." + componentKey + ".FormatPattern";
                final Object formatPattern = configInfos.get(key);
                if (formatPattern != null) {
                    formatPatternEnabledComponent.setFormatPattern(formatPattern.toString());
                    return;
                }
            }

            final Object formatpattern = GuiUtil.getResource(res, componentKey, null, ".FormatPattern", null);
            if (formatpattern != null) {
                formatPatternEnabledComponent.setFormatPattern(formatpattern.toString());
            }
        }
    }


    /**
     * Uses the same precedence for ReadOnly: a config-map value, even false, wins over the bundle.
     * With neither entry present the field is editable.
     */
    private boolean isReadOnlyField(final ResourceBundle res, final String componentKey) {
        if (configInfos != null) {
            final String key = getBaseName(res) + "." + componentKey + ".ReadOnly";
            final Object obj = configInfos.get(key);
            if (obj != null) {
                return detectBooleanValue(obj);
            }
        }

        return detectBooleanValue(GuiUtil.getResource(res, componentKey, null, ".ReadOnly", null));

    }


    /**
     * A Boolean is used as is, and integer text is true unless it is 0, so "2" is true. Any other
     * text is true only for "true", ignoring case, and null is false.
     */
    private boolean detectBooleanValue(final Object obj) {
        if (obj != null) {
            if (obj instanceof Boolean) {
                return ((Boolean) obj).booleanValue();
            }
            try {
                final int number = Integer.parseInt(obj.toString());
                return (number != 0) ? true : false;
            } catch (Exception ex) {
                return new Boolean(obj.toString()).booleanValue();
            }
        }
        return false;
    }


    /**
     * Cuts the bundle's class name at its last underscore: a.Labels_de_DE becomes a.Labels_de, and
     * a.Labels stays unchanged. A null bundle or any exception gives an empty prefix.
     */
    private String getBaseName(final ResourceBundle res) {
        try {
            if (res == null) {
                return "";
            }
            String baseName = res.getClass().getName();
            final int pos = baseName.lastIndexOf("_");
            if (pos > -1) {
                baseName = baseName.substring(0, pos);
            }
            return baseName;
        } catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpExceptionError("EsPanelFieldInput.getBaseName", ex);
            }
            return "";
        }
    }


    /**
     * Reads the enabler flag through the descriptor's getter. A null or non-Boolean result, or a
     * getter that throws, gives false, so the checkbox then starts unticked.
     */
    private boolean getBoolean(Object obj) {
        boolean b = false;
        try {
            b = ((Boolean) enablerDescriptor.invokeGetterMethod(obj)).booleanValue();
        } catch (Exception ex) {
            b = false;
        }
        return b;
    }

    /**
     * Refreshes each connector's component in creation order through the no-argument
     * moveDataToComponent. The first exception stops the loop and propagates.
     */
    public void copyIn2Out() throws Exception {
        for (int i = 0; i < connectors.size(); i++) {
            ((EsComponentDataConnector) connectors.get(i)).moveDataToComponent();
        }
    }

    /**
     * Requires dataIn and dataOut to be distinct objects; otherwise an unchecked exception is
     * thrown.
     */
    public void undo() throws Exception {
        if (isUndoable()) {
            copyIn2Out();
        } else {
            throw new RuntimeException("Panel does not support undo");
        }
    }

    /**
     * Connectors are saved in creation order and each is validated right after its save, so the
     * first failure stops the rest. Then dataOut's consistency check runs, and finally the
     * checkbox state is written to dataOut as a Boolean.
     */
    public void saveFieldsInObject() throws Exception {
            // Holds the connector being processed so the handlers below can point at its
            // component. If the consistency check or the enabler setter fails, it still refers to
            // the last connector.
            EsComponentDataConnector con = null;
            try {
                for (int i = 0; i < connectors.size(); i++) {
                    con = (EsComponentDataConnector) connectors.get(i);
                    con.saveDataFromComponent();

                    // Prüfe ob es was besonderes zu prüfen gibt.
                    validateData(con);

                }
                checkDataAfterSaveFromComponent();

                // Speichere den Status des Enablers, um später
                // wieder mit dem gleichen Status zu starten.
                if (this.enablerDescriptor != null) {
                    enablerDescriptor.invokeSetterMethod(dataOut, new Boolean(groupEnabler.isSelected()));
                }
            }  catch (InvocationTargetException ex) {
                // Hat diese Komponente ein Eltern-Tabulator ?
                // Dann wird er angezeigt und die entsprechende Komponente auf
                // Fehlerstatus gesetzt.
                this.handleErrorConditionOnTabbedPane(con != null ? con.getComponent() : null);
                // Reflection wraps the exception thrown by the invoked method. Its cause is
                // rethrown when it is an Exception; otherwise the wrapper itself is rethrown.
                Throwable t = ex.getTargetException();
                GenLog.dumpErrorMessage("EsPanelFieldInput.saveFieldsInObject.InvocationTargetException");
                if ((t != null) && (t instanceof Exception)) {
                    throw (Exception) t;
                }
                throw ex;

            } catch (Exception ex) {
                // Other failures are logged only at debug trace level, then surfaced on the tab
                // like above and rethrown unchanged.
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(ex);
                }

                // Hat diese Komponente ein Eltern-Tabulator ?
                // Dann wird er angezeigt und die entsprechende Komponente auf
                // Fehlerstatus gesetzt.
                this.handleErrorConditionOnTabbedPane(con != null ? con.getComponent() : null);
                throw ex;
            }
        }


    /** Check Data for consistence, if the interface CheckDataObjectConsistence is implemented */
    private void checkDataAfterSaveFromComponent() throws Exception{
        // Runs once, after all fields have been saved, and only on dataOut.
        if (this.dataOut instanceof CheckDataObjectConsistenceEnabled) {
            ((CheckDataObjectConsistenceEnabled)this.dataOut).checkConsistence();
        }
    }

    private void validateData(EsComponentDataConnector con) throws Exception {

        // Validation happens only for a CcResourceBundle that has a validator.
        if (res instanceof CcResourceBundle) {
            CcResourceBundle resource = (CcResourceBundle) res;

            // Dann will sie validiert werden, falls es eine Valeditkomponente ist
            if (resource.getValidator() != null) {
                EsPanelFieldInputValidator validator = resource.getValidator();
                EsDataDescriptor ed = con.getDataDescriptor();
                String fieldname = ed.getFieldName();
                // The factory was stored by component key but is looked up by the descriptor's
                // field name, so the validator receives null unless both names are equal.
                EsComponentFactory cfactory = (EsComponentFactory) validatorInfoMap.get(fieldname);
                // Einer Valeditkomponente nochmals dem Feld und dem entsprechenden Wert übergeben
                validator.validate(res, fieldname, cfactory, con.getDataFromComponent());
            }
        }
    }

   /**
    * If the parent is a JTabbedPane showing another tab, this tab is selected; text fields and
    * editable combo boxes then get the error state and the method returns without moving focus. In
    * every other case focus is requested on the component, and any exception from that, such as
    * with a null component, is ignored.
    */
   private void handleErrorConditionOnTabbedPane(final Component component) {
        try {
            if (this.getParent() instanceof JTabbedPane) {
                final JTabbedPane tab = (JTabbedPane) this.getParent();
                if (tab.getSelectedComponent() != this) {
                    tab.setSelectedComponent(this);
                    if (component instanceof EsTextField) {
                        ((EsTextField) component).setErrorState();
                        return;
                    }
                    if (component instanceof EsEditableComboBox) {
                        ((EsEditableComboBox) component).setErrorState();
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            // Ignorieren
            GenLog.dumpException(ex);
        }

        // Versuche fokus auf die Komponente zu setzen.
        try {
            component.requestFocus();
        } catch (Exception ex) {
            // Ignorieren
        }
    }

    /**
     * Passes dataOut explicitly to every connector, so the components show its values.
     */
    public void reloadSavedFields() throws Exception {
        for (int i = 0; i < connectors.size(); i++) {
            ((EsComponentDataConnector) connectors.get(i)).moveDataToComponent(dataOut);
        }
    }

    /**
     * Compares by identity, so two equal but distinct objects still count as undoable.
     */
    public boolean isUndoable() {
        return dataIn != dataOut;
    }

    // Adds an Focuslistener to all Datacomponents.
    public void addFocusListenerToAllDataComponents(FocusListener fl) {
        // Only components created from the bundle have connectors. Components added through
        // addComponent or from EsHtmlString get no listener.
        for (int i = 0; i < connectors.size(); i++) {
            ((EsComponentDataConnector) connectors.get(i)).getComponent().addFocusListener(fl);
        }
    }

    /**
     * Keyed by component key. A null result means the key was never built or its label step
     * failed.
     */
    public final Component getLabelComponentByName(final String name) {
        return (Component) labelComponentMap.get(name);
    }

    public final Component getDataComponentByName(final String name) {
        return (Component) dataComponentMap.get(name);
    }

    /**
     * Replaces only the map entry and returns the previous one; the layout and the connector keep
     * the old component.
     */
    public final Component setDataComponentByName(final String name, final Component c) {
        return (Component) dataComponentMap.put(name, c);
    }

    public final EsComponentDataConnector getDataConnector(final String name) {
        return (EsComponentDataConnector) connectorMap.get(name);
    }

    /**
     * innerPanel is still null while the superclass constructor runs, because field initialisers
     * run after super(...), hence the check.
     */
    public void setBackground(Color c) {
        super.setBackground(c);
        if (this.innerPanel != null) {
            this.innerPanel.setBackground(c);
        }
    }

    public JCheckBox getGroupEnabler() {
        return this.groupEnabler;
    }

    /**
     * Covers every child of innerPanel, labels and separators included, but not the group
     * checkbox; text areas also get their editability toggled. Unlike enableGroup, it does not
     * restore values first.
     */
    public void setComponentsEnabled(boolean enable) {
        try {
            if (innerPanel != null) {
                for (int i = 0; i < innerPanel.getComponentCount(); i++) {
                    if (innerPanel.getComponent(i) instanceof EsTextArea) {
                        ((EsTextArea) innerPanel.getComponent(i)).getJTextArea().setEditable(enable);

                    }
                    innerPanel.getComponent(i).setEnabled(enable);
                }
            }
        } catch (Exception ex) {
            GenLog.dumpException(ex, "", false, true);
        }

    }

    /**
     * Replaces both data objects and refreshes every component from the new dataOut. Unlike the
     * constructor, dataOut is not defaulted to dataIn here, and the enabler descriptor is kept as
     * it was.
     */
    public void setNewData(Object dataIn, Object dataOut) throws Exception {
        this.dataIn = dataIn;
        this.dataOut = dataOut;
        this.reloadSavedFields();
    }

    public void setParentEsDialog(EsDialog parent) {
        super.setParentEsDialog(parent);
    }

    /**
     * Acts only on EsTextArea; other components are left unchanged.
     */
    public void setTextfieldEditable(JComponent component, boolean editable) {
        if (component instanceof EsTextArea) {
            ((EsTextArea) component).getJTextArea().setEditable(editable);
        }

    }

}
