package net.brarara.guicontrols;

import java.util.ResourceBundle;

/**
 * Class EsPanelDummy
 * 
 * Implementing a dummy Tabpage
 * 
 */
public class EsPanelDummy extends EsPanel {
	
	/**
	 *  Constructor
     * 
     * @param panelTitle - title to use at dialog
     * @param res - resourcests to use
     * @param borderFactory - how the border
	 */
	public EsPanelDummy(String panelTitle, ResourceBundle res, EsBorderFactory borderFactory) {
	    super(panelTitle, res ,borderFactory);
	}
	
    /**
	 *  No real edit component - never can be undo
	 * 
	 * @see EsPanel#copyIn2Out()
	 */
	public void copyIn2Out() throws Exception {
	}

	/**
	 * No real edit component - never can be undo
	 *
	 * @see EsPanel#undo()
	 */
	public void undo() throws Exception {
	}

	/**
	 * Nothing to save in a dummy Tabpage
	 * 
	 * @see EsPanel#saveFieldsInObject()
	 */
	public void saveFieldsInObject() throws Exception {
	}
	
	/**
	 * @see EsPanel#reloadSavedFields()
	 */
	public void reloadSavedFields() throws Exception {
		
	}

	/**
	 * No real edit component - never can be undo
	 *
	 * @see EsPanel#isUndoable()
	 */
	public boolean isUndoable() {
		// Nothing to restore, so the dummy never blocks undo in a container.
		return true;
	}
}
