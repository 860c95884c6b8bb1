/*
 * Holds a temp-table field's data type and written options, filled through package-private setters
 * by code in this package. The resolved values are read straight from what was written.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IField;

/**
 * A FIELD of a temp-table.
 */
public class FieldDeclaration extends ASTNode implements IField {
	private TypeName dataType;
	private int extent;
	private String label;
	private String columnLabel;
	private String initial;
	private String like;
	private String serializeName;
	private boolean serializeHidden;

	public FieldDeclaration(OEToken token) {
		super(FIELD, token);
	}

	@Override
	public TypeName getDataType() {
		return dataType;
	}

	void setDataType(TypeName dataType) {
		this.dataType = dataType;
	}

	@Override
	public int getExtent() {
		return extent;
	}

	public int getResolvedExtent() {
		// Returns the written extent unchanged.
		return extent;
	}

	void setExtent(int extent) {
		this.extent = extent;
	}

	public String getResolvedTypeName() {
		// Null when no data type was set.
		return dataType == null ? null : dataType.getQualifiedName();
	}

	@Override
	public String getLabel() {
		return label;
	}

	void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getColumnLabel() {
		return columnLabel;
	}

	void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}

	public String getInitial() {
		return initial;
	}

	void setInitial(String initial) {
		this.initial = initial;
	}

	/**
	 * True only when the initial text is exactly "?". A null initial gives false.
	 */
	public boolean isUnknownIntial() {
		return "?".equals(initial);
	}

	public String getLike() {
		return like;
	}

	void setLike(String like) {
		this.like = like;
	}

	/**
	 * Null: the stand-in parser reads no database schema.
	 */
	public SchemaReference getLikeSchemaReference() {
		// Always null.
		return null;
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
}
