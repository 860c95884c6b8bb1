/*
 * Abstract Swing table model that gets column names and count from a TableLayout, leaving row data
 * to subclasses.
 */
package net.brarara.util;

import javax.swing.table.AbstractTableModel;

public abstract class AutoLayoutTableModel extends AbstractTableModel {

  /**
   * Private, so subclasses must pass a layout.
   */
  private AutoLayoutTableModel() {

  }

  protected TableLayout tableLayout;

  

  public AutoLayoutTableModel(TableLayout tableLayout) {
    this.tableLayout = tableLayout;
  }


  public String getColumnName(int columnIndex) {
    return tableLayout.getColumnName(columnIndex);
  }
  
  
  public int getColumnCount() {
    return tableLayout.getColumnCount();
  }

}
