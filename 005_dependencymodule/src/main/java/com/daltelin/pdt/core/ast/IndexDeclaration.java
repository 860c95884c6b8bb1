/*
 * Holds a temp-table index's flags and its columns in declared order, each column a field name
 * with its direction text.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * An INDEX of a temp-table.
 */
public class IndexDeclaration extends ASTNode implements IIndex {
	private boolean primary;
	private boolean unique;
	private boolean wordIndex;
	private final List<IndexColumn> columns = new ArrayList<>();

	/**
	 * A field of the index and its direction, ASCENDING or DESCENDING.
	 */
	public static class IndexColumn {
		private final String name;
		/**
		 * Kept as the text given to the constructor, with no check of its value.
		 */
		private final String asc;

		public IndexColumn(String name, String asc) {
			this.name = name;
			this.asc = asc;
		}

		public String getName() {
			return name;
		}

		public String getAsc() {
			return asc;
		}
	}

	public IndexDeclaration(OEToken token) {
		super(INDEX, token);
	}

	@Override
	public boolean isPrimary() {
		return primary;
	}

	void setPrimary(boolean primary) {
		this.primary = primary;
	}

	@Override
	public boolean isUnique() {
		return unique;
	}

	void setUnique(boolean unique) {
		this.unique = unique;
	}

	@Override
	public boolean isWordIndex() {
		return wordIndex;
	}

	void setWordIndex(boolean wordIndex) {
		this.wordIndex = wordIndex;
	}

	@Override
	public List<IndexColumn> getColumnList() {
		// Returns the live list, so adding to it changes the index itself.
		return columns;
	}
}
