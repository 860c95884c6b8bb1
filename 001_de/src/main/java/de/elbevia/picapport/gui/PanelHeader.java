/*
 * Header panel that paints a logo image horizontally centred on the application background colour
 * and reports the logo's own size as its preferred size.
 */
package de.elbevia.picapport.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;

import net.brarara.util.GenImage;

/**
 * Panel mit grafischem Header
 */
public class PanelHeader extends javax.swing.JPanel {
    
    private Image logo = GenImage.iconFactory( "312x111_header.png" ).getImage();
    private Image kachel = GenImage.iconFactory( "168x111_kachel.png" ).getImage();


    /**
     * Erzeugt neues leeres Panel.
     */
    public PanelHeader() {
        super( new BorderLayout() );
        this.setBackground( PicApportGui.COLOR_BACKGROUND );
    }


    @Override
    protected void paintComponent( java.awt.Graphics g ) {
        Graphics2D g2 = (Graphics2D) g;
        // The background is painted first, then the logo at the top edge; an 800-pixel-wide panel
        // and a 312-pixel logo put it at x 244, and a panel narrower than the logo gives a
        // negative x that clips both sides.
        super.paintComponent( g );
        // Logo horizontal zentriert zeichnen
        g2.drawImage( logo, ( this.getWidth() - logo.getWidth( null ) ) / 2, 0, null );
    }

    
    @Override
    public Dimension getMaximumSize() {
        return super.getMaximumSize();
    }


    @Override
    public Dimension getMinimumSize() {
        return super.getMinimumSize();
    }

    
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(logo.getWidth(null),logo.getHeight(null));
    }


}
