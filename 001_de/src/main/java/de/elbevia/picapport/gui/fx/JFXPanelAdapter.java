package de.elbevia.picapport.gui.fx;

import java.awt.Dimension;
import java.awt.Toolkit;

import javafx.embed.swing.JFXPanel;

import net.brarara.util.GenLog;

/**
 * adapts the preferred size of an jfxpanel to the screen size.
 * if no fixed size is given, the preferred height becomes 1.6 * original,
 * limited to the screen height minus 70px, and the preferred width is
 * limited to the screen width.
 */
public class JFXPanelAdapter extends JFXPanel {

	// fixed preferred width and height, 0 means computed from the screen size
	int x=0;
	int y=0;
	
	/**
	 * Constructor
	 * the preferred size will be computed from the screen size
	 */
	public JFXPanelAdapter() {
	}


	/**
	 * Constructor
	 * @param aX preferred width
	 * @param aY preferred height
	 */
	public JFXPanelAdapter( int aX, int aY ){
		this.x = aX;
		this.y = aY;
		super.setPreferredSize(new Dimension( x, y ));
	}


	/* 
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 * overrides the original getPreferredSize to adapt the size of the jfxpanel
	 * content to the current screen size.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// if width or height is 0, 
		// default values will be calculated here:
		if (x == 0 || y == 0) {
			Dimension screenDimension = Toolkit.getDefaultToolkit()
					.getScreenSize();
			// A panel whose scene has not sized it yet reports near zero; 700x780 is used as the
			// base instead.
			if (d.height < 10 || d.width < 10) {
				d.setSize(new Dimension(700, 780));
			}
			int dHeightMax = screenDimension.height - 70;
			// Example: base height 780 gives 1248, which is then capped by the screen height minus
			// 70.
			int dHeight = (int)(1.6 * d.height);
			int dWidthMax = screenDimension.width;
			int dWidth = d.width;
			GenLog.dumpDebugMessage("WindowPrefSize: " + dWidth + ", " + dHeight);	
			if (dHeight > dHeightMax) {
				dHeight = dHeightMax;
			}
			if( dWidth > dWidthMax ){
				dWidth = dWidthMax;
			}
			// Width is only capped, never scaled, so a 700 base stays 700 on any screen at least
			// that wide.
			d.setSize(dWidth, dHeight);
		}
		return d;
	}

}
