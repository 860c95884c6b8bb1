/*
 * A table viewer that lists database connection references under localized headers, optionally
 * preceded by an unlabeled check-box column. Toggling a row's check box copies that state to the
 * row's reference. Clicking a header sorts through a ConnectionSorter, toggling direction on
 * repeat clicks. With the check-box column present, checked elements are recorded before each sort
 * refresh and reapplied after it. Because the sorter receives table column indexes, it subtracts
 * one for profile columns when the check-box column is there.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.connection.DatabaseConnectionReference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DatabaseConnectionViewer extends TableViewer {
	
	Table table;

	ConnectionSorter sorter;
	
	boolean addCheckboxColumn = false;
	
	/**
	 * Elements checked at the last storeCheckedItems call, used by setCheckedItems to reapply
	 * check marks after a sort.
	 */
	List<DatabaseConnectionReference> checkedList = new ArrayList<DatabaseConnectionReference>();

	
	public DatabaseConnectionViewer(Composite parent, int style, boolean addCheckboxColumn) {
		super(parent, style);
		// Assigned before configureViewer because addColumns and the listeners read it; the
		// two-argument constructor leaves it false.
		this.addCheckboxColumn = addCheckboxColumn;
		configureViewer();	
	
	}
	
	public DatabaseConnectionViewer(Composite parent, int style) {
		super(parent, style);
		configureViewer();
	}

	
	
	private void configureViewer() {

		getControl().setLayoutData(new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL));
		table = getTable();

		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// add listener for db list
		table.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Only check-box toggles (detail SWT.CHECK) are handled; plain row selection is
				// ignored.
				if(event.detail == SWT.CHECK && event.item instanceof TableItem){
					TableItem tableItem = ((TableItem)event.item);
					int itemIndex = table.indexOf(tableItem);
					
					// indexOf returns -1 for an item not in this table, which is skipped.
					if(itemIndex>=0){
						Object obj = getElementAt(itemIndex);
						if(obj instanceof DatabaseConnectionReference){
							DatabaseConnectionReference dbcp = (DatabaseConnectionReference) obj;
							if(tableItem.getChecked()){
								dbcp.setChecked(true);
							}
							else{
								dbcp.setChecked(false);
							}
						}
					}
				}
			}
		});		
		
		addColumns();
		addSortListener();
		
	}

	private void addColumns() {
		TableColumn tc;

		// When present, the check-box column is index 0 and shifts every other column by one; its
		// "Check" data tag is how the sorter recognizes it.
		if(addCheckboxColumn){
			tc = new TableColumn(table, SWT.NONE);
			tc.setText("");
			tc.setData("Check");
		}
		
		// The sorter reads the profile value at each column's index (less one when there is a
		// check-box column), so this order ties each header to a profile value; the data tags name
		// columns independently of the localized text.
		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.Name"));
		tc.setData("Name");

		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.Group"));
		tc.setData("Group");

		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.PhysicalName"));
		tc.setData("PhysicalName");

		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.Parameters"));
		tc.setData("Parameters");

		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.Description"));
		tc.setData("Description");

		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.LogicalName"));
		tc.setData("LogicalName");

		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.Aliases"));
		tc.setData("Aliases");

		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.Host"));
		tc.setData("Host");

		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.Service"));
		tc.setData("Service");

		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.User"));
		tc.setData("User");

		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.SQLConnection"));
		tc.setData("SQLConnection");

		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.AutoStart"));
		tc.setData("AutoStart");

		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.ServerParameters"));
		tc.setData("ServerParameters");

		tc = new TableColumn(table, SWT.NONE);
		tc.setText(Messages.getString("DatabaseConnectionPreference.AutoStop"));
		tc.setData("AutoStop");
	}

	/**
	 * Add listener for sorting of columns
	 * 
	 */
	private void addSortListener() {
		
		// A sorter already on the viewer is kept, but the header listener below always updates
		// this instance.
		sorter = new ConnectionSorter();

		// set initial sort direction
		sorter.setDirection(SWT.UP);

		if ((DatabaseConnectionViewer.this.getSorter() == null)){
			setSorter(sorter);
		}
			
		
		// add listeners for sorting
		Listener sortListener = new Listener() {
			public void handleEvent(Event e) {
				
				// Check marks belong to table rows, so the checked elements are recorded before
				// refresh reorders them and restored afterwards.
				if (addCheckboxColumn)
					storeCheckedItems();
				
				TableColumn sortColumn = table.getSortColumn();
				TableColumn currentColumn = (TableColumn) e.widget;
				int dir = table.getSortDirection();

				// Example: clicking Name twice sorts ascending (SWT.UP) then descending; clicking
				// another column starts ascending again.
				if (sortColumn != null && sortColumn.equals(currentColumn)) {
					dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
				} else {
					table.setSortColumn(currentColumn);
					dir = SWT.UP;
				}

				table.setSortDirection(dir);
				// This index counts the check-box column; compare subtracts it when needed.
				int column = table.indexOf(currentColumn);
				
				sorter.setDirection(dir);
				sorter.setColumn(column);
				sorter.setColumnItem(currentColumn);
				
				refresh();
				
				if (addCheckboxColumn)
					setCheckedItems();

			}
		};

		// Every column gets the listener, including the check-box column.
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn tc = table.getColumn(i);
			tc.addListener(SWT.Selection, sortListener);
		}
	}
	
	/**
	 * Clears the previous list; each item's data is cast to DatabaseConnectionReference.
	 */
	public void storeCheckedItems(){
		
		checkedList.clear();
		
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++){
			if (items[i].getChecked()){
				checkedList.add( (DatabaseConnectionReference) items[i].getData());
			}
		}
	}
	
	/**
	 * Scans the table's current check marks, not checkedList; false for an empty table.
	 */
	public boolean isChecked(){

		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++){
			if (items[i].getChecked()){
				return true;
			}
		}
		
		return false;
	}
	
	
	
	/**
	 * Membership uses List.contains, that is equals on the element.
	 */
	public void setCheckedItems(){
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++){
			if (checkedList.contains(items[i].getData())){
				table.getItem(i).setChecked(true);
			}
			else{
				table.getItem(i).setChecked(false);
			}
		}
	}
	
	/**
	 * Unlike setCheckedItems, this also sets each reference's checked flag; checkedList is left as
	 * it was.
	 */
	public void setAllChecked(boolean checked){
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++){
			table.getItem(i).setChecked(checked);
			Object obj = getElementAt(i);
			if(obj instanceof DatabaseConnectionReference){
				DatabaseConnectionReference dbcp = (DatabaseConnectionReference) obj;
				dbcp.setChecked(checked);
			}
		}
	}
	
	
	/**
	 * Found by data tag, so it returns 1 with a check-box column, 0 without, and -1 if no column
	 * is tagged "Name".
	 */
	public int getNameColumn(){
		
		for (int i = 0; i < table.getColumnCount(); i++) {					
			if(table.getColumn(i).getData().equals("Name")){
				return i;
			}
		}
		return -1;		
	}
	
	

	/**
	 * Reads the outer viewer's addCheckboxColumn to tell whether column 0 is the check-box column.
	 */
	class ConnectionSorter extends ViewerSorter {

		private int direction;

		private int column;
		
		private TableColumn columnItem;

		public void setColumn(int column) {
			this.column = column;
		}
		
		public void setColumnItem(TableColumn columnItem) {
			this.columnItem = columnItem;
		}
		
		public void setDirection(int direction) {
			this.direction = direction;
		}
		
		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			
			int rc = 0;
			
			DatabaseConnectionReference col1 = (DatabaseConnectionReference) e1;
			DatabaseConnectionReference col2 = (DatabaseConnectionReference) e2;
			
			int adjustedColumn = column;
			if (addCheckboxColumn){
				if (columnItem != null && columnItem.getData().equals("Check")) {					
						
					// Compares "true" and "false" with the collator; in SWT.UP the arguments are
					// swapped, unlike other columns, so checked rows come first ascending.
					if (direction == SWT.DOWN) {
						rc = collator.compare(String.valueOf(col1.isChecked()), String.valueOf(col2.isChecked()));
					} else {
						rc = collator.compare(String.valueOf(col2.isChecked()), String.valueOf(col1.isChecked()));
					}

					return rc;
				}
				else{
					adjustedColumn = column-1;
				}						
			}				

			// A null profile value compares as "", so it sorts first in ascending order.
			String comp1 = (col1.getConnectionProfile().getValue(adjustedColumn) == null) ? "" : col1.getConnectionProfile().getValue(adjustedColumn);
			String comp2 = (col2.getConnectionProfile().getValue(adjustedColumn) == null) ? "" : col2.getConnectionProfile().getValue(adjustedColumn);

			// Direction is applied by swapping the arguments rather than negating the result.
			if (direction == SWT.UP) {
				rc = collator.compare(comp1, comp2);
			} else {
				rc = collator.compare(comp2, comp1);
			}

			return rc;
		}

	}
}
