/*
 * Names a database alias that resolves to the schema root of a DatabaseSchemaCache, registering
 * itself with that cache when created.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IDatabaseAlias;
import com.daltelin.core.runtime.IDatabaseSchema;

public class DatabaseAliasKeyword implements IDatabaseAlias {

	private final DatabaseSchemaCache schema;
	private final String alias;

	public DatabaseAliasKeyword(String alias, DatabaseSchemaCache schema) {
		this.alias = alias;
		this.schema = schema;
		// Registration happens in the constructor, so schema must be non-null.
		schema.addAlias(this);
	}

	public IDatabaseSchema getRealDatabase() {
		return schema.getSchemaRoot();
	}

	@Override
	public String toString() {
		return getAlias();
	}

	public String getAlias() {
		return alias;
	}
}
