package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IDatabaseIndexField;
import com.daltelin.core.runtime.IDatabaseTable;

/**
 * Groups a single database index field metadata object.
 */
public class DatabaseIndexFieldKeyword implements IDatabaseIndexField {
	
	private final IDatabaseTable table;
	private String fieldName;
	private boolean isAscending;
	private String index;

	/**
	 * Creates an instance with the index and field names and ascending flag.
	 * 
	 * @param table
	 *            the associated table of the index
	 * @param index
	 *            the name of the index
	 * @param fieldName
	 *            the name of this field in the index
	 * @param isAscending
	 *            true if ascending, false if descending
	 */
	public DatabaseIndexFieldKeyword(IDatabaseTable table, String index, String fieldName,
			boolean isAscending) {
		this.table = table;
		this.fieldName = fieldName;
		this.isAscending = isAscending;
		this.index = index;
	}

	public String getDatabase() {
		return this.table.getDatabase();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// toString is just the field name, so compareTo orders by field name only, and in
		// descending order.
		return getFieldName();
	}

	public String getDataString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getDatabase());
		sb.append(".").append(table.getTable());
		sb.append(".").append(this.index);
		// Produces "db.table.index.field Ascending" or, when isAscending is false, ends in
		// "Dscending".
		sb.append(".").append(getFieldName()).append(" ");
		if (isAscending) {
			sb.append("Ascending");
		} else {
			sb.append("Dscending");
		}
		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.daltelin.core.runtime.IDatabaseIndexField#getFieldName()
	 */
	public String getFieldName() {
		return fieldName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.daltelin.core.runtime.IDatabaseIndexField#isAscedning()
	 */
	public boolean isAscedning() {
		return isAscending;
	}

	public int compareTo(Object o) {
		return o.toString().compareTo(this.toString());
	}

}
