/*
 * Builds an editor for a GenMatcherDefinition: two check boxes (all must match, ignore case) above
 * a scrolling list of rule rows, each row holding an attribute combo, an operator combo and a
 * value field. processDialog puts the panel into an EsDialog whose actions add a rule row or
 * remove the last one. The widgets of each row sit at the same index in four parallel lists, which
 * addRule extends and deleteLastRule shortens together. saveFieldsInObject copies the widget state
 * into the shared matcherDefinition, and getDokumentParameter runs it before asking that
 * definition for the parameter.
 */
package net.brarara.guicontrols;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import net.brarara.util.GenAction;
import net.brarara.util.GenDate;
import net.brarara.util.GenDokument;
import net.brarara.util.GenDokumentParameterProvider;
import net.brarara.util.GenMatcherDefinition;
import net.brarara.util.GenMatcherMemberMatcher;
import net.brarara.util.StringUtil;

/**
 * Panel um eine GenMatcherDefinition entgegen zu nehmen
 */
public class EsPanelGenericMatcher extends EsPanel implements GenDokumentParameterProvider
{
  private static final transient ResourceBundle guiControlRes = ResourceBundle.getBundle("net.brarara.guicontrols.Res");
  private static final transient ResourceBundle utilRes = ResourceBundle.getBundle("net.brarara.util.Res");

  /**
   * Each entry pairs a display text with a match type and a negate flag, so "greater or equal" is
   * stored as negated LESS_THAN and "less or equal" as negated GREATER_THAN. addRule fills the
   * operator combo in array order, and saveFieldsInObject indexes this array with the combo's
   * getInt value, so reordering entries changes which operator a saved row gets.
   */
  public static final OperatorMapper[] OP_MAPPER = { new OperatorMapper(utilRes.getString("OpEnthaelt"), GenMatcherMemberMatcher.MATCH_CONTAINS, false),
                                                            new OperatorMapper(utilRes.getString("OpEnthaeltNicht"), GenMatcherMemberMatcher.MATCH_CONTAINS, true),
                                                            new OperatorMapper(utilRes.getString("OpGleich"), GenMatcherMemberMatcher.MATCH_EQUALS, false),
                                                            new OperatorMapper(utilRes.getString("OpUngleich"), GenMatcherMemberMatcher.MATCH_EQUALS, true),
                                                            new OperatorMapper(utilRes.getString("OpBeginntMit"), GenMatcherMemberMatcher.MATCH_FROM_BEGIN, false),
                                                            new OperatorMapper(utilRes.getString("OpBeginntNichtMit"), GenMatcherMemberMatcher.MATCH_FROM_BEGIN, true),
                                                            new OperatorMapper(utilRes.getString("OpGroesserAls"), GenMatcherMemberMatcher.MATCH_GREATER_THAN, false),
                                                            new OperatorMapper(utilRes.getString("OpGroesserOderGleich"), GenMatcherMemberMatcher.MATCH_LESS_THAN, true),
                                                            new OperatorMapper(utilRes.getString("OpKleinerAls"), GenMatcherMemberMatcher.MATCH_LESS_THAN, false),
                                                            new OperatorMapper(utilRes.getString("OpKleinerOderGleich"), GenMatcherMemberMatcher.MATCH_GREATER_THAN, true) };

  private static final EsFontModifier labelFontModifier = new EsFontModifier(Font.BOLD, 0);
  /**
   * Bold variant of the default JLabel font, built once when the class loads and shared by the
   * three column headers.
   */
  private static final Font labelFont = labelFontModifier.apply(new JLabel("").getFont());

  private ResourceBundle res;
  private GenMatcherDefinition matcherDefinition;
  /**
   * names and displayNames are parallel: the attribute combo shows displayNames, and its getInt
   * value is used as an index into names when saving.
   */
  private String[] names;
  private String[] displayNames;

  private JCheckBox cbAllMustMatch;
  private JCheckBox cbIgnoreCase;
  private JPanel rulesMainPanel;
  private JScrollPane spRules;
  /**
   * Index i in rulePanels, ruleAttributes, ruleOperators and ruleValues always belongs to the same
   * rule row; elements are stored untyped and cast on read.
   */
  private ArrayList rulePanels = new ArrayList();
  private ArrayList ruleAttributes = new ArrayList();
  private ArrayList ruleOperators = new ArrayList();
  private ArrayList ruleValues = new ArrayList();

/**
 * EsPanelGenericMatcher Konstruktor
 * @param res java.util.ResourceBundle
 * @param name String
 * @param matcherDefinition GenMatcherDefinition
 * @param names String[]
 * @param allMustMatchEnabed boolean
 * @param allMustMatchSelected boolean
 * @param ignoreCaseEnabled boolean
 * @param ignoreCaseSelected boolean
 */
public EsPanelGenericMatcher(ResourceBundle res, String name, GenMatcherDefinition matcherDefinition, String[] names, boolean allMustMatchEnabed, boolean allMustMatchSelected, boolean ignoreCaseEnabled, boolean ignoreCaseSelected)
{
  super(StringUtil.getStringFromResource(res, name), guiControlRes, EsBorderFactory.H1_BORDER);

  this.setLayout(new BorderLayout());

  this.res = res;
  this.matcherDefinition = matcherDefinition;

  // A null list is treated as empty, which leaves the attribute combo with no entries.
  if (names == null) names = new String[0];

  // Namen und zugehörige Anzeigenamen übernehmen
  this.names = new String[names.length];
  this.displayNames = new String[names.length];
  // The names are copied into a new array, and each display name is looked up in res under that
  // name.
  for (int i = 0; i < this.names.length; i++)
  {
    this.names[i] = names[i];
    this.displayNames[i] = StringUtil.getStringFromResource(res, names[i]);
  }

  this.cbAllMustMatch = new JCheckBox(guiControlRes.getString("AllMustMatch"), allMustMatchSelected);
  // A disabled check box keeps its initial selection, and saveFieldsInObject still reads it.
  if (!allMustMatchEnabed) this.cbAllMustMatch.setEnabled(false);
  this.cbIgnoreCase = new JCheckBox(guiControlRes.getString("IgnoreCase"), ignoreCaseSelected);
  if (!ignoreCaseEnabled) this.cbIgnoreCase.setEnabled(false);
  // One row with as many columns as components and a 50-pixel horizontal gap between the two check
  // boxes.
  JPanel checkBoxPanel = new JPanel(new GridLayout(1, 0, 50, 0));
  checkBoxPanel.add(this.cbAllMustMatch);
  checkBoxPanel.add(this.cbIgnoreCase);

  this.rulesMainPanel = new JPanel();
  this.rulesMainPanel.setLayout(new BoxLayout(this.rulesMainPanel, BoxLayout.Y_AXIS));

  JPanel aligningRulesMainPanel = new JPanel(new BorderLayout());
  // Placing the row list at NORTH keeps the rows stacked at the top of the viewport at their
  // preferred height instead of spreading them over the whole scroll area.
  aligningRulesMainPanel.add(this.rulesMainPanel, BorderLayout.NORTH);

  this.spRules = new JScrollPane(aligningRulesMainPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  // The scroll area is as wide as the check box row and as tall as twelve preferred text-field
  // heights.
  this.spRules.setPreferredSize(new Dimension(checkBoxPanel.getPreferredSize().width, 12 * new EsTextField().getPreferredSize().height));

  // The header uses the same three-column grid as each rule row, so the header labels line up with
  // the columns below.
  JPanel columnHeaderPanel = new JPanel(new GridLayout(0, 3));
  columnHeaderPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
  JLabel label = new JLabel(this.guiControlRes.getString("Datenfeld"), SwingConstants.CENTER); label.setFont(labelFont);
  columnHeaderPanel.add(label);
  label = new JLabel(this.guiControlRes.getString("Operator"), SwingConstants.CENTER); label.setFont(labelFont);
  columnHeaderPanel.add(label);
  label = new JLabel(this.guiControlRes.getString("Wert"), SwingConstants.CENTER); label.setFont(labelFont);
  columnHeaderPanel.add(label);

  JPanel rulesFullPanel = new JPanel(new BorderLayout());
  rulesFullPanel.add(columnHeaderPanel, BorderLayout.NORTH);
  rulesFullPanel.add(this.spRules, BorderLayout.CENTER);

  JPanel borderPanel = new JPanel(new BorderLayout());
  borderPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
  borderPanel.add(rulesFullPanel, BorderLayout.CENTER);

  JPanel internalPanel = new JPanel(new BorderLayout());
  internalPanel.add(checkBoxPanel, BorderLayout.NORTH);
  internalPanel.add(borderPanel, BorderLayout.CENTER);

  this.add(internalPanel, BorderLayout.CENTER);
}

/**
 * Creates a new definition named parameterName and a panel that fills it, then opens the dialog;
 * the definition is reachable afterwards only through that panel.
 */
public static void showDialog(Frame parentFrame, String dialogTitle, String genericMatcherParamName, ResourceBundle parameterRes, String parameterName, String[] namensmenge, boolean allMustMatchEnabled, boolean allMustMatchSelected, boolean ignoreCaseEnabled, boolean ignoreCaseSelected, GenAction[] additionalActions)
{
  // Benötigte Objekte erzeugen
  GenMatcherDefinition genericMatcherDefinition = new GenMatcherDefinition(parameterName);
  EsPanelGenericMatcher panelGenericMatcher = new EsPanelGenericMatcher(parameterRes, genericMatcherParamName, genericMatcherDefinition, namensmenge, allMustMatchEnabled, allMustMatchSelected, ignoreCaseEnabled, ignoreCaseSelected);

  // entsprechenen Dialog damit aufrufen
  panelGenericMatcher.processDialog(parentFrame, dialogTitle, parameterRes, additionalActions);
}

public void processDialog(Frame parentFrame, String dialogTitle, ResourceBundle parameterRes, GenAction[] additionalActions)
{
  if (additionalActions == null) additionalActions = new GenAction[0];
  // Three fixed actions come first and the caller's actions follow; with two additional actions
  // the array has length 5 and they land at indices 3 and 4.
  GenAction[] actions = new GenAction[additionalActions.length + 3];
  EsDialog dialog = new EsDialog(dialogTitle, parameterRes, parentFrame, false, this);
  actions[0] = dialog.getDefaultCancelAction();
  actions[1] = new GenAction("RegelZufuegen", this.guiControlRes)
                   {
                     public void actionPerformed(ActionEvent e)
                     {
                       EsPanelGenericMatcher.this.addRule();
                     }
                   };
  actions[2] = new GenAction("RegelLoeschen", this.guiControlRes)
                   {
                     public void actionPerformed(ActionEvent e)
                     {
                       EsPanelGenericMatcher.this.deleteLastRule();
                     }
                   };
  for (int i = 3; i < actions.length; i++) actions[i] = additionalActions[i - 3];
  dialog.addActions(actions, 1);
  dialog.processDialog(true);
  this.addRule();
}

/**
 * Builds one row, appends its three widgets to their lists in column order, lays it out and
 * scrolls to it, then records the panel; with no names the attribute combo is empty.
 */
public void addRule()
{
  JPanel rulePanel = new JPanel(new GridLayout(0, 3));
  rulePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

  EsEditableComboBox dfValueSelect = new EsEditableComboBox("XXXXXXXX", this.displayNames);
  rulePanel.add(dfValueSelect); this.ruleAttributes.add(dfValueSelect);

  String[] opTextList = new String[OP_MAPPER.length];
  for (int i = 0; i < opTextList.length; i++) opTextList[i] = OP_MAPPER[i].text;
  EsEditableComboBox opValueSelect = new EsEditableComboBox("XXXXXXXX", opTextList);
  rulePanel.add(opValueSelect); this.ruleOperators.add(opValueSelect);

  EsTextField matchValue = new EsTextField("XXXXXXXX");
  rulePanel.add(matchValue); this.ruleValues.add(matchValue);

  EsDialog.applyEsGuiPropertiesToDynamicCreatedChild(rulePanel);
  this.rulesMainPanel.add(rulePanel);
  // Validating before getSize gives the new row a real size, which scrollRectToVisible needs to
  // bring it into view.
  this.rulesMainPanel.validate();
  this.spRules.validate();
  Dimension rulePanelSize = rulePanel.getSize();
  rulePanel.scrollRectToVisible(new Rectangle(0, 0, rulePanelSize.width, rulePanelSize.height));

  // The panel is recorded last, after its widgets, so rulePanels.size() again matches the length
  // of the other three lists.
  this.rulePanels.add(rulePanel);
  // Höhe der Regelzeile auf die bevorzugte Höhe begrenzen
  rulePanel.setMaximumSize(new Dimension(rulePanel.getMaximumSize().width, rulePanel.getPreferredSize().height));

  // Focus goes to the value field of the new row.
  matchValue.requestFocus();
}

/**
 * Removes the last row from all four lists at the same index and from the row container; does
 * nothing when no rows exist.
 */
public void deleteLastRule()
{
  if (this.rulePanels.size() > 0)
  {
    int indexOfRuleToDelete = this.rulePanels.size() - 1;
    JPanel rulePanelToDelete = (JPanel)this.rulePanels.get(indexOfRuleToDelete);
    this.ruleAttributes.remove(indexOfRuleToDelete);
    this.ruleOperators.remove(indexOfRuleToDelete);
    this.ruleValues.remove(indexOfRuleToDelete);
    this.rulePanels.remove(indexOfRuleToDelete);
    this.rulesMainPanel.remove(rulePanelToDelete);
    this.rulesMainPanel.validate();
    this.spRules.validate();
    this.spRules.repaint();

    // Focus moves to the value field of the row that is now last; when the removed row was the
    // only one (index 0), focus is left alone.
    if (indexOfRuleToDelete > 0) ((JComponent)this.ruleValues.get(indexOfRuleToDelete - 1)).requestFocus();
  }
}

/**
 * Any exception while saving or building the parameter is passed to EsDialog.handleExceptions, and
 * null is returned instead of a parameter.
 */
public String getDokumentParameter(GenDokument dokument)
{
  try
  {
    this.saveFieldsInObject();
    return this.matcherDefinition.getDokumentParameter(dokument);
  }
  catch (Exception e)
  {
    EsDialog.handleExceptions(e);
    return null;
  }
}

/**
 * Replaces the definition's four arrays with new ones sized to the current row count, so zero rows
 * yields empty arrays, and fills them row by row from the widgets.
 */
public void saveFieldsInObject() throws Exception
{
  this.matcherDefinition.allMustMatch = this.cbAllMustMatch.isSelected();
  this.matcherDefinition.ignoreCase = this.cbIgnoreCase.isSelected();

  int ruleCount = this.rulePanels.size();
  this.matcherDefinition.memberName = new String[ruleCount];
  this.matcherDefinition.matchType = new int[ruleCount];
  this.matcherDefinition.negate = new boolean[ruleCount];
  this.matcherDefinition.matchValues = new Object[ruleCount];

  for (int i = 0; i < ruleCount; i++)
  {
    // The attribute combo's getInt value indexes names, which holds the same order as the
    // displayNames given to the combo.
    this.matcherDefinition.memberName[i] = this.names[((EsEditableComboBox)this.ruleAttributes.get(i)).getInt()];
    OperatorMapper opMapper = OP_MAPPER[((EsEditableComboBox)this.ruleOperators.get(i)).getInt()];
    this.matcherDefinition.matchType[i] = opMapper.operatorIndex;
    this.matcherDefinition.negate[i] = opMapper.negate;
    // The component factory is looked up in res under the key "<memberName>.Component"; a missing
    // key, a value of another type or a failing GenDate conversion all end in the catch.
    try
    {
      // Komponententyp 10 des gewählten Datenfelds: Wert als GenDate übernehmen
      if (((EsComponentFactory)this.res.getObject(this.matcherDefinition.memberName[i] + ".Component")).getComponentType() == EsComponentFactory.ES_DATE_ENTRY)
        this.matcherDefinition.matchValues[i] = new GenDate(((EsTextField)this.ruleValues.get(i)).getText());
      else
        this.matcherDefinition.matchValues[i] = ((EsTextField)this.ruleValues.get(i)).getText();
    }
    catch (Exception e)
    {
      // Fallback: the raw text of the value field is stored as the match value.
      this.matcherDefinition.matchValues[i] = ((EsTextField)this.ruleValues.get(i)).getText();
    }
  }
}

/**
 * Nothing is copied here; the panel keeps no separate input and output state.
 */
public void copyIn2Out() throws Exception
{
}

public void reloadSavedFields() throws Exception
{
}

/**
 * undo has no effect, matching isUndoable returning false.
 */
public void undo() throws Exception
{
}

public boolean isUndoable()
{
  return false;
}

/**
 * Holds one operator choice: the display text, the match type constant and whether the match
 * result is negated.
 */
public static class OperatorMapper
{
  public String text;
  public int operatorIndex;
  public boolean negate;

public OperatorMapper(String text, int operatorIndex, boolean negate)
{
  this.text = text;
  this.operatorIndex = operatorIndex;
  this.negate = negate;
}
}
}
