package net.brarara.util;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Suchdialog fuer eine Tabelle: fragt nach einem Text und waehlt die naechste Zeile nach der
 * aktuellen Auswahl, in deren Zellen er vorkommt (ohne Gross-/Kleinschreibung, am Ende geht es
 * oben weiter), und rollt zu ihr.
 */
public class GenTableSearcher {

	private GenTableSearcher() {
	}

	public static void createSearchDialog(Component parent, String title, JTable table, JScrollPane scrollPane,
			String initialText) {
		Object text = JOptionPane.showInputDialog(parent, title, title, JOptionPane.QUESTION_MESSAGE, null, null,
				initialText);
		if (text == null || text.toString().length() == 0) {
			return;
		}
		// The search starts one row after the selection, or at row 0 when nothing is selected
		// (-1). The selected row itself is checked last.
		int row = findRow(table, text.toString(), table.getSelectedRow() + 1);
		if (row < 0) {
			// If nothing is found, the message shows the text that was searched for.
			JOptionPane.showMessageDialog(parent, text, title, JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		table.setRowSelectionInterval(row, row);
		// The cell in column 0 is used, so the scroll brings the row into view vertically.
		Rectangle cell = table.getCellRect(row, 0, true);
		if (scrollPane != null) {
			// The rectangle is converted from table coordinates into viewport coordinates before
			// scrolling.
			scrollPane.getViewport().scrollRectToVisible(
					SwingUtilities.convertRectangle(table, cell, scrollPane.getViewport()));
		} else {
			table.scrollRectToVisible(cell);
		}
	}

	/** Erste Zeile ab start (mit Umlauf), deren Zellen den Text enthalten, sonst -1. */
	public static int findRow(JTable table, String text, int start) {
		// toLowerCase uses the default locale, both for the search text and for the cell text.
		String search = text.toLowerCase();
		int rows = table.getRowCount();
		for (int n = 0; n < rows; n++) {
			// The modulo wraps around. Example: with 10 rows and start 8, the order is 8, 9, 0 …
			// 7. With 0 rows the loop never runs and the result is -1.
			int row = (start + n) % rows;
			for (int col = 0; col < table.getColumnCount(); col++) {
				Object value = table.getValueAt(row, col);
				if (value != null && value.toString().toLowerCase().indexOf(search) >= 0) {
					return row;
				}
			}
		}
		return -1;
	}
}
