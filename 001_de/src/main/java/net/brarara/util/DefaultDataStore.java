package net.brarara.util;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.brarara.guicontrols.EsDoubleClickListener;
import net.brarara.guicontrols.EsPopupListener;
import net.brarara.guicontrols.EsTable;

/**
 * Standard Implementierung f&uuml;r GenDataStoreComponent. Die Implementierung bedient sich der <code>GenDataStore</code>
 * Methoden, um die Ansicht zu steuern.
 * <P>
 */
public class DefaultDataStore extends AutoLayoutTableModel implements GenDataStoreComponent
{
	/**
	 * The Resource Bundle for locale Strings.
	 */
	private static transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.util.Res");

	protected GenDataStore[] dataArray         = new GenDataStore[0];
	private EsTable          table             = null;
	private TableSorter      sorter            = null;
	private JScrollPane      scrollPane        = null;
	private GenDataStore     dataStore         = null;
	private Object           filter            = null;
	private TableLayout      tableLayout       = null;
	private int              lastSelectedRow   = -1;

	// *****************************************************************************
	// REM Konstruktor - Konstruktor - Konstruktor - Konstruktor - Konstruktor - Konstruktor - Konstruktor - Konstruktor
	// *****************************************************************************
	public DefaultDataStore(GenDataStore dataStore, Object filter) throws Exception
	{
		// The superclass receives one layout instance and the field below is fetched by a second
		// call, so both may be distinct objects if the store builds a new layout per call.
		super(dataStore.getTableLayout(filter));
		tableLayout = dataStore.getTableLayout(filter);
		this.filter = filter;
		this.dataStore = dataStore;
		// Order matters: createEsTable needs tableLayout, the scroll pane and the key binding need
		// the table, and reloadModel reads the table's selection.
		createEsTable();
		scrollPane = new JScrollPane(table);
		initTableSearcher();
		reloadModel();

		// Rechtsklick selektiert die Zeile unter dem Mauszeiger
		table.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// A right click normally leaves the selection unchanged; selecting the row first
				// makes popup actions act on the row under the pointer. Clicks outside any row
				// give -1 and change nothing.
				if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
				{
					int r = table.rowAtPoint(e.getPoint());
					if (r >= 0)
					{
						table.setRowSelectionInterval(r, r);
					}
				}
			}
		});
	}

	// *****************************************************************************
	// REM Konstruktor - Konstruktor - Konstruktor - Konstruktor - Konstruktor - Konstruktor - Konstruktor - Konstruktor
	// *****************************************************************************
	public DefaultDataStore(GenDataStore dataStore, Object filter, TableLayout tableLayout)
	{
		// This constructor uses the given layout for both the model and the column setup instead
		// of asking the store, and unlike the first one adds no right-click selection listener.
		super(tableLayout);
		this.tableLayout = tableLayout;
		this.filter = filter;
		this.dataStore = dataStore;
		createEsTable();
		scrollPane = new JScrollPane(table);
		initTableSearcher();
		reloadModel();
	}

	/**
	 * There is a Delete Action for this DataStore. Implementing classes should
	 * (de-)activate all actions according to this value.
	 * 
	 * @return boolean false/true
	 */
	public boolean isDeleteAllowed()
	{
		return dataStore.isDeleteAllowed(filter);
	}

	/**
	 * There is a Create Action for this DataStore. Implementing classes should
	 * (de-)activate all actions according to this value.
	 * 
	 * @return boolean false/true
	 */
	public boolean isCreateAllowed()
	{
		return dataStore.isCreateAllowed(filter);
	}

	/**
	 * There is an Edit Action for this DataStore. Implementing classes should
	 * (de-)activate all actions according to this value.
	 * 
	 * @return boolean false/true
	 */
	public boolean isEditAllowed()
	{
		return dataStore.isEditAllowed(filter);
	}

	/**
	 * Im Standard liefert diese Methode die 
	 * <code>GenDataStore.getDeleteActionDescriptor()</code> des verwalteten
	 * Datensatzes zur&uuml;ck.
	 * @return GenActionDescriptor
	 */
	public GenActionDescriptor getDeleteActionDescriptor()
	{
		return dataStore.getDeleteActionDescriptor(filter);
	}

	/**
	 * Im Standard liefert diese Methode die 
	 * <code>GenDataStore.getCreateActionDescriptor()</code> des verwalteten
	 * Datensatzes zur&uuml;ck.
	 * @return GenActionDescriptor
	 */
	public GenActionDescriptor getCreateActionDescriptor()
	{
		return dataStore.getCreateActionDescriptor(filter);
	}

	/**
	 * Im Standard liefert diese Methode die 
	 * <code>GenDataStore.getEditActionDescriptor()</code> des verwalteten
	 * Datensatzes zur&uuml;ck.
	 * @return GenActionDescriptor
	 */
	public GenActionDescriptor getEditActionDescriptor()
	{
		return dataStore.getEditActionDescriptor(filter);
	}

	/**
	 * @see GenDataStoreComponent#getTableLayout()
	 */
	public TableLayout getTableLayout()
	{
		// Asks the store again on every call, so this can differ from the layout held in the field
		// after setTableLayout.
		return dataStore.getTableLayout(filter);
	}

	/**
	 * Einen neuen Datensatz erzeugen, bei Erfolg das Model neu laden
	 */
	public void addNewDataObject() throws Exception
	{
		if (dataStore.createNewDataObject(filter) != null)
			reloadModel();
	}

	/**
	 * Umrechnen eines Anzeigezeile in einen Wert im Datenmodell
	 * @param zeile int Anzeigezeile
	 * @return int Zeile im Datenmodell
	 */
	private int mapRow(int zeile)
	{
		// With sorting active the view row and the dataArray index differ; every access by
		// selected row has to go through here.
		if (sorter != null)
			return (sorter.modelIndex(zeile));
		return (zeile);
	}

	/**
	 * Den aktuellen Datensatz bearbeiten, bei Erfolg das Model neu laden
	 */
	public void editCurrentCursor() throws Exception
	{
		int zeile = getSelectedRow();
		GenDataStore objTmp = null;

		// The returned object is only tested for null; the model is reloaded from the store rather
		// than patched with it.
		if ((objTmp = dataArray[mapRow(zeile)].editDataObject(filter)) != null)
		{
			reloadModel();
		}
	}

	/**
	 * Aktuellen Datensatz loeschen, bei Erfolg das Model neu laden
	 */
	public void deleteCurrentCursor() throws Exception
	{
		int zeile = getSelectedRow();
		if (dataArray[mapRow(zeile)].deleteDataObject(filter))
		{
			reloadModel();
		}
	}

	/**
	 * Get the current Cursor
	 */
	public GenDataStore getCurrentCursor() throws Exception
	{
		int zeile = getSelectedRow();
		return (dataArray[mapRow(zeile)]);
	}

	/**
	 * Ermittelt, welche Zeile in der Tabelle selektiert ist. 
	* @return
	*/
	private int getSelectedRow()
	{
		int zeile = table.getSelectedRow();
		if (zeile < 0)
		{
			// Turns "nothing selected" into an exception with a localized message, so edit, delete
			// and getCurrentCursor never index dataArray with -1.
			throw new RuntimeException(res.getString("KeineDatenSelektiert"));
		}
		return (zeile);
	}

	/**
	 * Switches the selection to the next row in the list. If the current
	 * row is the last row, this method will select the first.
	 */
	public void selectNextRow()
	{
		// Works on view rows, so with sorting the order followed is the displayed one; with no
		// selection or at the last row it starts at row 0. An empty table has no row to select.
		if (table.getRowCount() == 0)
			return;
		int zeile = table.getSelectedRow();
		if (zeile < 0)
		{
			zeile = 0;
		}
		else
		{
			zeile++;
			if (zeile >= table.getRowCount())
				zeile = 0;
		}
		table.setRowSelectionInterval(zeile, zeile);
	}

	/**
	 * Filter liefern
	 */
	public Object getFilter()
	{
		return filter;
	}

	/**
	 * GenDataStore Control Object setzen
	 */
	public void setGenDataStore(GenDataStore g) throws Exception
	{
		// Only a store of exactly the same runtime class is accepted, since the table layout and
		// columns stay as they were; a subclass is rejected too.
		if (g.getClass().equals(dataStore.getClass()))
		{
			dataStore = g;
			reloadModel();
		}
		else
		{
			throw new Exception("incompatible class <" + g.getClass()
					+ "> - expected: <" + dataStore.getClass() + ">");
		}
	}

	/**
	 * Filter setzen
	 */
	public void setFilter(Object o) throws Exception
	{
		filter = o;
		reloadModel();
	}
	
	/**
	 * Model aktualisieren, es wird nicht versucht, eine best. Zeile zu selektieren
	 */
	public void reloadModel()
	{
		reloadModel(false);
	}

	/**
	 * Model aktualisieren
	 */
	public void reloadModel(boolean forceSelection)
	{
		// Stays -1 when loading fails, so the store's preferred row is ignored and the older
		// dataArray is kept for display.
		int defaultIndex = -1;
		
		try
		{
			// Remembered before the data changes, because fireTableDataChanged below clears the
			// table selection.
			lastSelectedRow = table.getSelectedRow();
			dataArray = dataStore.getAllAsArray(filter);
			defaultIndex = dataStore.getSelectionIndex(filter);
		}
		catch (Exception e)
		{
			// Errors are logged and not rethrown, so callers of reloadModel never see load
			// failures.
			GenLog.dumpException(e, "", false, true);
		}
		fireTableDataChanged();
		
		// A row index from the store wins over forceSelection and over restoring the previous row;
		// it is applied as a view row without going through mapRow.
		if (defaultIndex >= 0)
		{
			table.getSelectionModel().clearSelection();
			table.getSelectionModel().setSelectionInterval(defaultIndex, defaultIndex);
		}
		else if (forceSelection && dataArray.length > 0)
		{
			table.getSelectionModel().clearSelection();
			table.getSelectionModel().setSelectionInterval(0, 0);
			return;
		}

		// Restores the previous view position clamped to the new size, e.g. row 7 selected and 5
		// rows reloaded selects row 4; an empty result leaves nothing selected.
		if (table.getSelectedRow() < 0 || table.getSelectedRow() >= dataArray.length)
		{
			if (lastSelectedRow < 0)
				lastSelectedRow = 0;
		
			if (dataArray.length > 0)
			{
				if (lastSelectedRow >= dataArray.length)
					lastSelectedRow = dataArray.length - 1;
		
				table.getSelectionModel().setSelectionInterval(lastSelectedRow, lastSelectedRow);
			}
		}
	}

	/**
	 * Daten fuer das Table Model liefern
	 */
	public final Object getValueAt(int row, int col)
	{
		try
		{
			// The row arrives as a model index, because the sorter maps before asking the model,
			// so mapRow is not applied here.
			return tableLayout.getColumnValue(dataArray[row], col);
		}
		catch (Exception e)
		{
			GenLog.dumpException(e, "", false, true);
		}
		// Shown in the cell whenever the layout throws for this row and column.
		return "@NA";
	}
	
	/**
	 * Tooltip for given cell for the model. 
	 */
	public final String getToolTipValueAt(int row, int col)
	{
		// Unlike getValueAt the row is mapped, because the renderer passes a view row here.
		return tableLayout.getColumnValueToolTip(dataArray[mapRow(row)], col);
	}


	/**
	 * Anzahl der Zeilen liefern
	 */
	public final int getRowCount()
	{
		if (dataArray != null)
			return (dataArray.length);
		else
			return 0;
	}

	public Class getColumnClass(int columnIndex)
	{
		try
		{
			return tableLayout.getColumnClass(columnIndex);
		}
		catch (Exception e)
		{
			// Failures are only logged at trace level 4 and the column falls back to Object, which
			// gives a plain default renderer.
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
				GenLog.dumpExceptionError("DefaultDataStore.getColumnClass", e);
		}
		return Object.class;
	}

	/**
	 * Erzeugen und Einstellen der Defaults, die fuer alle Views gleich sind.
	 * Hier besteht die Moeglichkeit, das Aussehen der Komponente global zu ueberschreiben.
	 */
	private void createEsTable()
	{
		if (TableSorter.isTableSortingActive())
		{
			// The table is built on the sorter, not on this model, so table row numbers are view
			// rows from here on.
			sorter = new TableSorter(this);
			table = new EsTable(sorter);
			sorter.setTableHeader(table.getTableHeader());
		}
		else
			table = new EsTable(this);
		table.setAutoselectAfterInsert(false);
		table.setColumnSelectionAllowed(false);
		table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		table.setShowGrid(false);
		table.setIntercellSpacing(new Dimension(0, 0));
		// Columns come solely from the layout in the next line; letting the model create them
		// would replace that setup on every data change.
		table.setAutoCreateColumnsFromModel(false);
		tableLayout.layoutTable(table);
	}

	/**
	  * Den Scrollbereich mit der Tabelle liefern
	  */
	public JComponent getComponent()
	{
		return scrollPane;
	}
	
	public EsTable getEsTable()
	{
		return table;
	}

	/**
	 * Implementation of <code>GenDataStoreComponent.getJScrollPane()</code>. 
	 * @see net.brarara.util.GenDataStoreComponent#getJScrollPane()
	 */
	public JScrollPane getJScrollPane()
	{
		return scrollPane;
	}
	
	public void requestFocus()
	{
		table.requestFocus();
	}

	/**
	 * Implementation of <code>GenDataStoreComponent.getDataStoreClass()</code>. 
	 * Returns the Class for the managed GenDataStore implementation.
	 */
	public Class getDataStoreClass()
	{
		return (dataStore != null ? dataStore.getClass() : null);
	}

	/**
	Fügt die Aktionen in ein neues Kontextmenu der Tabelle ein.
	Die Aktion mit dem Index doubleClickActionIndex wird zusätzlich als 
	Doppelclick-Action eingerichtet.
	
	@param		actions	Zusätzliche Aktionen
	@param		doubleClickActionIndex	Index der Doppelclick-Action
	*/
	public void addActions(GenAction[] actions, int doubleClickActionIndex)
	{
		// A null or empty array adds no popup; an index outside the array just sets no
		// double-click action. Each call adds further listeners and does not remove earlier ones.
		if (actions == null || actions.length <= 0) return;
		
		JPopupMenu menu = new JPopupMenu();

		for(int i = 0; i < actions.length; ++i) 
		{
			menu.add(actions[i]);
			if(i == doubleClickActionIndex) 
			{
				table.addMouseListener(new EsDoubleClickListener(actions[i]));
			}
		}
		table.addMouseListener(new EsPopupListener(menu));
	}

	/**
	 * Fügt einen PopupListener hinzu.
	 * @param listener net.brarara.guicontrols.EsPopupListener
	 */
	public void addPopupListener(EsPopupListener listener)
	{
		table.addMouseListener(listener);
	}

	private PropertyChangeSupport propertyChangeSupport = null;
	
	/**
	 * Liefert den PropertyChangeSupport - erzeugen, wenn Bedarf (keine Abfrage, ob 
	 * überhaupt Listener). Fügt auch den Listener hinzu - dann muss, wenn 
	 * PropSupport da ist, auch der Listener hinzugefügt sein.
	 */
	private synchronized PropertyChangeSupport getPropertyChangeSupport()
	{
		if(propertyChangeSupport == null)
		{
			// The selection listener is registered only once, together with the support object, so
			// several listeners never cause duplicate registrations.
			propertyChangeSupport = new PropertyChangeSupport(this);
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
				{
					public void valueChanged(ListSelectionEvent e) 
					{
						// Skips the intermediate events of a drag so each finished selection
						// change is reported once.
						if(!e.getValueIsAdjusting()) 
						{
							fireSelectionUpdate();
						}
					}
				});
		}
		return propertyChangeSupport;
	}
	
	/**
	 * Sendet einen PropertyChangedEvent wegen aktueller Datenselektion
	 */
	public void fireSelectionUpdate()
	{
		// Uses propertyChangeSupport directly, so it requires addPropertyChangeListener to have
		// been called first.
		if(table.getSelectedRow() >= 0)
			propertyChangeSupport.firePropertyChange("SelectedObject", null, dataArray[mapRow(table.getSelectedRow())]);
	}
		
	public synchronized void addPropertyChangeListener(PropertyChangeListener p)
	{
		getPropertyChangeSupport().addPropertyChangeListener(p);
	}
	
	/**
	 * Hinzufügen der Tastenkombination für die Suchfunktion in der Tabelle
	 */
	private void initTableSearcher()
	{
		table.getActionMap().put("DataStoreDefaultFind", new ActionForInputMap());
		// Bound in the whole focused window, so Ctrl+F opens the search even when the table does
		// not have the focus.
		table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
				KeyEvent.VK_F, InputEvent.CTRL_MASK), "DataStoreDefaultFind");
	}
						
	/**
	 * Show dialog
	 */
	public void showSearchDialog()
	{
		// The root frame stays locked only while the dialog is open; finally unlocks it even if
		// creating the dialog fails.
		GuiUtil.lockRootFrame(true);
		try
		{
			GenTableSearcher.createSearchDialog( scrollPane, dataStore.getSearchTitle(),
					table, scrollPane, "");
		}
		catch(Exception e)
		{
			GenLog.dumpException(e);
		}
		finally
		{
			GuiUtil.lockRootFrame(false);
		}
	}
	

	public class ActionForInputMap extends AbstractAction
	{
		public synchronized void actionPerformed(ActionEvent evt)
		{
			showSearchDialog();
		}
	}

	/**
	 * A table layout can be exchanged (also possible by constructor).
	 * @param layout
	 */
	public void setTableLayout(TableLayout layout)
	{
		// Only affects cell values and tooltips; columns built by layoutTable in createEsTable are
		// not rebuilt.
		tableLayout = layout;
	}
}
