/*
 * Text field for a decimal number. Typing is filtered to digits, minus, dot and comma, and text is
 * formatted and parsed with the default locale's NumberFormat at a fixed number of fraction
 * digits. Values must lie within an optional min..max range. getDouble, internalCheck and the
 * focus reformat all go through getDoubleValue, where blank text counts as 0 and an out-of-range
 * value throws.
 */
package net.brarara.guicontrols;

import java.awt.Toolkit;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import net.brarara.util.GenLog;

public class EsDoubleEntry extends EsTextField
{
  private static transient ResourceBundle res
    = ResourceBundle.getBundle("net.brarara.guicontrols.Res");

  /**
   * Set as the maximum input length in the constructor. insertString passes the room left below
   * this limit to prepareInputString.
   */
  private static transient int MAX_INPUT_LEN = 32;

  private NumberFormat doubleFormatter;
  /**
   * The defaults span every finite double until options narrow them.
   */
  private double minValue = -Double.MAX_VALUE;
  private double maxValue = Double.MAX_VALUE;

  public EsDoubleEntry()
  {
    this(null, null);
  }

  /**
   * @param options null oder
   * double min
   * ,
   * double max,
   * integer anzahl Nachkommenstellen
   */
  public EsDoubleEntry(String fieldSize, Object[] options)
  {
    super(fieldSize != null ? fieldSize : "123.456.789,00");
    super.setMaxInputLen(MAX_INPUT_LEN);

    int fractionDigits = 2;

    // Each option is read through toString, and a parse failure keeps the default. For example,
    // {"0", "x", 3} gives min 0, leaves max unchanged and sets three fraction digits. A negative
    // digit count falls back to 2.
    if (options != null)
    {
      if (options.length > 0)
      {
        try
        {
          minValue = Double.parseDouble(options[0].toString());
        }
        catch (Exception ex)
        {}
      }
      if (options.length > 1)
      {
        try
        {
          maxValue = Double.parseDouble(options[1].toString());
        }
        catch (Exception ex)
        {}
      }
      if (options.length > 2)
      {
        try
        {
          fractionDigits = Integer.parseInt(options[2].toString());
        }
        catch (Exception ex)
        {}
        if (fractionDigits < 0) fractionDigits = 2;
      }
    }

    // Minimum and maximum fraction digits are equal, so output always has exactly that many. With
    // 2 digits in a US English locale, 1234.5 becomes "1,234.50".
    doubleFormatter = NumberFormat.getNumberInstance();
    doubleFormatter.setMinimumFractionDigits(fractionDigits);
    doubleFormatter.setMaximumFractionDigits(fractionDigits);

    setHorizontalAlignment(RIGHT);
  }

  public void setDouble(double d) throws Exception
  {
    setText(doubleFormatter.format(d));
  }

  /**
   * Parse and range errors are rethrown as a RuntimeException whose message is the
   * InvalidIntervall text filled with min and max.
   */
  public double getDouble()
  {
    String s = getText();
    double d = 0;
    try
    {
      d = this.getDoubleValue();
    }
    catch (Exception ex)
    {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
        GenLog.dumpExceptionError("EsDoubleEntry parse Error", ex);

      throw new RuntimeException(MessageFormat.format(res.getString("InvalidIntervall"),
                                 new String[]
                                 {
                                 Double.toString(this.minValue),
                                 Double.toString(this.maxValue)}));
    }
    return d;
  }

  private double getDoubleValue() throws Exception
  {
    String s = getText();
    double d = 0;
    // Blank text yields 0, which must still fit the range, so a field with min 1 rejects empty
    // input.
    if (s.trim().length() != 0)
    {
      // NumberFormat.parse reads the longest valid prefix, so trailing characters after a number
      // are ignored.
      d = doubleFormatter.parse(s).doubleValue();
    }

    if ( (d < minValue) || (d > maxValue))
    {
      throw new RuntimeException("Invalid Value in double");
    }

    return d;
  }

  public void setNumberFormatter(NumberFormat f)
  {
    // Replaces the formatter used by setDouble, by parsing and by the focus reformat, including
    // its fraction digits.
    this.doubleFormatter = f;
  }

  protected Document createDefaultModel()
  {
    return new WholeNumberDocument();
  }

  protected void internalCheck() throws Exception
  {
    // Parse and range are checked before the superclass check runs.
    this.getDoubleValue();
    super.internalCheck();
  }

  protected boolean formatAfterFocusGained()
  {
    try
    {
      // Valid text is rewritten in canonical formatted form. Invalid text is left as typed.
      double value = getDoubleValue();
      setText(doubleFormatter.format(value).toString());
    }
    catch (Exception ex)
    {}

    return super.formatAfterFocusGained();
  }

  protected class WholeNumberDocument extends PlainDocument
  {
    /**
     * Filters each insertion. prepareInputString first cuts the text to the room left below the
     * maximum length, then only digits, '-', '.' and ',' are kept and every other character beeps.
     * The placement of signs and separators is not checked here; parsing and range checks deal
     * with the result.
     */
    public void insertString(int offs, String str,
                             AttributeSet a) throws
      BadLocationException
    {
      char[] s =
        prepareInputString(str, getMaxInputLen() - getLength()).
        toCharArray();

      char[] v = new char[s.length];
      int j = 0;

      for (int i = 0; i < v.length; i++)
      {
        if ( (Character.isDigit(s[i]))
            || (s[i] == '-')
            || (s[i] == '.')
            || (s[i] == ','))
        {
          v[j++] = s[i];
        }
        else
        {
          // Wenn User nicht erlaubtes Zeichen drückt, dann einfach Ton machen
          Toolkit.getDefaultToolkit().beep();
        }
      }
      super.insertString(offs, new String(v, 0, j), a);
    }
  }

  public String getPreferredKeyboard()
  {
    return "Small Numeric Keyboard";
  }
}
