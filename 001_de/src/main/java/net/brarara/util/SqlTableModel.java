package net.brarara.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * determine a tablemodel that is based on an SQL statement that is executed immediately at construction
 */
public class SqlTableModel extends DefaultTableModel {

	/**
	 * Shared by every instance; it must be set before the SQL constructor runs or that constructor
	 * throws NullPointerException.
	 */
	private	static	GenDbConnection	genDbConnection=null;

	public SqlTableModel() {
		// this constructor should be used for subclasses that override this class to
		// provide a TableModel based on SQL for column names but implement their own
		// getValueAt(int row,int column)
	}

	public static void setTableModelDefaultConnection(GenDbConnection defaultConnection) {
		genDbConnection = defaultConnection;
	}

	/**
	 * determine a logical tablemodel that is based on an SQL statement that is executed immediately at construction
	 */
	public SqlTableModel(String sql) {
		// Every column is read as a String. An SQLException is only logged and leaves a partly
		// filled model, and on that path the statement is not closed.
		try {
			Statement        stmt = genDbConnection.getConnection().createStatement();
			ResultSet				rs		 = stmt.executeQuery(sql);
			int							c 	 = rs.getMetaData().getColumnCount();

			for (int i=1;i<=c;i++) {
				super.addColumn(rs.getMetaData().getColumnName(i));
			}
			while (rs.next()) {
				Vector theRow = new Vector(c);
				for (int i=1;i<=c;i++)
					theRow.addElement(rs.getString(i));
				super.addRow(theRow);
			}
			rs.close();
			stmt.close();
			genDbConnection.getConnection().commit();
		}
		catch (SQLException e) {
			GenLog.dumpException(e,null);
		}
	}

	public Class getColumnClass(int columnIndex) {
		// Takes the class from row 0; an empty model or a null first cell gives Object.
		Object value = (this.getRowCount() > 0) ? this.getValueAt(0,columnIndex) : null;
		return (value != null ? value.getClass() : Object.class);
	}

	public boolean isCellEditable(int row, int column) {
		return(false);
	}

	public String getRowHelpText(int row) {
		return(new String("noHelp"));
	}

	public static void setPreferedColumnWith(JTable theTable, int[] theColumnWithes, int preferedNbOfRows) {
		int	overallWidth = 0;

		TableColumnModel tableColumnModel = theTable.getColumnModel();
		// Stops at the shorter of the widths array and the model's column count. The viewport
		// height is font height times the row count.
		for (int i=0;i<theColumnWithes.length && i<theTable.getModel().getColumnCount();i++) {
			overallWidth+=theColumnWithes[i];
			tableColumnModel.getColumn(i).setPreferredWidth(theColumnWithes[i]);
		}
		theTable.setPreferredScrollableViewportSize(new Dimension (	overallWidth,
																																theTable.getFontMetrics(theTable.getFont()).getHeight()*preferedNbOfRows));
	}

	public static void setPreferedColumnWith(JTable theTable, String[] theColumnHeaders, int preferedNbOfRows) {
		FontMetrics theFontMetrics = theTable.getFontMetrics(theTable.getFont());
		// Header widths are measured in pixels with the table's current font.
		int[] theColumnWithes=new int[theColumnHeaders.length];
		for (int i=0;i<theColumnHeaders.length && i<theTable.getModel().getColumnCount();i++)
			theColumnWithes[i]=theFontMetrics.stringWidth(theColumnHeaders[i]);
		setPreferedColumnWith(theTable, theColumnWithes, preferedNbOfRows);
	}

}
