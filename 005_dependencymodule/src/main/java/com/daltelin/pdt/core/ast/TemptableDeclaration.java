/*
 * Holds what a temp-table definition adds to its name: the like, before and serialize names, its
 * fields, its indexes and its useIndexes names. The three string properties can be set only from
 * within the package. The three lists start empty and are handed out live, so whoever builds the
 * node fills them through the getters. Visitors get preVisit, then the children unless preVisit
 * returns false, then postVisit in either case.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
import com.daltelin.pdt.core.ast.model.IField;
import com.daltelin.pdt.core.ast.model.IIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * DEFINE TEMP-TABLE with its fields and indexes.
 */
public class TemptableDeclaration extends AbstractDeclaration {
	private String likeTable;
	private String beforeTable;
	private String serializeName;
	private final List<IField> columns = new ArrayList<>();
	private final List<IIndex> indexes = new ArrayList<>();
	private final List<String> useIndexes = new ArrayList<>();

	public TemptableDeclaration(OEToken token) {
		super(TEMP_TABLE_DECLARATION, token);
	}

	/**
	 * The table's name is the declaration's own name.
	 */
	public String getTableName() {
		return getName();
	}

	public String getLikeTable() {
		return likeTable;
	}

	void setLikeTable(String likeTable) {
		this.likeTable = likeTable;
	}

	public String getBeforeTable() {
		return beforeTable;
	}

	void setBeforeTable(String beforeTable) {
		this.beforeTable = beforeTable;
	}

	public String getSerializeName() {
		return serializeName;
	}

	void setSerializeName(String serializeName) {
		this.serializeName = serializeName;
	}

	/**
	 * Returns the backing list itself, so a caller's additions change this declaration.
	 */
	public List<IField> getColumns() {
		return columns;
	}

	public List<IIndex> getIndexes() {
		return indexes;
	}

	public List<String> getUseIndexes() {
		return useIndexes;
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}
}
