/*
 * Builds a menu titled "System" with one radio item per installed look and feel, grouped so that
 * only one is selected, with the current one preselected. Each item carries the look-and-feel
 * class name as its action command. Choosing an item installs that class, refreshes the component
 * tree of the menu's top-level ancestor, and repacks the ancestor if it is a window. Failures are
 * passed to GenLog.
 */
package net.brarara.util;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class GenSystemMenu extends JMenu implements ActionListener
{
    private UIManager.LookAndFeelInfo[] LAFInfo = UIManager.getInstalledLookAndFeels();

    public GenSystemMenu()
    {
        super("System");
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        String cName = lookAndFeel.getClass().getName();
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < LAFInfo.length; i++)
        {
            // Matches by class name; if the current look and feel is not among the installed ones,
            // no item starts selected.
            boolean selected = cName.equals( LAFInfo[i].getClassName() );
            JRadioButtonMenuItem radioButton = new JRadioButtonMenuItem(LAFInfo[i].getName(), selected);
            radioButton.setActionCommand(LAFInfo[i].getClassName());
            group.add(radioButton);
            radioButton.addActionListener(this);
            this.add(radioButton);
        }
        addSeparator();
    }
    public void actionPerformed(ActionEvent e)
    {
        try { 
            UIManager.setLookAndFeel(e.getActionCommand());
            SwingUtilities.updateComponentTreeUI(getTopLevelAncestor());
            Container c= getTopLevelAncestor();
            // Repacking lets the window take on the sizes of the new look and feel.
            if (c instanceof Window) ((Window) c).pack();
        } catch (Exception ex) { GenLog.dumpException(ex, null); }
    }

    public static void main(String[] args)
    {
    	try
    	{
    		Test.createPanelTester("test SystemMenue", new JLabel("Just a Test") );
    	}
    	catch (Exception ex)
    		{ GenLog.dumpException(ex, null); }	
    }
}
