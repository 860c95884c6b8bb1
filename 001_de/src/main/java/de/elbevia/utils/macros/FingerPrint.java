/*
 * Builds a text snapshot of the active Swing window and its MD5 hash, for comparing screen states.
 * The constructor must run on the event dispatch thread; it records the window type and title,
 * then walks the component tree, appending one line per component to a buffer. The first call to
 * toString or getHashString closes the buffer, hashes the text, and appends "md5=" plus the hash.
 * After that, both values stay fixed.
 */
package de.elbevia.utils.macros;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.FocusManager;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;

import net.brarara.util.GenLog;
import net.brarara.util.MD5;

public class FingerPrint {

   /**
    * Collects the snapshot lines until close runs; it is null afterwards, so nothing may be
    * appended after the first toString or getHashString.
    */
   StringBuffer sb = new StringBuffer();
   String fingerprint = null;
   String md5String = null;
   String type = "";
   /**
    * Normalized window title, or the first component text if the window title normalizes to empty;
    * getName combines it with type.
    */
   String title = "";

   public FingerPrint() {
      init();
   }

   public String toString() {
      if (fingerprint == null) {
         close();
      }
      return fingerprint;
   }

   private void close() {
      // fingerprint is set before the hash is taken, so the toString call below returns the raw
      // collected text rather than closing again.
      fingerprint = sb.toString();
      MD5 md5 = new MD5();
      md5.update(toString());
      md5String = md5.getHashString();
      fingerprint = fingerprint + "\nmd5=" + md5String;
      sb = null;
   }

   public String getHashString() {
      if (md5String == null) {
         close();
      }
      return md5String;
   }

   public boolean hasTitle() {
      return title.length() > 0;
   }

   private void init() {
      if (!SwingUtilities.isEventDispatchThread()) {
         throw new IllegalStateException(
            "Fingerprints can only be created in the GUI context.");
      }
      Window wnd = FocusManager.getCurrentManager().getActiveWindow();
      if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
         GenLog.dumpInfoMessage(
            "FingerPrint.init for class "
               + (wnd == null ? "null" : wnd.getClass().getName()));
      }
      // Any other active window, including null, is only logged, which leaves an empty snapshot
      // and an empty type and title.
      if (wnd instanceof JDialog) {
         type = "JDialog";
         title = getNormalizedTitleString(((JDialog)wnd).getTitle());
         sb.append(type);
         sb.append(": ");
         sb.append(title);
         sb.append("\n");
         parseChilds(wnd);
      } else if (wnd instanceof JFrame) {
         type = "JFrame";
         title = getNormalizedTitleString(((JFrame)wnd).getTitle());
         sb.append(type);
         sb.append(": ");
         sb.append(title);
         sb.append("\n");
         parseChilds(wnd);
      } else {
         GenLog.dumpErrorMessage(
            "Unkown active Window Fingerprint:"
               + (wnd == null ? "null" : wnd.getClass().getName()));
      }
   }

   /**
    * Keeps letters, digits, '-' and '_', maps / \ = : ; + * to '-', and drops everything else. For
    * example, "Edit: a/b" becomes "Edit-a-b".
    */
   private String getNormalizedTitleString(String ttl) {
      StringBuffer sb = new StringBuffer();
      if (ttl != null) {
         for (int i = 0; i < ttl.length(); i++) {
            char c = ttl.charAt(i);
            if (Character.isDigit(c)) {
               sb.append(c);
            } else if (Character.isLetter(c)) {
               sb.append(c);
            } else if (c == '-' || c == '_') {
               sb.append(c);
            } else if (c == '/' || c == '\\' || c == '=' || c == ':'
               || c == ';' || c == '+' || c == '*') {
               sb.append('-');
            }
         }
      }
      // Results longer than 20 characters are cut to 20 and get "..." appended, so the length
      // never exceeds 23.
      if (sb.length() > 20) {
         sb.setLength(20);
         sb.append("...");
      }
      return sb.toString();
   }

   public String getName() {
      return type + "-" + title;
   }

   private void printCompoment(Component c, String s) {
      sb.append(c.isVisible() ? "visible:" : "invilible:");
      sb.append(c.isEnabled() ? "enabled:" : "enabled:");
      sb.append(s);
      sb.append("\n");
      // Adopts the first real component text as title only while none exists; generic containers
      // ("unparsed component") are never used.
      if (!hasTitle() && !"unparsed component".equals(s)) {
         title = getNormalizedTitleString(s);
      }
   }

   /**
    * Only generic containers and the selected tab of a JTabbedPane are descended into; the
    * recognized component types are leaves whose children are not visited.
    */
   private void parseChilds(Component c) {
      if (c == null) {
         return;
      }
      sb.append(c.getClass().getName());
      sb.append(':');

      if (c instanceof AbstractButton) {
         sb.append(
            ((AbstractButton)c).isSelected() ? "selected:" : "not selected:");
         printCompoment(c, ((AbstractButton)c).getText());

      } else if (c instanceof JLabel) {
         printCompoment(c, ((JLabel)c).getText());
      } else if (c instanceof JSpinner) {
         printCompoment(
            c, ((JSpinner)c).getValue().toString());
      } else if (c instanceof JTextComponent) {
         printCompoment(c, ((JTextComponent)c).getText());
      } else if (c instanceof JList) {
         printCompoment(c,
            "Size in List:" + ((JList)c).getModel().getSize());
      } else if (c instanceof JTree) {
         TreeModel tm = ((JTree)c).getModel();
         printCompoment(c,
            "ChildCount in Tree List:" + tm.getChildCount(tm.getRoot()));
      } else if (c instanceof JTable) {
         printCompoment(c,
            "RowCount in Tree List:" + ((JTable)c).getModel().getRowCount());
      } else if (c instanceof JTabbedPane) {
         printCompoment(c, "Parse top Page");
         parseChilds(((JTabbedPane)c).getSelectedComponent());
      } else {
         printCompoment(c, "unparsed component");
         if (c instanceof Container) {
            Component[] cAry = ((Container)c).getComponents();
            for (int i = 0; i < cAry.length; i++) {
               parseChilds(cAry[i]);
            }
         }
      }
   }
}
