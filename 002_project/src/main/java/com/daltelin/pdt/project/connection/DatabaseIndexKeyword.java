package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IDatabaseIndex;
import com.daltelin.core.runtime.IDatabaseIndexField;
import com.daltelin.core.runtime.IDatabaseTable;

/**
 * Groups a single database index metadata object.
 */
public class DatabaseIndexKeyword implements Comparable, IDatabaseIndex {

private final IDatabaseTable table;
private final String indexName;
private final IDatabaseIndexField [] indexFields;
private final boolean isUnique;
private final boolean isPrimary;

	/**
	 * Creates an instance with the index name, array of fields and flags.
	 * 
	 * @param table
	 *            the table this index is from
	 * @param indexName
	 *            the index name
	 * @param indexFields
	 *            an array of fields for the index
	 * @param isUnique
	 *            the unique flag
	 * @param isPrimary
	 *            the primary flag
	 */
	public DatabaseIndexKeyword(DatabaseTableKeyword table, String indexName, IDatabaseIndexField[] indexFields,
			boolean isUnique, boolean isPrimary) {
		this.table = table;
		this.indexName = indexName;
		this.indexFields = indexFields;
		this.isUnique = isUnique;
		this.isPrimary = isPrimary;
		table.addIndex(this);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.daltelin.core.runtime.IDatabaseIndex#isUnique()
	 */
	public boolean isUnique() {
		return isUnique;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.daltelin.core.runtime.IDatabaseIndex#isPrimary()
	 */
	public boolean isPrimary() {
		return isPrimary;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Output looks like "db.table.index [f1,f2]". The fields are rendered through their
		// toString, which is the field name.
		StringBuilder buffer = new StringBuilder();
		buffer.append(getDatabase());
		buffer.append(".").append(getTable());
		buffer.append(".").append(getIndex());
		buffer.append(" [");
		for (int i = 0; i < indexFields.length; i++) {
			if (i > 0) {
				buffer.append(",");
			}
			buffer.append(indexFields[i]);
		}
		buffer.append("]");
		return buffer.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Reversed comparison, so sorting puts indexes in descending order of their string form.
		return o.toString().compareTo(this.toString());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return this.toString().hashCode();
	}

	public String getDatabase() {
		return table.getDatabase();
	}

	public String getTable() {
		return table.getTable();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.daltelin.core.runtime.IDatabaseIndex#getIndex()
	 */
	public String getIndex() {
		return indexName;
	}

	/**
	 * Gets the names of the fields of this index.
	 * 
	 * @return the field names
	 */
	public String[] getIndexFields() {
		// Builds a new array on each call, in the same order as the fields were given to the
		// constructor.
		String[] indexFieldNames = new String[this.indexFields.length];
		int index = 0;

		for (IDatabaseIndexField field : this.indexFields) {
			indexFieldNames[index++] = field.getFieldName();
		}
		return indexFieldNames;
	}

	public IDatabaseIndexField[] getIndexFieldObjects() {
		// Returns the internal array itself, so changes made by callers affect this index.
		return indexFields;
	}

	public String getDataString() {
		return new StringBuilder().append(getDatabase()).append(".")
				.append(getTable()).append(".").append(getIndex()).toString();
	}

}
