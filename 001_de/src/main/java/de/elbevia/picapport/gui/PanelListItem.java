package de.elbevia.picapport.gui;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Base class for panel used in a JList. Reacts to mouse selection.
 */
public abstract class PanelListItem extends JPanel{

    /**
     * This flag tracks mouse hover, not list selection.
     */
    private boolean isSelected = false;
    protected PicApportGui picApportGui;
  
    /**
     * Creates an panel which implements standard methods used in a list item.
     */
    public PanelListItem(PicApportGui picApportGui){            
        super(new BorderLayout());
        this.picApportGui = picApportGui;
        setBackground(PicApportGui.COLOR_BACKGROUND);

        // Highlighting implementieren:
        addMouseListener(new MouseListener(){
            public void mouseClicked(MouseEvent e){ itemHasBeenClicked();}
            public void mouseEntered(MouseEvent e){ showSelected();}
            public void mouseExited(MouseEvent e) { hideSelected();}
            public void mousePressed(MouseEvent e) {}
            public void mouseReleased(MouseEvent e) {}
        });
        setBorder(BorderFactory.createEmptyBorder(2,4,2,4));
    }

    /**
     * @return the isSelected
     */
    public boolean isSelected() {
        return isSelected;
    }

    
    /**
     * @return the picApportGui
     */
    public PicApportGui getPicApportGui() {
        return picApportGui;
    }
    
    
    /**
     * Called when list item is deselected
     */
    protected void hideSelected(){
        isSelected = false;
        repaint();
    }

    
    /**
     * Called when list item is selected
     */
    protected void showSelected(){
        isSelected = true;
        repaint();
    }

    
    /**
     * Called when list item is clicked
     */
    protected abstract void itemHasBeenClicked();

    
    /**
     * Paints a highlighted background when list item is selected
     */
    @Override
    protected void paintComponent(Graphics g){
        // When selected, the whole area is filled with the highlight color instead of the normal
        // background. Child components are still painted afterwards.
        if(isSelected){
            // Draw highlighted background:
            Graphics2D g2 = (Graphics2D)g;
            g2.setColor(PicApportGui.COLOR_GRAD_TITLE_START);
            g.fillRect(0,0,getWidth(),getHeight());
        }else{
            super.paintComponent(g);
        }           
    }
}
