/*
 * Shows the rows of a TableModel in sorted order without changing that model. viewToModel maps
 * displayed rows to model rows. It is built lazily and thrown away by sortBy and by every change
 * event. Cell access maps the row through modelIndex first. Column count and names pass straight
 * through.
 */
package net.brarara.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Sortiert die Zeilen eines TableModels fuer die Anzeige: ein Klick auf den Spaltenkopf sortiert
 * aufsteigend, der naechste absteigend, der dritte hebt die Sortierung auf. modelIndex rechnet eine
 * angezeigte Zeile in die Zeile des Models um. Abschalten mit
 * -Dnet.brarara.util.TableSorter.active=false.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
	private final TableModel tableModel;
	/**
	 * -1 means no sort column.
	 */
	private int sortColumn = -1;
	/**
	 * 1 is ascending, -1 descending and 0 unsorted. It is used as a factor on every comparison
	 * result.
	 */
	private int direction = 0;
	/**
	 * null means the mapping must be rebuilt on the next access.
	 */
	private Integer[] viewToModel = null;

	public TableSorter(TableModel tableModel) {
		this.tableModel = tableModel;
		tableModel.addTableModelListener(this);
	}

	public static boolean isTableSortingActive() {
		// Any value other than "false", ignoring case, counts as active, including when the
		// property is not set.
		return !"false".equalsIgnoreCase(System.getProperty("net.brarara.util.TableSorter.active", "true"));
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	public void setTableHeader(final JTableHeader header) {
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The view column is converted to the model column, so sorting still works after
				// columns have been dragged to new places.
				int viewColumn = header.getColumnModel().getColumnIndexAtX(e.getX());
				if (viewColumn >= 0) {
					sortBy(header.getColumnModel().getColumn(viewColumn).getModelIndex());
				}
			}
		});
	}

	/** Wechselt fuer die Spalte zwischen aufsteigend, absteigend und unsortiert. */
	public void sortBy(int column) {
		// A new column starts ascending. Repeated clicks on the same column cycle 1, -1, 0, 1 and
		// so on.
		if (column != sortColumn) {
			sortColumn = column;
			direction = 1;
		} else {
			direction = direction == 1 ? -1 : (direction == -1 ? 0 : 1);
		}
		viewToModel = null;
		fireTableDataChanged();
	}

	public int modelIndex(int viewIndex) {
		return getViewToModel()[viewIndex].intValue();
	}

	/**
	 * Starts from the identity order and sorts it by the column's values. For example, values b,
	 * a, c sorted ascending give rows [1, 0, 2]; descending gives [2, 0, 1]. An out-of-range
	 * column leaves the model order unchanged.
	 */
	private synchronized Integer[] getViewToModel() {
		if (viewToModel == null) {
			Integer[] rows = new Integer[tableModel.getRowCount()];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = Integer.valueOf(i);
			}
			if (direction != 0 && sortColumn >= 0 && sortColumn < tableModel.getColumnCount()) {
				// Arrays.sort on objects is stable, so rows with equal values keep their model
				// order.
				Arrays.sort(rows, new Comparator<Integer>() {
					public int compare(Integer r1, Integer r2) {
						return direction * compareValues(tableModel.getValueAt(r1.intValue(), sortColumn),
								tableModel.getValueAt(r2.intValue(), sortColumn));
					}
				});
			}
			viewToModel = rows;
		}
		return viewToModel;
	}

	@SuppressWarnings("unchecked")
	private static int compareValues(Object o1, Object o2) {
		if (o1 == null || o2 == null) {
			// null sorts before any non-null value.
			return o1 == null ? (o2 == null ? 0 : -1) : 1;
		}
		// compareTo is only used when o2 is an instance of o1's class; mixed types are compared as
		// strings.
		if (o1 instanceof Comparable && o1.getClass().isInstance(o2)) {
			return ((Comparable<Object>) o1).compareTo(o2);
		}
		return o1.toString().compareTo(o2.toString());
	}

	public void tableChanged(TableModelEvent e) {
		// Any change can move rows, so the mapping is dropped. An event for the header row is
		// passed on as a structure change, and all other events as a full data change.
		viewToModel = null;
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			fireTableStructureChanged();
		} else {
			fireTableDataChanged();
		}
	}

	public int getRowCount() {
		return tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		// Editing checks the model row behind the displayed row.
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		tableModel.setValueAt(value, modelIndex(row), column);
	}
}
