package com.daltelin.pdt.project.connection;

import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.runtime.IDatabaseField;
import com.daltelin.core.runtime.IDatabaseTable;

/**
 * Groups a single database field metadata object.
 */
public class DatabaseFieldKeyword implements Comparable<IDatabaseField>, IDatabaseField {
	private final IDatabaseTable table;
	private final String field;
	private final IDataType datatype;
	private final String label;
	private final int extent;
	private final String initialValue;
	private final int order;
	private boolean mandatory;
	
	/**
	 * Creates an instance with the fields of the field and registers it with its table.
	 * 
	 * @param table
	 *            the table this field belongs to
	 * @param field
	 *            the field name
	 * @param datatype
	 *            the data type
	 * @param label
	 *            the label
	 * @param extent
	 *            the extent
	 * @param initialValue
	 *            the initial value
	 * @param isMandatory
	 *            the mandatory flag
	 * @param order
	 *            the order
	 */
	public DatabaseFieldKeyword(DatabaseTableKeyword table, String field, IDataType datatype, String label, int extent, String initialValue, boolean isMandatory, int order) {
		this.table = table;
		this.field = field;
		this.datatype = datatype;
		this.label = label;
		this.extent = extent;
		this.initialValue = initialValue;
		this.mandatory = isMandatory;
		this.order = order;
		// Registration happens inside the constructor, so the table receives this object only
		// after all of its fields are assigned.
		table.addField(this);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuilder().append(getDatabase()).append(".").append(getTable())
				.append(".").append(getField()).toString();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(IDatabaseField field) {
		// The argument is compared against this, so sorting gives descending
		// "database.table.field" order.
		return field.toString().compareTo(this.toString());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Hash is based on the same qualified string that compareTo uses.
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
	 * @see com.daltelin.core.runtime.IDatabaseField#getField()
	 */
	public String getField() {
		return field;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.daltelin.core.runtime.IDatabaseField#getDataType()
	 */
	public IDataType getDataType() {
		return datatype;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.daltelin.core.runtime.IDatabaseField#getLabel()
	 */
	public String getLabel() {
		return label;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.daltelin.core.runtime.IDatabaseField#getExtent()
	 */
	public int getExtent() {
		return extent;
	}

	public String getDataString() {
		return new StringBuilder().append(getDatabase()).append(".")
				.append(getTable()).append(".").append(getField()).toString();
	}
	
	/**
	 * Gets the database fields initial value.
	 * 
	 * @return the initial value
	 */
	public String getInitialValue() {
		return initialValue;
	}

	/* (non-Javadoc)
	 * @see com.daltelin.core.runtime.IDatabaseField#isMandatory()
	 */
	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}

	
	
}
