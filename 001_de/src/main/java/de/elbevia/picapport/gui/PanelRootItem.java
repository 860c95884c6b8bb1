/*
 * A list row for one configured root: a folder icon on the left, the root ID with a remove button
 * on top, and the root path below. Hovering over the remove button highlights the row and turns
 * the button's icon red. Clicking the button asks the GUI to remove this root by its ID. The base
 * class's click hook, itemHasBeenClicked, opens the browser instead.
 */
package de.elbevia.picapport.gui;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.brarara.util.GenImage;

/*
 * This container shows one root dir in a row of the list.
 */
public class PanelRootItem extends PanelListItem {

    private String              rootID;
    private String              rootPath;
  
    private JLabel              labelIcon;
    private JLabel              labelRootID;
    private JLabel              labelRootPath;
    private JPanel              panelLabels;

    private JButton             buttonRemove;
    private JPanel              panelButton;

    public PanelRootItem(PicApportGui picApportGui, String rootID, String rootPath) {
        super(picApportGui);
        
        // Both values are checked up front, so the getters never return null; the exception
        // message names the missing argument.
        if (rootID == null) throw new NullPointerException("rootID");
        if (rootPath == null) throw new NullPointerException("rootPath");

        this.rootID = rootID;
        this.rootPath = rootPath;
        
        buttonRemove = new JButton(GenImage.iconFactory("16-delete_gray.gif"));
        // The button's background, border and focus ring are stripped so only its icon shows over
        // the row.
        buttonRemove.setContentAreaFilled(false);
        buttonRemove.setBorderPainted(false);
        buttonRemove.setFocusPainted(false);
        buttonRemove.setOpaque(false);
        
        panelLabels = new JPanel(new BorderLayout());
        // Non-opaque containers let the row's own background, including any selection colour, show
        // through.
        panelLabels.setOpaque(false);

        labelIcon = new JLabel(GenImage.iconFactory("icon_folder_64.png"));
        labelRootID = new JLabel(rootID);
        labelRootID.setFont(PicApportGui.FONT_BIG);
        labelRootID.setForeground(PicApportGui.COLOR_BIG_FONT);
        labelRootID.setBorder(BorderFactory.createEmptyBorder(4,4,0,0));

        labelRootPath = new JLabel(rootPath);
        labelRootPath.setForeground(PicApportGui.COLOR_ROOT_PATH);
        labelRootPath.setBorder(BorderFactory.createEmptyBorder(4,4,0,0));

        // The nesting is: icon WEST, and panelLabels CENTER; panelLabels holds panelButton (ID
        // plus remove button) NORTH and the path CENTER.
        add(labelIcon,BorderLayout.WEST);
        add(panelLabels,BorderLayout.CENTER);

        panelLabels.add(labelRootPath,BorderLayout.CENTER);
        
        panelButton = new JPanel(new BorderLayout());
        panelButton.setOpaque(false);
        panelButton.add(labelRootID,BorderLayout.CENTER);
        panelButton.add(buttonRemove,BorderLayout.EAST);

        panelLabels.add(panelButton,BorderLayout.NORTH);

        // A mouse listener is used rather than an action listener so that entering and leaving the
        // button can drive both the row highlight and the button's icon.
        buttonRemove.addMouseListener(new MouseListener() {
            
            public void mouseClicked(MouseEvent evt) {
                // The root is identified to the GUI only by its ID, not its path.
                getPicApportGui().removeRootRequest(getRootID());
            }
            
            public void mouseEntered(MouseEvent evt) {
                // Keeps the row highlighted while the pointer is over the button, which is a child
                // component of the row.
                showSelected();
                buttonRemove.setIcon(GenImage.iconFactory("16-delete_red.gif"));
            }
            
            public void mouseExited(MouseEvent evt) {
                hideSelected();
                buttonRemove.setIcon(GenImage.iconFactory("16-delete_gray.gif"));
            }
            
            public void mousePressed(MouseEvent evt) {}
            
            public void mouseReleased(MouseEvent evt) {}
            
        });

    }

    public String getRootID() {
        return this.rootID;
    }
    
    public String getRootPath() {
        return this.rootPath;
    }

    protected void itemHasBeenClicked() {
        picApportGui.openBrowser(null);
    }
    
}
