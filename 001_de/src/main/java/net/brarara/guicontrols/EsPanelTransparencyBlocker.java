package net.brarara.guicontrols;

import javax.swing.JPanel;

/**
 * JPanel subclass that adds nothing.
 */
public class EsPanelTransparencyBlocker extends JPanel {
    
    /**
     * Creates a new instance of this blocker.
     */
    public EsPanelTransparencyBlocker() {
        super();
    }

}
