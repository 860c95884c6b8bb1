/*
 * Shows an HTML string in a read-only text pane and returns the target of the link the user
 * activates. hyperlinkUpdate records the link and disposes the dialog. getSelection builds the
 * dialog at screen size, shows it and then reads urlSelected, which stays null when no link was
 * activated.
 */
package net.brarara.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

import net.brarara.guicontrols.EsDialog;
import net.brarara.guicontrols.EsPanel;
import net.brarara.guicontrols.EsPanelDummy;

public class GenHtmlSelectorDialog extends EsDialog implements HyperlinkListener {
    
    JTextPane textPane = new JTextPane();
    JScrollPane scrollPane = new JScrollPane(textPane);
    EsPanel panel = null;
    
    /**
     * Set only by hyperlinkUpdate; null means no link was chosen.
     */
    String urlSelected = null;
    
    /** Creates a new instance of GenHtmlSelectorDialog */
    public GenHtmlSelectorDialog(String html) {
        super((Frame)null,true,new EsPanelDummy("",null,null));
        panel = super.getPanels()[0];
        
        textPane.setEditorKit(new HTMLEditorKit());
        textPane.setEditable(false);
        
        panel.setLayout(new BorderLayout());
        panel.add(this.scrollPane, BorderLayout.CENTER);
        
        textPane.addHyperlinkListener(this);
        
        setText(html);
        
    }
    
    public void setText(String html) {
        textPane.setText(html);
        // Moves the caret to the start, so a long document opens scrolled to its top.
        textPane.setCaretPosition(0);
    }
    
    
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if (e.getURL() != null) {
                urlSelected = e.getURL().toExternalForm();
            } else {
                urlSelected = e.getDescription();
            }
            GenLog.dumpInfoMessage("Link to <"+urlSelected+">");
            // Disposing closes the dialog as soon as a link is taken, so one activation gives one
            // selection.
            this.dispose();
        }
    }
    
    public static String getSelection(String html) {
        
        GenHtmlSelectorDialog dialog = new GenHtmlSelectorDialog(html);
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        dialog.setSize(d.width,d.height);
        dialog.addActions(new GenAction[] { dialog.getDefaultCancelAction() });
        dialog.setResizable(true);
        
        dialog.show();
        
        return dialog.urlSelected;
    }
    
    
    public static void main(String[] args) {
        try {
            String html = getSelection("<html><body><a href=\"Trx?Trx=ARTIKEL_RECHERCHE&amp;PZN=6545342\">Hallo das ist eine Auswahl</a></body></html>");
            GenLog.dumpMessage(html==null?"NIX Ausgew\u00e4hlt":html);
        } catch (Exception e) {
            GenLog.dumpException(e,"",false,false);
        }
    }
    
}
