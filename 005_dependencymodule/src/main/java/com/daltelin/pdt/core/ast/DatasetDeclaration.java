/*
 * Models a parsed DEFINE DATASET: it keeps the buffer names listed after FOR, the DATA-RELATIONs
 * in declaration order, and the serialize settings, all filled through package-private setters.
 * Table lookups are lazy and go through the compilation unit the declaration belongs to. A name is
 * first matched against the file's temp-tables and then against its buffers, ignoring case.
 * Relations are inner instances, so each one reaches that same compilation unit through its
 * dataset.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
import java.util.ArrayList;
import java.util.List;

/**
 * DEFINE DATASET name FOR buffers, with its DATA-RELATIONs. Buffers are named; the tables they
 * stand for are looked up in the file when asked for.
 */
public class DatasetDeclaration extends AbstractDeclaration {
	/**
	 * Buffer names after FOR, in source order; getTableNames hands out this live list for filling.
	 */
	private final List<String> tableNames = new ArrayList<>();
	private final List<Relation> relations = new ArrayList<>();
	private String serializeName;
	private boolean serializeHidden;

	/**
	 * A DATA-RELATION: parent and child buffer and the pairs of fields that relate them.
	 */
	public class Relation {
		/**
		 * The parent and child names are buffer names as written; getTable1 and getTable2 resolve
		 * them on each call rather than storing the tables.
		 */
		private final String name;
		private final String parentName;
		private final String childName;
		private final List<String> relationColumns = new ArrayList<>();
		private boolean nested;
		private boolean recursive;
		private boolean notActive;

		Relation(String name, String parentName, String childName) {
			this.name = name;
			this.parentName = parentName;
			this.childName = childName;
		}

		public String getName() {
			return name;
		}

		/**
		 * The parent's temp-table, or null when neither a temp-table nor a buffer over a
		 * temp-table has that name.
		 */
		public TemptableDeclaration getTable1() {
			return findRelationTable(parentName);
		}

		public TemptableDeclaration getTable2() {
			return findRelationTable(childName);
		}

		/**
		 * Parent and child field names, alternating.
		 */
		public List<String> getRelationColumnList() {
			return relationColumns;
		}

		public boolean isNested() {
			return nested;
		}

		void setNested(boolean nested) {
			this.nested = nested;
		}

		public boolean isRecursive() {
			return recursive;
		}

		void setRecursive(boolean recursive) {
			this.recursive = recursive;
		}

		public boolean isNotActive() {
			return notActive;
		}

		void setNotActive(boolean notActive) {
			this.notActive = notActive;
		}
	}

	public DatasetDeclaration(OEToken token) {
		super(DATASET, token);
	}

	/**
	 * Returns the list itself, not a copy, so additions show in getTables.
	 */
	List<String> getTableNames() {
		return tableNames;
	}

	Relation addRelation(String relationName, String parentName, String childName) {
		Relation relation = new Relation(relationName, parentName, childName);
		relations.add(relation);
		return relation;
	}

	public List<Relation> getRelations() {
		return relations;
	}

	/**
	 * The temp-tables and buffers of the dataset found in the file.
	 */
	public List<AbstractDeclaration> getTables() {
		// Names that match nothing are dropped, so the result can be shorter than the FOR list;
		// with no compilation unit it is empty.
		List<AbstractDeclaration> tables = new ArrayList<>();
		for (String tableName : tableNames) {
			AbstractDeclaration table = findTempTable(tableName);
			if (table == null && getCompilationUnit() != null) {
				// A buffer is returned as the buffer declaration itself, unlike findRelationTable,
				// which goes on to the buffer's temp-table.
				table = getCompilationUnit().getBuffers().stream().filter(b -> b.getName().equalsIgnoreCase(tableName))
						.findFirst().orElse(null);
			}
			if (table != null) {
				tables.add(table);
			}
		}
		return tables;
	}

	private TemptableDeclaration findTempTable(String tableName) {
		if (tableName == null || getCompilationUnit() == null) {
			return null;
		}
		return getCompilationUnit().getTempTables().stream().filter(t -> t.getName().equalsIgnoreCase(tableName))
				.findFirst().orElse(null);
	}

	/**
	 * The temp-table of the name, or the temp-table that the buffer of the name is defined for.
	 */
	private TemptableDeclaration findRelationTable(String bufferName) {
		TemptableDeclaration table = findTempTable(bufferName);
		if (table == null && bufferName != null && getCompilationUnit() != null) {
			// Buffers with no table name, or over a table that is not a temp-table of this file,
			// are skipped. Example: "bOrder FOR TEMP-TABLE ttOrder" resolves bOrder to ttOrder.
			table = getCompilationUnit().getBuffers().stream()
					.filter(b -> b.getName().equalsIgnoreCase(bufferName) && b.getTableName() != null)
					.map(b -> findTempTable(b.getTableName().getName())).filter(t -> t != null).findFirst().orElse(null);
		}
		return table;
	}

	public String getSerializeName() {
		return serializeName;
	}

	void setSerializeName(String serializeName) {
		this.serializeName = serializeName;
	}

	public boolean isSerializeHidden() {
		return serializeHidden;
	}

	void setSerializeHidden(boolean serializeHidden) {
		this.serializeHidden = serializeHidden;
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		// postVisit runs even when preVisit declined the children.
		visitor.postVisit(this);
	}
}
