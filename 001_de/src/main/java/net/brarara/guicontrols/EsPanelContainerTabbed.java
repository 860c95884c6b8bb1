/*
 * Hosts several EsPanel children as tabs of a JTabbedPane and forwards copy, undo, save, check and
 * close notifications to each tab in index order. A change listener saves the tab being left
 * before a switch is allowed to stand; if that save throws, it switches back and shows an error
 * dialog. Field-input panels also get a focus listener that brings their tab to the front, so a
 * tab switch and its save can also be triggered by focus. Every tab component is cast to EsPanel,
 * so each added component must be one.
 */
package net.brarara.guicontrols;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.brarara.util.GenLog;
import net.brarara.util.GuiUtil;
import net.brarara.util.StringUtil;

/**
 * Container showing several EsPanels as tabs
 */
public class EsPanelContainerTabbed extends EsPanel {
	transient private static ResourceBundle resLocal = ResourceBundle.getBundle("net.brarara.guicontrols.Res");

	/**
	 * The tabbed pane
	 */
	JTabbedPane tabbedPane = new JTabbedPane();
	
	// letzte Position merken
	private int lastSelectedPage = -1;

	/**
	 * Re-entry guard: the rollback via setSelectedIndex in the catch block fires stateChanged
	 * again, and this flag turns that nested call into a no-op instead of saving again.
	 */
	private boolean inStateChanged = false;
	
	/**
	 *  Constructor
	 * @param panelTitle 
	 * @param resProp
     * @param borderFactory
	 */
	public EsPanelContainerTabbed(String panelTitle, ResourceBundle resProp, EsBorderFactory borderFactory) {
	    super(panelTitle, resProp ,borderFactory);

		this.setLayout(new BorderLayout());
		this.add(tabbedPane, BorderLayout.CENTER);
			
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (inStateChanged == false) {
					inStateChanged = true;
					int newPage = tabbedPane.getSelectedIndex();
					EsPanel pEsPanel = null;
					// Stays -1 until the first successful change, so the first selection has no
					// previous tab to save.
					if (lastSelectedPage >= 0) {
						pEsPanel = (EsPanel) tabbedPane.getComponentAt(lastSelectedPage);
					}
					try {
						if (pEsPanel != null) {
							pEsPanel.saveFieldsInObject();
						}	
						// Updated only after a successful save. For example, when moving from tab
						// 0 to tab 2 and tab 0's save throws, the selection is set back to 0 and
						// this field keeps 0.
						lastSelectedPage = newPage;
					} catch (Exception ex) {
						tabbedPane.setSelectedIndex(lastSelectedPage);
						// Shows the exception text, after conversion by the string utility, or the
						// resource text "FalscheEingabe" when the message is null. The same
						// resource text is always used as the dialog title.
						JOptionPane.showMessageDialog(GuiUtil.getAppRootFrame(), ex.getMessage() != null ? StringUtil.convertConsoleToWinString(ex.getMessage()) : resLocal.getString("FalscheEingabe"), resLocal.getString("FalscheEingabe"), JOptionPane.ERROR_MESSAGE);
						if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(ex);
					}
					inStateChanged = false;
				}
			}
		});	    	    
	}
	public EsPanelContainerTabbed addPanel(EsPanel panel) {
	    return addPanel(panel, null);
	}
	
	public EsPanelContainerTabbed addPanel(EsPanel panel, ImageIcon icon) {
	    if(icon == null) {
	        tabbedPane.add(panel.getEsPanelTitel(), panel);
	    }
	    else {
	        tabbedPane.addTab(panel.getEsPanelTitel(), icon,panel);
	    }
	    
	    // Automatically select panel when it gets focus
	    if(panel instanceof EsPanelFieldInput) {
	        EsPanelFieldInput epfi = (EsPanelFieldInput) panel;
	        // Focus in any data component of this panel selects its tab, which runs the change
	        // listener and saves the tab being left.
	        epfi.addFocusListenerToAllDataComponents(new AutoPanelSelector(epfi));
	    }

	    return this;
	}
	
	public void setTabPlacement(int pos) {
	    tabbedPane.setTabPlacement(pos);
	}
	
	public JTabbedPane getTabbedPane() {
	    return tabbedPane;
	}
	
	public Action getNextPageAction() {
	    return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                selectNextPage();
            }
        };
	}
	
	public Action getPrevPageAction() {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                selectPrevPage();
            }
        };
    }

	public void selectNextPage() {
        // Wraps around: with 3 tabs and index 2 selected, the next index is 0. With nothing
        // selected (-1), it also gives 0.
        int nextIndex = tabbedPane.getSelectedIndex() + 1;
        if(nextIndex >= tabbedPane.getTabCount()) {
            nextIndex = 0;
        }
        tabbedPane.setSelectedIndex(nextIndex);
	}
	
	public void selectPrevPage() {
        // Wraps around: from index 0, or with nothing selected (-1 gives -2), it selects the last
        // tab. With no tabs this is -1.
        int nextIndex = tabbedPane.getSelectedIndex() - 1;
        if(nextIndex < 0) {
            nextIndex = tabbedPane.getTabCount() - 1;
        }
        tabbedPane.setSelectedIndex(nextIndex);
	}
	

    /**
	 *
	 * @see EsPanel#copyIn2Out()
	 */
	public void copyIn2Out() throws Exception {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			EsPanel pEsPanel = (EsPanel) tabbedPane.getComponentAt(i);
			pEsPanel.copyIn2Out();
		}
	}

	/**
	 *
	 * @see EsPanel#undo()
	 */
	public void undo() throws Exception {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			EsPanel pEsPanel = (EsPanel) tabbedPane.getComponentAt(i);
			pEsPanel.undo();
		}
	}

	/**
	 *
	 * @see EsPanel#saveFieldsInObject()
	 */
	public void saveFieldsInObject() throws Exception {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			EsPanel pEsPanel = (EsPanel) tabbedPane.getComponentAt(i);
			pEsPanel.saveFieldsInObject();
		}		
	}

	/**
	 *
	 * @see EsPanel#isUndoable()
	 */
	public boolean isUndoable() {
		// True only if every tab is undoable, and true when there are no tabs. The loop asks every
		// tab even after finding a false one.
		boolean undoable = true;
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			EsPanel pEsPanel = (EsPanel) tabbedPane.getComponentAt(i);
			if (pEsPanel.isUndoable() == false) {
				undoable = false;
			}
		}
		return undoable;		
	}

	/**
	 * Overwritten method, to check all contained panels as well.
	 * 
	 * @see EsPanel#checkDataWithOldDataAfterSaveFromComponent()
	 */
	protected void checkDataWithOldDataAfterSaveFromComponent() throws Exception {
		// The container's own check runs first, then each tab's check in index order. The first
		// exception stops the remaining tabs.
		super.checkDataWithOldDataAfterSaveFromComponent();
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			EsPanel pEsPanel = (EsPanel) tabbedPane.getComponentAt(i);
			pEsPanel.checkDataWithOldDataAfterSaveFromComponent();	
		}
	}

	/**
	 * Overwritten method, to be informed, closed dialog is comming...
	 * 
	 * @see EsPanel#closeDialogIsComming()
	 */
	public void closeDialogIsComming() throws Exception {
		// Notifies the container itself first, then each tab. An exception from one tab skips the
		// tabs after it.
		super.closeDialogIsComming();
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			EsPanel pEsPanel = (EsPanel) tabbedPane.getComponentAt(i);
			pEsPanel.closeDialogIsComming();
		}
	}
	
	
	 // Control BackgroundColor
    public void setBackground(Color bg) {
        super.setBackground(bg);
        // elements during initialization
        if(tabbedPane != null) {
            tabbedPane.setBackground(bg);
            
            
            // change registered components
            for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
                java.awt.Component c = tabbedPane.getComponentAt(i);
                if(c instanceof JComponent) {
                    ((JComponent) c).setBackground(bg);
                }
            }
        }
        
    }
    
    public Component getSelectedComponent() {
        return tabbedPane.getSelectedComponent();
    }
    
     private class AutoPanelSelector implements FocusListener {
        private JPanel panel = null;
        
        public AutoPanelSelector(JPanel panel) {
            this.panel = panel;
        }
        
        public void focusGained(FocusEvent arg0) {
            // Selecting by component rather than by index keeps this working whatever position the
            // tab was added at.
            tabbedPane.setSelectedComponent(panel);
        }

        public void focusLost(FocusEvent arg0) {}
        
    }

}
