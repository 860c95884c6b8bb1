package net.brarara.guicontrols;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Zeigt das Popup-Menue beim Popup-Trigger der Maus (je nach Plattform beim Druecken oder Loslassen).
 */
public class EsPopupListener extends MouseAdapter {
	private JPopupMenu popup;

	public EsPopupListener(JPopupMenu popup) {
		this.popup = popup;
	}

	public void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	/**
	 * The popup trigger comes on mouse press on some platforms and on release on others, so both
	 * handlers forward here. With no popup set, the event is ignored.
	 */
	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger() && popup != null) {
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
