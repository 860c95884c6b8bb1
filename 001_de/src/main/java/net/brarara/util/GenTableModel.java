package net.brarara.util;

import javax.swing.table.TableModel;

/**
 * TableModel, dessen Zeilen ueber ein Filterkriterium ausgewaehlt werden koennen.
 */

public interface GenTableModel extends TableModel
{
    /**
     * Whether a row of this model is selected by the given filter id.
     */
    public boolean belongsToFilter(int row, int filtercriterium) ;
    public void fireTableDataChanged();
}
