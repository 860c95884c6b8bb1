package net.brarara.guicontrols;

import de.elbevia.base.net.CcNetUtilConnection;
import de.elbevia.base.net.CcRemoteFile;
import de.elbevia.base.net.CcRemoteFileDesc;
import de.elbevia.base.net.CcRemoteFileFullAccess;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.brarara.util.GenAction;
import net.brarara.util.GenLog;

/**
* <p>Title: EsRemoteFileField</p>
 *
 * <p>Description: A remote file dialogue item with a text field for pathname
 * and a button to switch into the dialogue mode of the remote file dataobject.
 * </p>
 */
public class EsRemoteFileField extends JPanel implements FocusListener {
  /**
   * Holds the path shown to the user; the remote file object is only built from this text when
   * needed.
   */
  private EsTextField esTextField;
  private GenAction genAction;
  private boolean fullAccess = true;
  /**
   * Created on the first button press after construction or setRemoteFile and reused afterwards,
   * so later presses edit the same object instead of re-reading the text field.
   */
  private CcRemoteFile  actRemoteFile = null;
  private String   fileFilterPattern = null;

  public EsRemoteFileField() {
    super();
    this.init(null);
  }

  public EsRemoteFileField(String isInitialValue) {
    super();
    this.init(isInitialValue);
  }

  /**
   * The access flag is set before init so every remote file built later uses the chosen access
   * class.
   */
  public EsRemoteFileField(String isInitialValue, boolean isFullAccess) {
    super();
    this.fullAccess = isFullAccess;
    this.init(isInitialValue);
    if(GenLog.isTracelevel(GenLog.TRACE_INFO)) {
      GenLog.dumpInfoMessage("EsRemoteFileField: hasFullAccess=" + isFullAccess);
    }

  }

  /**
   * Sets a pattern filter for ends with of a file name.
   * @param isPattern String
   */
  public void setFileFilterEndsWithPattern(String isPattern) {
    // A null pattern is ignored, so once set the filter can not be cleared through this method.
    if(isPattern != null) {
      this.fileFilterPattern = isPattern;
    }
  }

  private void init(String isInitialValue) {
    this.genAction = new GenAction("...", (ResourceBundle)null) { // No internationalization
          public void actionPerformed(ActionEvent ae) {
            EsRemoteFileField.this.buttonPressed();} // end of actionPerformed
      };

    this.setLayout(new BorderLayout(0, 0));
    this.esTextField = new EsTextField(isInitialValue);

    JButton jb =  this.genAction.createButton(true);

    // Set insets to small values, so that the text in the Button has more
    // room.
    Insets margin = jb.getMargin();
    // Only left and right are narrowed; top and bottom keep the look and feel margins.
    margin.left = 2;
    margin.right = 2;
    jb.setMargin(margin);

    // The button gets the height of the text field, and the text field
    // gives up the width taken by the button.

    // We first determine the normal sizes.
    Dimension dEsTextField = this.esTextField.getPreferredSize();
    // Both preferred sizes must be read before either is changed, because the text field width is
    // reduced by the original button width.
    Dimension dButton      = jb.getPreferredSize();

    // Set the buttons preferred size to the width of the button and
    // the height of the text field.
    jb.setPreferredSize(new Dimension((int)dButton.getWidth(), (int)dEsTextField.getHeight()));

    // Set the text field to the height of the textfield, and the width
    // of the text field minus the width of the button.
    this.esTextField.setPreferredSize(new Dimension(
      (int) (dEsTextField.getWidth() - dButton.getWidth()),
      (int)dEsTextField.getHeight()));

    // Added in this order into CENTER and EAST, so the text field takes all extra width and the
    // button stays at its fixed width.
    this.add(esTextField, BorderLayout.CENTER);
    this.add(jb, BorderLayout.EAST);
  } // init

  /**
   * Button pressed event.
   */
  private void buttonPressed() {
    try {
      // Only the first press after construction or setRemoteFile reads the text field; text typed
      // after that is not picked up here because the cached object is reused.
      if(this.actRemoteFile == null) {
        String value = this.esTextField.getText();
        // Blank or whitespace-only text gives a remote file with a null descriptor instead of
        // parsing an empty path.
        if(value.trim().length() > 0) {
          if(this.fullAccess) {
            this.actRemoteFile = new CcRemoteFileFullAccess(
                        CcNetUtilConnection.createRemoteFileDescFromPath(value));
          }
          else {
            this.actRemoteFile = new CcRemoteFile(
                        CcNetUtilConnection.createRemoteFileDescFromPath(value));
          }
        }
        else {
          if(this.fullAccess) {
            this.actRemoteFile = new CcRemoteFileFullAccess(null);
          }
          else {
            this.actRemoteFile = new CcRemoteFile(null);
          }
        }
      }
      if(this.fileFilterPattern != null) {
        // The edit dialogue returns the object to keep; its result replaces the cached file and
        // may be null.
        this.actRemoteFile = (CcRemoteFile)
            this.actRemoteFile.editTheDataObject(this.fileFilterPattern);
      }
      else {
        this.actRemoteFile = (CcRemoteFile)
            this.actRemoteFile.editTheDataObject(null);
      }
    }
    catch (Exception exc) {
      // On any failure the text field is left unchanged and the cached object keeps its earlier
      // value.
      GenLog.dumpException(exc);
      return;
    }

    // The text field is only updated when the dialogue returned a file with a descriptor;
    // otherwise the old text stays.
    if(this.actRemoteFile != null) {
      CcRemoteFileDesc ff = this.actRemoteFile.getFile();
      if(ff != null) {
        this.esTextField.setText(ff.getAbsolutePath());
      }
    }
  } // buttonPressed

  /**
   * Sets the remote file to be shown in the text field.
   * @param ir CcRemoteFile
   */
  public void setRemoteFile(CcRemoteFile ir) {
    this.actRemoteFile = null;
    if(ir != null) {
      CcRemoteFileDesc ff = ir.getFile();
      if(ff != null) {
        this.esTextField.setText(ff.getAbsolutePath());
        return;
      }
    }
    // A null file or a file without a descriptor clears the field.
    this.esTextField.setText("");
  }

  /**
   * Get the remote file object specified in the field
   * @return CcRemoteFile
   */
  public CcRemoteFile getRemoteFile() {
    // A new object is built on every call, and the same access class as the button uses is chosen.
    try {
      if(this.esTextField.getText().trim().length() > 0) {
        if(this.fullAccess) {
          return new CcRemoteFileFullAccess(
              CcNetUtilConnection.createRemoteFileDescFromPath(
              this.esTextField.getText()));
        }
        else {
          return new CcRemoteFile(
              CcNetUtilConnection.createRemoteFileDescFromPath(
              this.esTextField.getText()));
        }
      }
    }
    catch(Exception exc) {
      // A path that can not be parsed is logged and treated like an empty field, so callers get
      // null in both cases.
      GenLog.dumpException(exc);
    }
    return null;
  }

/************************************************
 *  Begin of FocusListener interface     *
 ************************************************/

  public void focusGained(FocusEvent fe) {
    // Focus events are forwarded to the inner text field, which does not receive them itself when
    // the panel is the listener.
    this.esTextField.focusGained(fe);
  } // focusGained

  public void focusLost(FocusEvent fe) {
    this.esTextField.focusLost(fe);
  } // focusLost

/************************************************
 *  End of FocusListener interface     *
 ************************************************/

  public void setLayoutHint(long al) {
    this.esTextField.setLayoutHint(al);
  }

  public long getLayoutHint() {
    return this.esTextField.getLayoutHint();
  }

}
