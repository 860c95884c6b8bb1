package net.brarara.util;

import javax.swing.SwingUtilities;

/**
 *<p/>
 * A wrapable threadable AutoLayoutTableModel.
 * If the maximum number of rows is reached, the oldest threshold rows
 * are dropped from the table model.
 *<p/>
 */
public abstract class WrapableThreadableTableModel extends AutoLayoutTableModel {
    /**
     * Maximum number of rows held in the table model.
     */
    private int size;

    /**
     * How many rows should be displaced if the the limit is reached.<p/>
     */
    private int threshold;

    /**
     * currentCount rows are visible, starting at array index startoffset; currentInsertPos is
     * where the next row goes in the ring.
     */
    private int currentCount = 0;
    private int currentInsertPos = 0;
    private int startoffset = 0;

    private Object[] data;

    public WrapableThreadableTableModel(TableLayout lay) {
        // Defaults: 200 rows kept, 50 oldest dropped each time the buffer fills.
        this(lay, 200, 50);
    }

    public WrapableThreadableTableModel(TableLayout lay, int sz, int th) {
        super(lay);
        size = sz;
        threshold = th;
        // threshold should be at least 1 and below size, otherwise wrapping in addInternal
        // produces negative counts or row ranges.
        data = new Object[size];
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return currentCount;
    }

    /**
     * Get the element for the row with index row.
     */
    public final Object getElementAt(int row) {
        // Maps a logical row onto the ring, e.g. size 200, startoffset 150, row 60 gives index 10.
        int idx = row + startoffset;
        if (idx >= size) {
            idx -= size;
        }
        return data[idx];
    }

    // dispatch the add to the gui thread
    protected final void add(Object ret) {
        // Callers may be on any thread; the row is queued so all array and count changes happen on
        // the Swing event thread.
        SwingUtilities.invokeLater(new DispatchInsertToGuiThread(this, ret));
    }

    // run on the gui thread
    // perform the actual insert and possibly wrap process.
    private final void addInternal(Object ret) {
        data[currentInsertPos] = ret;
        currentInsertPos++;
        currentCount++;
        if (currentInsertPos == size) {
            currentInsertPos = 0;
        }
        // Hitting size drops threshold rows at once, e.g. 200 becomes 150 with startoffset moved
        // by 50, so slots are free before the next insert overwrites them.
        if (currentCount == size) {
            currentCount -= threshold;
            startoffset += threshold;
            if (startoffset >= size) {
                startoffset -= size;
            }
            // Rows 0 to threshold-1 are reported deleted before the new last row is reported
            // inserted, keeping listeners in step with the indices.
            fireTableRowsDeleted(0, threshold - 1);
        }

        fireTableRowsInserted(currentCount - 1, currentCount - 1);

    }

    /**
     * remove all of the entries from the table model
     */
    public void reset() {
        // Clears references so dropped rows can be garbage collected; call it on the event thread
        // like addInternal.
        for (int i = 0; i < data.length; i++) {
            data[i] = null;
        }
        currentCount = 0;
        currentInsertPos = 0;
        startoffset = 0;
        fireTableDataChanged();
    }

    /**
     * Runnable class to add the message to the list on the GUI thread.
     */
    final class DispatchInsertToGuiThread implements Runnable {
        WrapableThreadableTableModel wrapModel;
        Object objectToInsert;

        private DispatchInsertToGuiThread() {
        }

        DispatchInsertToGuiThread(WrapableThreadableTableModel wrapModel, Object objectToInsert) {
            this.wrapModel = wrapModel;
            this.objectToInsert = objectToInsert;
        }

        public void run() {
            // Runs on the event thread, delivered through SwingUtilities.invokeLater.
            wrapModel.addInternal(objectToInsert);
        }// end run
    }// end DispatchInsertToGuiThread
}
