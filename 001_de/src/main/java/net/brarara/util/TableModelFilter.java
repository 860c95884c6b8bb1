/*
 * A TableModel that passes every call to the wrapped model unchanged, rows included. It listens to
 * that model and re-fires its events, so subclasses can change row mapping while keeping the
 * columns.
 */
package net.brarara.util;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Ein TableModel vor einem anderen: reicht Spalten und Zeilen durch und gibt dessen Events weiter;
 * Unterklassen bilden die Zeilen um.
 */
public class TableModelFilter extends AbstractTableModel implements TableModelListener {
	/**
	 * Protected so subclasses can reach the wrapped model when mapping rows.
	 */
	protected TableModel model;

	public TableModelFilter(TableModel model) {
		this.model = model;
		// Registering here makes this model see every change of the wrapped one from the start.
		model.addTableModelListener(this);
	}

	public TableModel getModel() {
		return model;
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(row, column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(row, column);
	}

	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, row, column);
	}

	public void tableChanged(TableModelEvent e) {
		// The same event is passed on, so its row indexes refer to the wrapped model.
		fireTableChanged(e);
	}
}
