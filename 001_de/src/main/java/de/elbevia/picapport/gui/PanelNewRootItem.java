/*
 * A list row that offers adding a new root, shown as a gray folder icon with a localized label.
 * The row switches to the full-colour icon and the normal font colour while selected, and back to
 * gray when deselected. Clicking the row hands off to picApportGui.newRootRequest().
 */
package de.elbevia.picapport.gui;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import net.brarara.util.GenImage;

public class PanelNewRootItem extends PanelListItem {

    /**
     * Loaded once per class; ResourceBundle.getBundle throws MissingResourceException if the
     * bundle cannot be found, so a missing bundle fails class initialization.
     */
    private final static transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.Res");
    
    private JLabel                  labelIcon = new JLabel(GenImage.iconFactory("icon_folder_new_gray_64.png"));
    private JLabel                  labelText = new JLabel(res.getString("ActionAddNewRoot"));

    public PanelNewRootItem(PicApportGui picApportGui) {
        super(picApportGui);
                
        labelText.setFont(PicApportGui.FONT_BIG);
        labelText.setForeground(PicApportGui.COLOR_BIG_FONT_NEW);
        labelText.setBorder(BorderFactory.createEmptyBorder(4,4,0,0));

        this.add(labelIcon,BorderLayout.WEST);
        this.add(labelText,BorderLayout.CENTER);
    }


    @Override
    protected void itemHasBeenClicked() {
        picApportGui.newRootRequest();
    }
    
    @Override
    protected void hideSelected() {
        // The base styling is applied first, then this row's text colour and icon are restored to
        // the gray "new" look.
        super.hideSelected();
        labelText.setForeground(PicApportGui.COLOR_BIG_FONT_NEW);
        labelIcon.setIcon(GenImage.iconFactory("icon_folder_new_gray_64.png"));
    }

    @Override
    protected void showSelected() {
        super.showSelected();
        labelText.setForeground(PicApportGui.COLOR_BIG_FONT);
        labelIcon.setIcon(GenImage.iconFactory("icon_folder_new_64.png"));
    }

}
