/*
 * Shows a wrapped TableModel with its rows in reverse order. mapRow turns view row r into model
 * row count-1-r, and cell reads, editability checks and writes all go through it. Change events
 * from the model are mirrored the same way before being passed to the TableModelFilter base.
 */
package net.brarara.util;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class ReverseRowTableModelFilter extends TableModelFilter {
   private TableModel originalModel = null;

   public ReverseRowTableModelFilter( TableModel originalModel ) {
      super( originalModel );
      this.originalModel = originalModel;
   }

   /**
    * The row count is read on every call. With 5 rows, row 0 maps to 4 and row 4 maps to 0.
    */
   private final int mapRow( int row ) {
      return originalModel.getRowCount() - row - 1;
   }

   /**
    * Re-emits the event with both row bounds mirrored. The mirrored bounds are swapped so the
    * first row stays no greater than the last; header and whole-table ranges are kept as they are.
    */
   public void tableChanged( TableModelEvent e ) {
      int first = e.getFirstRow();
      int last = e.getLastRow();
      if ( first != TableModelEvent.HEADER_ROW ) {
         // A whole-table change keeps last at MAX_VALUE and starts at row 0.
         if ( last == Integer.MAX_VALUE ) {
            first = 0;
         } else {
            // After a delete the row count has already dropped by last-first+1, so that amount is
            // added back. Example: 10 rows with 2..3 deleted leaves 8 rows. mapRow(3)=4 and
            // mapRow(2)=5, plus 2 gives 6..7, which were the reversed positions of rows 2 and 3
            // before the delete.
            int offset = e.getType() == TableModelEvent.DELETE ? last - first + 1 : 0;
            int mappedFirst = mapRow( last ) + offset;
            last = mapRow( first ) + offset;
            first = mappedFirst;
         }
      }
      super.tableChanged( new TableModelEvent( (TableModel) e.getSource(),
                                               first,
                                               last,
                                               e.getColumn(),
                                               e.getType() ) );
   }

   public boolean isCellEditable( int row, int col ) {
      return originalModel.isCellEditable( mapRow( row ), col );
   }

   public Object getValueAt( int row, int col ) {
      return originalModel.getValueAt( mapRow( row ), col );
   }

   public void setValueAt( Object value, int row, int col ) {
      originalModel.setValueAt( value, mapRow( row ), col );
   }

}
