package net.brarara.guicontrols;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * <p>Title: EsTable</p>
 *
 * <p>Beschreibung:I formulate a JTable with reduced key bindings and row
 * selection only.
 *
 */
public class EsTable extends JTable {
  /**
   * These keys are removed from the table bindings so that the surrounding dialogue can handle
   * them.
   */
  private static final transient KeyStroke
      enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
      escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
      delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
      tab    = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
      backtab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);
  private boolean autoselectAfterInsert = false;
  private static Point pointTopLeft = new Point(0, 0);

  public EsTable() {
    super();
    this.init();
  }

  public EsTable(TableModel dm) {
    super(dm);
    this.init();
  }



  /**
   * Initializes the interface from the hard coded values.
   */
  private void init() {
    // Remove all shortcuts not needed for the user mode.
    InputMap iMap = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // The keys are bound to "none" in the table's own map, because a binding in the shared
    // parent InputMap would otherwise still take effect.
    if(iMap != null) {
      iMap.put(escape, "none");
      iMap.put(enter, "none");
      iMap.put(delete, "none");
      iMap.put(tab, "none");
      iMap.put(backtab, "none");
    }

    // No selection in columns. Just in rows.
    this.setColumnSelectionAllowed(false);
    this.setRowSelectionAllowed(true);
  }

  /*****************************************************************************
   * Begin of item specific attribute handling
   ****************************************************************************/

  public void setAutoselectAfterInsert(boolean ib) {
    this.autoselectAfterInsert = ib;
  }

  /**
   * Returns whether inserted rows are selected automatically.
   * @return boolean
   */
  public boolean getAutoselectAfterInsert() {
    return this.autoselectAfterInsert;
  }

  /*****************************************************************************
   * End of item specific attribute handling
   ****************************************************************************/


  /**
   * Overwrites the normal method to set autmatically the selection, when
   * the line is the outcome of an insert. In case of autoselection we
   * force the scroller to scroll to the top left edge.
   * @param ce TableModelEvent
   */
  public void tableChanged(TableModelEvent ce) {
    // The super call runs first so the model's new rows exist before they are selected.
    super.tableChanged(ce);
    if(this.autoselectAfterInsert && ce.getType() == TableModelEvent.INSERT) {
      Container c = this.getParent();
      if(c instanceof JViewport) {
        ((JViewport)c).setViewPosition(pointTopLeft);
      }
      // Selects exactly the inserted rows, from first row to last row.
      this.setRowSelectionInterval(ce.getFirstRow(), ce.getLastRow());
    }
  } // tableChanged

} // EsTable
