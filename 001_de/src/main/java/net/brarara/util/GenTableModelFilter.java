package net.brarara.util;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Eine TableModel-Implementation, die anderen TableModels als Quelle benutzen
 * kann und einen setID & getID bereitstellt. Die gefilterte Tabelle greift
 * dabei direkt auf das unterliegende Objekt zu (ohne evtl. Kopierfunktion).
 * Anmerkung: Fuege-, Aender- und Loeschaktionen der Quelle bauen die
 * gefilterte Tabelle neu auf; ihre Listener erfahren sie als Aenderung der
 * ganzen gefilterten Tabelle.
 */
public class GenTableModelFilter extends AutoLayoutTableModel implements GenTableModel, TableModelListener
{
	/** Referenz auf das Objekt. */
	private GenTableModel proTableModel;
	
	/** Zeilenindizes des unterliegenden Models */
    private Vector<Integer> vector   = new Vector<Integer>(100, 100);
    /**
     * Reverse map from source row to filtered row, used by getFilterIndex.
     */
    private Hashtable<Integer,Integer> hashTable = new Hashtable<Integer,Integer>(100);
	
	private int id = 0;
	private int rowCount = 0;
	
	public GenTableModelFilter( GenTableModel proTableModel, TableLayout l)
	{ 
		this(proTableModel, l, 0);
	}

	public GenTableModelFilter( GenTableModel proTableModel, TableLayout l, int id )
	{ 
	    super(l);
		this.proTableModel = proTableModel;
		setID(id);
		proTableModel.addTableModelListener(this);
	}

    /**
     * Changing the id rebuilds the mapping at once.
     */
    public void setID(int id)
    	{ this.id = id; validate(); GenLog.dumpDebugMessage("GenTableModelFilter.SetID: " + id); }
    
    public int getID()  
    { 
        GenLog.dumpDebugMessage("GenTableModelFilter.GetID: " + id); 
        return this.id; 
    }

	public GenTableModel getProTableModel()
		{ return proTableModel; }
    
    public void validate()
    {
        // Rebuilds both maps from scratch; filtered indices follow source order.
        this.vector.clear();
        this.hashTable.clear();
        int index=0;
        this.rowCount = 0;
		
        for (int i=0;i<this.proTableModel.getRowCount();i++)
        {
            if (proTableModel.belongsToFilter(i, getID()))
            {
				this.vector.addElement(new Integer(i));
                this.hashTable.put(new Integer(i), new Integer(index++));
                this.rowCount++;
            }
        }
        // The event is fired to this model's own listeners; the source is unchanged.
        super.fireTableDataChanged();
    }

    /**
     * Source row numbers do not fit the filtered rows, so every source change rebuilds the
     * mapping and reaches the listeners as a change of the whole filtered table.
     */
    public void tableChanged(TableModelEvent e)
    {
        validate();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
            fireTableStructureChanged();
    }

    /**
     * Filtered row index to source row; an out-of-range index throws.
     */
    public int mapRow(int row)
    	{ return this.vector.elementAt(row).intValue(); }

    /**
     * Returns -1 if the source row is not in the filter.
     */
    public int getFilterIndex(Integer internIndex)
    {
        if (this.hashTable.containsKey(internIndex))
            return this.hashTable.get(internIndex).intValue();
        else
            return -1;
    }
    
    public boolean belongsToFilter(int row, int id)
        { return this.proTableModel.belongsToFilter(mapRow(row), id); }

	public int getRowCount()
			{return this.rowCount; }

	public int getColumnCount() 
	{ 
	    int colNumber = this.proTableModel.getColumnCount(); 
	    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
	        GenLog.dumpDebugMessage("GenTableModelFilter.getColumnCount: Count=" + colNumber );
		return colNumber;
	}
	public String getColumnName(int columnIndex)
			{ return this.proTableModel.getColumnName(columnIndex); }

	public Class getColumnClass(int columnIndex)
			{ return this.proTableModel.getColumnClass(columnIndex); }
    
    public boolean isCellEditable(int row, int column)
    {
        return this.proTableModel.isCellEditable(mapRow(row), column);
    }

	public Object getValueAt(int rowIndex, int columnIndex)
	{
	    Object objVal = this.proTableModel.getValueAt(mapRow(rowIndex), columnIndex);
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            GenLog.dumpDebugMessage("GenTableModelFilter.getValueAt: row=" + rowIndex + " col=" + columnIndex + " val=" + objVal);
        return objVal;
    }
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        this.proTableModel.setValueAt(aValue, mapRow(rowIndex), columnIndex);
    }

	/**
	 * Listeners are attached to this model, so they receive its events with filtered row indices.
	 */
	public void addTableModelListener(TableModelListener l)
			{ super.addTableModelListener(l); }
	
	public void removeTableModelListener(TableModelListener l)
			{ super.removeTableModelListener(l); }
	
	public void fireTableDataChanged()
	{
		GenLog.dumpDebugMessage("GenTableModelFilter.fireTableDataChanged"); 
		this.proTableModel.fireTableDataChanged();
    }
}
