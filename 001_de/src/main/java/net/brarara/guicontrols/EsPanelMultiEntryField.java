package net.brarara.guicontrols;

import java.awt.FlowLayout;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.brarara.util.StringUtil;

public class EsPanelMultiEntryField extends JPanel implements EsUserDefinedGuiControlEnabled
{
/*
 * Supports multiple entries separated by some string.
 * Parameter (separated by ';'):
 * number of entries ; separator ; then for each entry: label before ; initial text ; label after
 */

private int numEntryFields = 0;
/**
 * Until setParameter runs, the panel has zero fields, so setValue and getValue do nothing and
 * return an empty string.
 */
private String separator = "-";
private JLabel[] labelBefore = new JLabel[numEntryFields];
private EsTextField[] textFields = new EsTextField[numEntryFields];
private JLabel[] labelAfter = new JLabel[numEntryFields];


public EsPanelMultiEntryField()
{
  this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
  this.setBorder(BorderFactory.createEmptyBorder());
}

public void setMask(String mask)
{
  // Keine Maske; die Felder werden über setParameter festgelegt.
}

public void setParameter(String mask)
{
  // The mask must hold at least a count and a separator; with fewer tokens nextToken throws. Empty
  // tokens are skipped by StringTokenizer, so a blank label shifts all later tokens.
  StringTokenizer st = new StringTokenizer(mask, ";");
  this.numEntryFields = StringUtil.string2int(st.nextToken().trim());
  this.separator = st.nextToken().trim();
  
  // Calling this again replaces the arrays but leaves the earlier components on the panel.
  this.labelBefore = new JLabel[this.numEntryFields];
  this.textFields = new EsTextField[this.numEntryFields];
  this.labelAfter = new JLabel[this.numEntryFields];
  
  for (int i = 0; i < this.numEntryFields; i++)
  {
    // Labels before and after aren't necessary.
    if(st.hasMoreTokens())
      this.labelBefore[i] = new JLabel(st.nextToken().trim());
    // A field always exists even when the mask runs out of tokens, so setValue and getValue can
    // index every slot.
    if(st.hasMoreTokens())
      this.textFields[i] = new EsTextField(st.nextToken().trim());
    else
      this.textFields[i] = new EsTextField();
    if(st.hasMoreTokens())
      this.labelAfter[i] = new JLabel(st.nextToken().trim());

    if(this.labelBefore[i] != null)
      this.add(this.labelBefore[i]);
    if(this.textFields[i] != null)
      this.add(this.textFields[i]);
    if(this.labelAfter[i] != null)
      this.add(this.labelAfter[i]);
  }
}

public void setValue(String value)
{
  String val = null;
  // The value is split at each occurrence of the whole separator, keeping empty fields. With
  // separator "-" and three fields, "12-34" fills "12", "34" and an empty third field.
  String[] parts = value.split(Pattern.quote(this.separator), -1);

  for (int i = 0; i < this.numEntryFields; i++)
  {
    if (i < parts.length)
      val = parts[i].trim();
    else
      val = "";
    this.textFields[i].setText(val);
  }
}

public String getValue() throws Exception
{
  StringBuffer sb = new StringBuffer();

  for (int i = 0; i < this.numEntryFields; i++)
  {
    if (i > 0)
      sb.append(this.separator);
    // Values are trimmed and joined with the separator, so three fields give "12-34-" when the
    // last is empty.
    sb.append(this.textFields[i].getText().trim());
  }
  return sb.toString();
}
}
