/*
 * Panel that pairs an EsTextField with a button. The button opens a JFileChooser and writes the
 * absolute path of the approved file into the field. init reads an optional settings array for the
 * start directory, extensions, filter description and button text. It builds the button from a
 * GenAction whose action calls buttonPressed, and sizes the two parts so that together they keep
 * the field's original preferred width. Text, focus and layout-hint calls are passed straight to
 * the inner field.
 */
package net.brarara.guicontrols;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import net.brarara.util.GenAction;
import net.brarara.util.GenFileFilter;

/**
 * This Component can be used to select Filenames.
 * Consists of a Text Entry Field and a Button.
 */
public class EsFileNameField extends JPanel implements FocusListener
{
  private EsTextField esTextField;
  private GenAction genAction;
  /**
   * Start directory for the chooser; null leaves the chooser's default.
   */
  private String pfad;
  private String[] extensions;
  private String extensionDescription;

  // -------------------------------------------------------
  public EsFileNameField()
  {
    init(null, null);
  }

  // -------------------------------------------------------
  public EsFileNameField(String type, Object[] settings)
  {
    init(type, settings);
  }

  // -------------------------------------------------------
  private void init(String type, Object[] settings)
  {
    String aktText = "...";
    // A non-empty settings array is read by position and needs at least four entries. These are: 0
    // the start directory, 1 a String[] of extensions, 2 the filter description, 3 the button
    // text. Null or blank strings keep the defaults, e.g. the "..." label.
    if ( (settings != null) &&
         (settings.length != 0))
    {
      if ( (settings[0] != null) &&
           (settings[0].toString().trim().length() != 0))
      {
        pfad = settings[0].toString();
      }
      if (settings[1] != null)
      {
        // Must be a String[]; any other type throws ClassCastException here.
        extensions = (String[])settings[1];
      }
      if ( (settings[2] != null) &&
           (settings[2].toString().trim().length() != 0))
      {
        extensionDescription = settings[2].toString();
      }
      if ( (settings[3] != null) &&
           (settings[3].toString().trim().length() != 0))
      {
        aktText = settings[3].toString();
      }
    }

    genAction = new GenAction(aktText, (ResourceBundle)null)
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    buttonPressed();
                  }
                };
    setLayout(new BorderLayout(0, 0));
    esTextField = new EsTextField(type);
    // The button takes the field's height and the field gives up the button's width. For example,
    // a 200 wide field and a 30 wide button become 170 plus 30, so the pair stays 200 wide.
    JButton fileButton = genAction.createButton(true);
    {
      Insets margin = fileButton.getMargin();
      // Narrow side margins keep the button close to the width of its label.
      margin.left = 2;
      margin.right = 2;
      fileButton.setMargin(margin);
      Dimension fieldDim = esTextField.getPreferredSize();
      Dimension buttonDim = fileButton.getPreferredSize();
      fileButton.setPreferredSize(
          new Dimension((int)buttonDim.getWidth(), (int)fieldDim.getHeight()));
      esTextField.setPreferredSize(
          new Dimension(
              (int)(fieldDim.getWidth() - buttonDim.getWidth()),
              (int)fieldDim.getHeight()));
    }
    add(esTextField, BorderLayout.CENTER);
    add(fileButton, BorderLayout.EAST);
  }

  // -------------------------------------------------------
  private void buttonPressed()
  {
    JFileChooser jfc = new JFileChooser();

    if (pfad != null)
    {
      jfc.setCurrentDirectory(new File(pfad));
    }

    GenFileFilter gff = new GenFileFilter();
    if (extensions != null)
    {
      for (int i = 0; i < extensions.length; i++)
      {
        gff.addExtension(extensions[i]);
      }
    }
    gff.setDescription(extensionDescription);
    jfc.setFileFilter(gff);

    // Blocks until the dialog closes; cancel or an error leaves the text unchanged.
    int rval = jfc.showOpenDialog(this);

    if (rval == JFileChooser.APPROVE_OPTION)
    {
      esTextField.setText(jfc.getSelectedFile().getAbsolutePath());
    }
  }

  // -------------------------------------------------------
  public void setText(String value)
  {
    esTextField.setText(value);
  }

  // -------------------------------------------------------
  public String getText()
  {
    return esTextField.getText();
  }

  // -------------------------------------------------------
  public void focusGained(FocusEvent e)
  {
    // Passes the event unchanged to the inner field's own focus handling.
    esTextField.focusGained(e);
  }

  // -------------------------------------------------------
  public void focusLost(FocusEvent e)
  {
    esTextField.focusLost(e);
  }

  // -------------------------------------------------------
  public void setLayoutHint(long hints)
  {
    esTextField.setLayoutHint(hints);
  }

  // -------------------------------------------------------
  public long getLayoutHint()
  {
    return esTextField.getLayoutHint();
  }

  // --------------------------------------------------------------------------
  public static final class Data implements Cloneable
  {
    /**
     * Fields start as empty strings, not null. clone makes a shallow copy, which is enough because
     * strings are immutable.
     */
    public String fileName = "";
    public String test1 = "";
    public String test2 = "";

    public Object clone()
    {
      try
      {
        return super.clone();
      }
      catch (Exception e)
      {
        // Cannot be reached in practice, since Data implements Cloneable; if it were, the caller
        // would get null.
        return null;
      }
    }
  }
}
