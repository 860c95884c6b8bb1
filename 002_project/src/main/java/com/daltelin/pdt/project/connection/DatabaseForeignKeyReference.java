/*
 * Holds one foreign-key constraint of a table: the constraint name, the child table name and its
 * column names, and the parent table name with its matching column names. The constructor stores
 * the arguments as given and registers the new object with the owning DatabaseTableKeyword, so
 * creating one also adds it to that table. getDatabase comes from the owning table, while getTable
 * returns the separately passed table name.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IDatabaseForeignKeyReference;

import java.util.List;

/**
 *Database fields foreign key reference. 
 */
public class DatabaseForeignKeyReference implements IDatabaseForeignKeyReference {

	private String refCnstrName;
	private String tableName;
	private List<String> fields;
	private String refTableName;
	private List<String> refFields;
	private DatabaseTableKeyword table;

	/**
	 * Both lists are kept by reference, so later changes the caller makes to them show through the
	 * getters.
	 */
	public DatabaseForeignKeyReference(DatabaseTableKeyword table, String refCnstrName, String tableName,
			List<String> foreignKeyFeilds, String parentTable,
			List<String> foreignKeyFeildsForParentTabel) {
			this.table = table;
			this.refCnstrName = refCnstrName;
			this.tableName = tableName;
			this.fields = foreignKeyFeilds;
			this.refTableName = parentTable;
			this.refFields = foreignKeyFeildsForParentTabel;
			table.addForeignKeyReference(this);
	}

	public String getDatabase() {
		return table.getDatabase();
	}

	/**
	 * Built from getTable's passed name, not the owning table; e.g. database sports, table Order,
	 * constraint fk1 gives sports.Order.fk1.
	 */
	public String getDataString() {
		return new StringBuilder().append(getDatabase()).append(".")
				.append(getTable()).append(".").append(getRefCnstrName()).toString();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.daltelin.core.runtime.IDatabaseForeignKeyReference#getTable()
	 */
	public String getTable() {
		return this.tableName;
	}

	/*
	 * (non-Javadoc)
	 * @see com.daltelin.core.runtime.IDatabaseForeignKeyReference#getForeignKeyRefTableFeilds()
	 */
	public List<String> getForeignKeyRefTableFeilds() {
		return this.fields;
	}

	/*
	 * (non-Javadoc)
	 * @see com.daltelin.core.runtime.IDatabaseForeignKeyReference#getParentTable()
	 */
	public String getParentTable() {
		return this.refTableName;
	}

	/*
	 * (non-Javadoc)
	 * @see com.daltelin.core.runtime.IDatabaseForeignKeyReference#getForeignKeyRefParentTableFeilds()
	 */
	public List<String> getForeignKeyRefParentTableFeilds() {
		return this.refFields;
	}

	/* (non-Javadoc)
	 * @see com.daltelin.core.runtime.IDatabaseForeignKeyReference#getRefCnstrName()
	 */
	public String getRefCnstrName() {
		return this.refCnstrName;
	}

	
	
}
