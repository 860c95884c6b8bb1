package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.IBrowseInfo;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IColumnInfo;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.IForeignKeyRefInfo;
import com.daltelin.core.metadata.IFrameInfo;
import com.daltelin.core.metadata.IHandleInfo;
import com.daltelin.core.metadata.IIndexEntryInfo;
import com.daltelin.core.metadata.IIndexInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.IStreamInfo;
import com.daltelin.core.metadata.ITableInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.ITriggerInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.IWidgetInfo;
import com.daltelin.core.metadata.IWorkTableInfo;
import com.daltelin.core.metadata.impl.BufferInfo;
import com.daltelin.core.metadata.impl.Column;
import com.daltelin.core.metadata.impl.DatasetInfo;
import com.daltelin.core.metadata.impl.ForeignKeyRefInfo;
import com.daltelin.core.metadata.impl.Index;
import com.daltelin.core.metadata.impl.IndexEntry;
import com.daltelin.core.metadata.impl.Table;
import com.daltelin.core.metadata.impl.TempTableInfo;
import com.daltelin.core.metadata.impl.VariableInfo;
import com.daltelin.core.runtime.IDatabaseField;
import com.daltelin.core.runtime.IDatabaseForeignKeyReference;
import com.daltelin.core.runtime.IDatabaseIndex;
import com.daltelin.core.runtime.IDatabaseIndexField;
import com.daltelin.core.runtime.IDatabaseSchema;
import com.daltelin.core.runtime.IDatabaseSchemaReference;
import com.daltelin.core.runtime.IDatabaseTable;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;

/**
 * This is the abstract representation of code container info wrapper either for
 * procedure or class wrapper. This wrapper is responsible for building
 * information for certain elements like tables col indexes etc referred using
 * like keyword.
 */

abstract public class CodeContainerInfoWrapper implements ICodeContainerInfo {

	private static final long serialVersionUID = 1L;

	protected ICodeModelContext context;

	private ICodeContainerInfo codeContainerInfo;

	public CodeContainerInfoWrapper(ICodeContainerInfo codeContainerInfo,
			ICodeModelContext context) {
		Assert.isNotNull(context);
		Assert.isNotNull(codeContainerInfo);
		this.context = context;
		this.codeContainerInfo = codeContainerInfo;
	}

	@Override
	public IMemberInfo[] getAllMembers() {
		// call getVariables to update variables dataType
		getVariables();
		return codeContainerInfo.getAllMembers();
	}

	@Override
	public IAnnotationInfo[] getAnnotations() {
		return codeContainerInfo.getAnnotations();
	}

	@Override
	public IBrowseInfo[] getBrowses() {
		return codeContainerInfo.getBrowses();
	}

	@Override
	public IBufferInfo[] getBuffers() {
		return codeContainerInfo.getBuffers();
	}

	@Override
	public IDataSourceInfo[] getDataSources() {
		return codeContainerInfo.getDataSources();
	}

	@Override
	public IStreamInfo[] getDataStreams() {
		return codeContainerInfo.getDataStreams();
	}

	@Override
	public IDatasetInfo[] getDatasets() {
		return codeContainerInfo.getDatasets();
	}

	@Override
	public IFrameInfo[] getFrames() {
		return codeContainerInfo.getFrames();
	}

	@Override
	public String getFullName() {
		return codeContainerInfo.getFullName();
	}

	@Override
	public String getFullPath() {
		return codeContainerInfo.getFullPath();
	}

	@Override
	public IHandleInfo[] getHandles() {
		return codeContainerInfo.getHandles();
	}

	@Override
	public String getName() {
		return codeContainerInfo.getName();
	}

	@Override
	public IQueryInfo[] getQueries() {
		return codeContainerInfo.getQueries();
	}

	@Override
	public ITempTableInfo[] getTempTables() {
		return codeContainerInfo.getTempTables();
	}

	@Override
	public ITriggerInfo[] getTriggers() {
		return codeContainerInfo.getTriggers();
	}

	@Override
	public IVariableInfo[] getVariables() {
		return codeContainerInfo.getVariables();
	}

	@Override
	public IWidgetInfo[] getWidgets() {
		return codeContainerInfo.getWidgets();
	}

	@Override
	public IWorkTableInfo[] getWorkTables() {
		return codeContainerInfo.getWorkTables();
	}

	@Override
	public boolean isProcedure() {
		return codeContainerInfo.isProcedure();
	}

	@Override
	public IElementDescriptor getDescription() {
		return codeContainerInfo.getDescription();
	}

	@Override
	public int getType() {
		return codeContainerInfo.getType();
	}

	public ICodeContainerInfo getCodeContainer() {
		// Returns the wrapper, not the wrapped container, so callers keep its like resolution.
		return this;
	}

	public void accept(IOpenEdgeElementVisitor visitor) {
		if (!visitor.isDone()) {
			// Members are visited only if visit returns true and the visitor has not finished.
			boolean visitChildren = visitor.visit(this);
			if (!visitor.isDone() && visitChildren) {
				final IMemberInfo[] memberInfos = this.getAllMembers();
				for (IMemberInfo info : memberInfos) {
					info.accept(visitor);
					if (visitor.isDone()) {
						// the visitor is done, so just break out & return immediately
						break;
					}
				}
			}
		}
	}

	@Override
	public ICodeElementInfo getAncestor(int elementType) {
		// The search starts at the parent, so this container itself is never returned. If no
		// ancestor has the type, the result is null.
		ICodeElementInfo elementInfo = getParent();
		while (elementInfo != null) {
			if(elementInfo.getType() == elementType){
				break;
			} else {
				elementInfo = elementInfo.getParent();
			}
		}
		return elementInfo;
	}
	
	 /**
     * This method is responsible for updating member variables in procedures/class
     * referred using like keyword from tables,workfiles etc..
     *
     * @param variables
     */
    protected void updateAllVariables(IVariableInfo[] variables) 
    {
        for (IVariableInfo variableInfo : variables)
        {
            if (variableInfo instanceof VariableInfo) {
                VariableInfo variable = (VariableInfo) variableInfo;
                
                String like = variableInfo.getLike();
                // Each variable is resolved at most once. The flag is set even when nothing
                // matches, so a failed lookup is not repeated.
                if (!variable.isLikeUpdated() && like != null && !"".equals(like)) {
                    String details[] = like.split("\\.");
                    IDatabaseField matchingField = getMatchingField(details);
                    if (matchingField != null) {
                        variable.setDataType(matchingField.getDataType());
                    }
                    else
                    {
                    	// 2nd case when neither database table nor workfile fields, check temp tables
                    	upDateAllTempTables(getTempTables());
	                    IColumnInfo tempTableField = matchTempTableField(details);
	                    if (tempTableField != null) {
	                        variable.setDataType(tempTableField.getDataType());
	                    }
                    }
                    variable.setLikeUpdated(true);                
                }
            }
        }
    }
    
    /**
	 * This method will return the matching temp-table field for the table and the column
	 * name given or for just the column name
	 * 
	 * @param details
	 * @return
	 */
    private IColumnInfo matchTempTableField(String[] details) {
		IColumnInfo columnInfo = null;
		int length = details.length;
		// Only col or table.col are handled; a three-part name returns null.
		if (length > 0 && length <= 2) {
			String fieldName = details[length - 1];
			String tableName = null;
			if (length > 1) {
				tableName = details[0];
			}
			// A bare column name takes the first temp table, in order, that has a column of that
			// exact name.
			if (tableName == null) {
				for (ITempTableInfo tempTable : getTempTables()) {
					if ((columnInfo = getCol(tempTable, fieldName)) != null) {
						break;
					}
				}
			} else {
				ITableInfo table = getTable(tableName); // finds col matching 1st
														// part
				if (table != null)
					columnInfo = (getCol(table, fieldName)); // ignore no col. matches
			}
		}

		return columnInfo;
	}

	/**
	 * Finds the temp table with the given name, ignoring case.
	 */
	private ITableInfo getTable(String tableName) {
		ITableInfo table = null;
		if(tableName != null) {
			for (ITempTableInfo tempTable : getTempTables()) {
				String name = tempTable.getName();
				if (name != null && name.equalsIgnoreCase(tableName)) {
					table = tempTable;
					break;
				}
			}			
		}
		return table;
	}

	/**
	 * Finds the column of the table with exactly the given name.
	 */
	private IColumnInfo getCol(ITableInfo table, String colName) {
				IColumnInfo columnInfo = null;
		if (colName != null) {
			for (IColumnInfo tempColumnInfo : table.getColumns()) {
				String name =tempColumnInfo.getName();
				// Column names are matched case-sensitively, unlike table names.
				if (name != null && name.equals(colName)) {
					columnInfo = tempColumnInfo;
					// take first matching col found
					break;
				}
			}
		}
		return columnInfo;
	}

	/**
     * This method helps in updating the temp tables referred in the procedure. It 
     * resolves like temp-table or like database-table, and like fields against
     * database tables or, failing that, against fields of the other temp tables.
     * @param tempTables
     */
    protected void upDateAllTempTables(ITempTableInfo[] tempTables) {
    	// Collected list of fields not yet resolved by the end of the first pass
    	Map<IColumnInfo, String[]> unResolvedcolumns = new HashMap<IColumnInfo, String[]>();
    	// Copied into a mutable list because the loop below removes and re-appends entries; the
    	// array from Arrays.asList alone cannot change size.
    	List<ITempTableInfo> tableList = new ArrayList<ITempTableInfo>(Arrays.asList(tempTables));
    	// List of tables that have been resolved without needing like table structure
    	// Pass 2Tables store tables that use like <tmp table> that need extra processing pass
    	List<ITempTableInfo> resolvedTableList = new ArrayList<ITempTableInfo>();
    	List<ITempTableInfo> pass2Tables = new ArrayList<ITempTableInfo>();
    	// Tables moved to the list end since a table was last resolved or added to pass2Tables
    	List<ITempTableInfo> deferredTables = new ArrayList<ITempTableInfo>();

    	/* Iterating marking tables that have like clause  */
        for (int i = 0, size = tableList.size();  i < size; i++) {
            ITempTableInfo tempTable = tableList.get(i);
            String likeTableName = null;
            if ( CorePdtUtil.isNotEmptyOrNull(likeTableName = tempTable.getLikeTableName() )) { 	// Not Empty
    			// if table has a like tbl findLikeTable or swap this tbl to back of list
        		boolean foundTable = false;
    			Iterator<ITempTableInfo> it = tableList.iterator();
    			while(!foundTable && it.hasNext() ) {
        			ITempTableInfo tTmpTable = it.next();
        			// A table whose like name is its own name must not match itself, or it would
        			// be deferred forever.
        			if (tempTable == tTmpTable) continue; // skip due to self reference
        			if (likeTableName.equalsIgnoreCase(tTmpTable.getName())) {
        				foundTable = true;
        				//if the tbl has not been processed add tbl back to table list
        				if (!resolvedTableList.contains(tTmpTable) && !pass2Tables.contains(tTmpTable)
        						&& !deferredTables.contains(tempTable))  {
        					deferredTables.add(tempTable);
	        				tableList.remove(i);
	        				tableList.add(tempTable);
	        				// back track to get other possible tables created with field names already existing
	        				i--;
        				} else { // likely circular link
        					pass2Tables.add(tempTable);
        					deferredTables.clear();
        				}
        			}    				
    			}
    			// A deferred or second-pass table must not be resolved now. It would then sit in
    			// resolvedTableList before its like target has columns.
    			if (foundTable) {
    				continue;
    			}
            }
            // like table is not a temp table here, so resolve it directly
            this.updateTempTable(tempTable, unResolvedcolumns);
            resolvedTableList.add(tempTable);
            deferredTables.clear();
    	}
 
    	// Second pass: every table in tableList has had its columns built by now, so the like
    	// target's columns can be copied in.
    	for (ITempTableInfo tempTable : pass2Tables) {
			String likeTableName = tempTable.getLikeTableName();
			ITableInfo referenceTable = null;
			Iterator<ITempTableInfo> it = tableList.iterator();
			while (it.hasNext()) {
				ITempTableInfo tTmpTable = it.next();
				// Only the first table whose name matches, ignoring case, is copied. getName()
				// must be non-null here, unlike the null-checked lookup in getTable.
				if (tTmpTable.getName().equalsIgnoreCase(likeTableName) ) {
					referenceTable = tTmpTable;
					List<IColumnInfo> columnsInfoList = new ArrayList<IColumnInfo>(
							Arrays.asList(tempTable.getColumns()));

					// The like table's columns replace same-named columns of this table. Its
					// columns end up after the remaining own columns.
					addColumns(columnsInfoList, Arrays.asList(referenceTable
							.getColumns()));

						// Now loop to resolve col like mapping
						for (IColumnInfo columnInfo : columnsInfoList) {
							Column column = (Column) columnInfo;
							if (CorePdtUtil.isNotEmptyOrNull(column.getLikeFieldName())) {
								// if likeField is already resolved (for likes like) don't resolve
								if (column.getLikeField() == null) {
									updateColumn(column, tempTable, unResolvedcolumns);
								}
							}
						}
						((TempTableInfo) tempTable).setColumns(columnsInfoList
								.toArray(new IColumnInfo[columnsInfoList.size()]));

						updateIndexes(tempTable, referenceTable);
						updateForeignKeys(tempTable, referenceTable);

						// only the first matching table is used
						break;
					}
				}
			}

    		// Last loop for unresolved col match against col names of prev tables thinking it is
    		// either a buffer.field or just .field
	    	Set<Map.Entry<IColumnInfo, String[]>> entries = unResolvedcolumns.entrySet();
	    	for (Map.Entry<IColumnInfo, String[]> entry : entries) {
	    		IColumnInfo col = entry.getKey();
	    		String[] val = entry.getValue();
	    		if(val!= null && val.length > 0) {
	    			if (val.length == 1) {
	    				resolveTempTableColumn((Column)col,tableList,null,val[0]);
	    			} else {
	    				resolveTempTableColumn((Column)col,tableList,val[0],val[1]);
	    			}
	    		}
	    	}
	}

	private void addColumns(List<IColumnInfo> columnsInfoList,
			List<IColumnInfo> listToCopy) {
		
		// For each incoming column, at most one same-named column is dropped from the target.
		// Names are compared case-sensitively. Every column in listToCopy is still appended
		// afterwards.
		for (IColumnInfo columnInfo : listToCopy) {
			Iterator<IColumnInfo> it = columnsInfoList.iterator();
			while (it.hasNext()) {
				IColumnInfo columnInfo1 = it.next();
				if (columnInfo.getName().equals(columnInfo1.getName())) {
					// likes like copies  gives column names that are duplicated by this
					columnsInfoList.remove(columnInfo1);
					break;
				}
			}
		}
		
		columnsInfoList.addAll(listToCopy);
	}
    
	/* Resolves buffer.col col from a list of tables from a List<ITempTableInfo>
	 * 
	 */
    private void resolveTempTableColumn(
				Column column,List<ITempTableInfo> tableList,String table,String col) {
    		for (ITempTableInfo tempTableInfo : tableList) {
				// A null table name matches every temp table. The first column with that exact
				// name, in list order, wins.
				if (table ==null ||table.equalsIgnoreCase(tempTableInfo.getName())) {
					for (IColumnInfo col2 : tempTableInfo.getColumns()) {
						if (col.equals(col2.getName())) {
							column.setLikeField(col2);
							return;
						}
					}
				}
			}
		}

	/**
	 * Sets the like table, resolves each column's like field, and then copies indexes and foreign
	 * keys from the like table. Columns that match no database field are added to
	 * unResolvedcolumns for the caller's final pass.
	 */
	private void updateTempTable(ITempTableInfo tempTable, Map<IColumnInfo, String[]> unResolvedcolumns) {
		if (CorePdtUtil.isNotEmptyOrNull(tempTable.getLikeTableName())) {
        	// Update like table details--special case.Could be a temp table also.
        	if(tempTable instanceof TempTableInfo) {
        		ITableInfo tableInfo = this.getTableInfo(tempTable.getLikeTableName(),tempTable);		
        		((TempTableInfo)tempTable).setLikeTable(tableInfo);
        	}
        }
    	/* Iterate over each column looking to resolve details */
    	for (IColumnInfo columnInfo : tempTable.getColumns()) {
    		this.updateColumn(columnInfo, tempTable, unResolvedcolumns);
    	}
    	// Update all indices flagged for use in table
    	this.updateIndexes( tempTable, tempTable.getLikeTable());
    	// Update all foreign keys
    	this.updateForeignKeys( tempTable, tempTable.getLikeTable());

	}


	private void updateForeignKeys(ITempTableInfo tempTable,ITableInfo likeTable) {

		if (likeTable != null) {
			if (tempTable instanceof TempTableInfo) {
				TempTableInfo tempInfo = (TempTableInfo) tempTable;
				// copy all foreign keys from like table
				tempInfo.setForeignKeyReferenceInfos(likeTable.getForeignKeyReferences()); 
				// This sets the index-updated flag, not a foreign-key flag, so updateIndexes and
				// this method both mark the table.
				tempInfo.setIndexUpdated(true);
			}
		}
	}
    /**
     * This method helps in updating index info for temp table 
     * @param tempTable
     * @param likeTable 
     */
	private void updateIndexes(ITempTableInfo tempTable, ITableInfo likeTable) {
		IIndexInfo[] indexes = tempTable.getIndexes();
		// Without own indexes the table takes the like table's indexes as they are. With own
		// indexes, only those marked use-index take details from a same-named like index.
		if(indexes == null || indexes.length == 0) {
			if (likeTable != null) {
				if (tempTable instanceof TempTableInfo) {
					TempTableInfo tempInfo = (TempTableInfo)tempTable;
					tempInfo.setIndexs(likeTable.getIndexes());
					tempInfo.setIndexUpdated(true);
				}
			}
		} else {
			// find details for index column under like table object
			for (IIndexInfo indexInfo : indexes) {
				if(indexInfo.isUseIndex()) {
					String name = indexInfo.getName();
					if (likeTable != null) {
						IIndexInfo[] indexs = likeTable.getIndexes();
						// All same-named indexes are copied over in turn, so the last match wins.
						for (IIndexInfo indexInfo2 : indexs) {
							if(name.equalsIgnoreCase(indexInfo2.getName())) {
								this.copyDetails((Index)indexInfo,indexInfo2);
							}
						}
					}
				}
			}
		}
	}

	private void copyDetails(Index index, IIndexInfo info) {
			IIndexEntryInfo[] entries = info.getEntries();
			// An empty entry list keeps the index's own entries. The primary, unique and word
			// flags are always overwritten.
			if(entries.length > 0) {
				index.setIndexEntries(entries);
			}
			index.setPrimary(info.isPrimary());
			index.setUnique(info.isUnique());
			index.setWordIndex(info.isWordIndex());
	}

	/**
     * This method is responsible for updating column values for like field.
     * @param columnInfo
     * @param parent 
     * @param unResolvedcolumns
     */
    private void updateColumn(IColumnInfo columnInfo, ICodeElementInfo parent, Map<IColumnInfo, String[]> unResolvedcolumns) {
        if (columnInfo instanceof Column) {
            Column column = (Column) columnInfo;

            if (CorePdtUtil.isNotEmptyOrNull(column.getLikeFieldName())) {
                // A like field name splits into at most three parts: db.table.col, table.col or
                // col.
                String[] details = column.getLikeFieldName().split("\\.");
                IDatabaseField matchingField = getMatchingField(details);
                if (matchingField == null) {
                	// resort to other col tbl possibilities
                	unResolvedcolumns.put(columnInfo,details);
                } else {
                	column.setLikeField(getColumnInfo(matchingField, parent));
                }
            }
        }
    }
	

    /**
     * This method will return the matching field for the database and the table name
     * in connected database. It is handiling following cases:<br>
     *  1) If the like is only the column name then check the fields in all tables.<br>
     *  2) Given the table, column combination only fields associated with that table is taken <p> Prototypes
     *  column ttt.col and col.</p>
     *  3) Given specific database name, table and the column combination. Case (db.ttt.col)
     * @param details
     * @return
     */
    private IDatabaseField getMatchingField(String[] details)
    {
        IDatabaseField field = null;
        String tableName=null;
        String columnName=null;
        String dbName = null;
        int length= details.length;
        // details is read for its length before the null check, so a null array fails there. More
        // than three parts returns null.
        if (details != null && length > 0 && length < 4 )
        {
	        if(length == 3) {
	        	dbName = details[0];
	        	tableName= details[1];
	        	columnName= details[2];
	        } else if (length == 2) {
	        	tableName= details[0];
	        	columnName= details[1];
	        } else {
	        	// With no table given, every table of every connected database is searched, and
	        	// the first field with that column name wins.
	        	tableName= "";// resolver for frame buffer fields being table.field
	        	columnName= details[0];
	        }
	        
	        if (CorePdtUtil.isNotEmptyOrNull(dbName))
	        {
	            //Database is prefixed, so just look up the table in that database
	            IDatabaseSchemaReference databaseSchema = getDataBaseSchema(dbName);
	            if (databaseSchema != null) {
	                field = getDatabaseField(databaseSchema, tableName, columnName);
	            }
	        }
	        else
	        {	            
	            // True for the empty table name set for one-part names, so this branch is the
	            // column-only search.
	            if (!CorePdtUtil.isNotEmptyOrNull(tableName)) {
	            		// Loop over all tables trying to find a col match
	            		IDatabaseSchemaReference[] projectDatabaseSchemas = getConnectedDatabases();
	            		for (IDatabaseSchemaReference databaseSchemaReference : projectDatabaseSchemas) {
	            			List<IDatabaseTable> tables = databaseSchemaReference.getSchemaRoot().getTables();
	            			for (IDatabaseTable databaseTable : tables) {
		            			field =getDatabaseField(databaseSchemaReference,
		            					databaseTable.getTable(), columnName);
		            			if (field != null) {
									break;
								}
	            			}
	            			if(field != null) break;
						}
				} else { // table known, so look
		            // getSchema returns null when the table name is ambiguous across databases, so
		            // no field is found then.
		            IDatabaseSchemaReference databaseSchema = getSchema(tableName); 
		            if (databaseSchema != null) {
		                field = getDatabaseField(databaseSchema, tableName, columnName);
		            }
	            }
	            
	        }
        }
        return field;
    }


    private IDatabaseSchemaReference getDataBaseSchema(
            String databaseName)
    {
        for (IDatabaseSchemaReference schema : getConnectedDatabases())
        {
            if (schema.getDatabaseName().equalsIgnoreCase(databaseName))
            {
                return schema;
            }
        }

        return null;
    }

    private List<IDatabaseField> getDatabaseFields(final String tableName) {
        List<IDatabaseField> fields = new ArrayList<IDatabaseField>();
        String dbName=null;
        String tName=tableName;
        // The text before the first dot is taken as the database name, for example
        // "sports.customer" gives "sports" and "customer".
        int index = tableName.indexOf(".");
		if (index != -1)
		{
			dbName = tableName.substring(0, index);
			tName = tableName.substring(index + 1);
		}
        if (CorePdtUtil.isNotEmptyOrNull(dbName))
        {
            //Database is prefixed, so just get the list of fields from that database
            IDatabaseSchemaReference databaseSchema = getDataBaseSchema(
                dbName);
            if (databaseSchema != null) {
                fields.addAll(getDatabaseFields(databaseSchema,
                    tName));
            }
        }
        else
        {
            
                // Here the name has no dot, so tableName and tName are the same.
                IDatabaseSchemaReference schema = getSchema(tableName);
                if(schema != null) {
	                fields.addAll(getDatabaseFields(schema,
	                		tName));
                }
                

        }
        return fields;
    }
    
    private List<IDatabaseForeignKeyReference> getForeignKeyReferences(final String tableName) {
        List<IDatabaseForeignKeyReference> fks = new ArrayList<IDatabaseForeignKeyReference>();
        String dbName=null;
        String tName=tableName;
        int index = tableName.indexOf(".");
		if (index != -1)
		{
			dbName = tableName.substring(0, index);
			tName = tableName.substring(index + 1);
		}
        if (CorePdtUtil.isNotEmptyOrNull(dbName))
        {
            //Database is prefixed, so just get the foreign keys from that database
            IDatabaseSchemaReference databaseSchema = getDataBaseSchema(
                dbName);
            if (databaseSchema != null) {
                fks.addAll(getForeignKeyReferences(databaseSchema,
                    tName));
            }
        }
        else
        {
            
                IDatabaseSchemaReference schema = getSchema(tableName);
                if(schema != null) {
                	fks.addAll(getForeignKeyReferences(schema,
	                		tName));
                }
       }
        return fks;
    }
    
    private List<IDatabaseIndex> getDatabaseIndexes(final String tableName) {
        List<IDatabaseIndex> indexes = new ArrayList<IDatabaseIndex>();
        String dbName=null;
        String tName=tableName;
        int index = tableName.indexOf(".");
		if (index != -1)
		{
			dbName = tableName.substring(0, index);
			tName = tableName.substring(index + 1);
		}
        if (CorePdtUtil.isNotEmptyOrNull(dbName))
        {
            //Database is prefixed, so just get the indexes from that database
            IDatabaseSchemaReference databaseSchema = getDataBaseSchema(
                dbName);
            if (databaseSchema != null) {
                indexes.addAll(getDatabaseIndexes(databaseSchema,
                    tName));
            }
        }
        else
        {
            
                IDatabaseSchemaReference schema = getSchema(tableName);
                if(schema != null) {
                	indexes.addAll(getDatabaseIndexes(schema,
	                		tName));
                }
       }
        return indexes;
    }
    
    
    private IDatabaseSchemaReference getSchema(String tableName) {
    	if(tableName != null) {
    		 IDatabaseSchemaReference[] databaseSchemas = getConnectedDatabases();
    		 for(IDatabaseSchemaReference schema : databaseSchemas) {
	            // First an exact match, ignoring case, in the order of the connected databases.
	            IDatabaseTable databaseTable = schema.getSchemaRoot().getTable(tableName);
	            if( databaseTable != null) {
	            	if (tableName.equalsIgnoreCase(databaseTable.getTable()))
					{
						return schema;
					}
	            }
			}
    		 IDatabaseSchemaReference schemaRef = null;
    		// Fallback: a schema is returned only when exactly one table across all databases
    		// matches the name lookup. schemaRef is the last schema that had a matching table.
    		List<IDatabaseTable> matchingTables = new ArrayList<IDatabaseTable>(); // force the single rule
			for (IDatabaseSchemaReference schema : databaseSchemas) {
				// force the one db & table rule.
				List<IDatabaseTable> tables = schema.getSchemaRoot().getTables(tableName);
				matchingTables.addAll(tables);
				if (!tables.isEmpty()) {
					schemaRef =  schema;
				}
			}
    		 if(matchingTables.size() == 1) {
                 return schemaRef;
    		 }
    	}
    	return null;
    }


	private List<IDatabaseField> getDatabaseFields(
        IDatabaseSchemaReference databaseSchemaCache,
        String tableName)
    {
        List<IDatabaseField> matchingFields = new ArrayList<IDatabaseField>();
        IDatabaseTable databaseTable = databaseSchemaCache.getSchemaRoot()
                                    .getTable(tableName);
        if (databaseTable != null) {
            matchingFields.addAll(databaseTable
                .getFields());
        }

        return matchingFields;
    }
	
    private List<IDatabaseForeignKeyReference> getForeignKeyReferences(
            IDatabaseSchemaReference databaseSchemaCache,
            String tableName)
    	{
    		List<IDatabaseForeignKeyReference> fks = new ArrayList<IDatabaseForeignKeyReference>();
    		IDatabaseSchema schemaRoot = databaseSchemaCache.getSchemaRoot();
    		if(schemaRoot != null) {
	    		IDatabaseTable databaseTable = schemaRoot.getTable(tableName);
	    		if (databaseTable != null) {
	    			fks.addAll(databaseTable.getForeignKeyReferences());
	    		}
    		}
    		return fks;
    	}

    private List<IDatabaseIndex> getDatabaseIndexes(
        IDatabaseSchemaReference databaseSchemaCache,
        String tableName)
    {
        List<IDatabaseIndex> indexes = new ArrayList<IDatabaseIndex>();
        IDatabaseSchema schemaRoot = databaseSchemaCache.getSchemaRoot();
		if(schemaRoot != null) {
    		IDatabaseTable databaseTable = schemaRoot.getTable(tableName);
            if (databaseTable != null) {
                indexes.addAll(databaseTable
                    .getIndexes());
            }
		}

        return indexes;
    }
	
    private IDatabaseField getDatabaseField(
        IDatabaseSchemaReference databaseSchemaCache,
        String tableName, String columnName)
    {
        IDatabaseTable databaseTable = databaseSchemaCache.getSchemaRoot()
                                    .getTable(tableName);
        if (databaseTable != null)
        {
            IDatabaseField field = databaseTable.getField(columnName);
            if (field != null)
            {
                return field;
            }
        }
        return null;
    }

	/**
	 * Builds a detached Table from the database schema with columns, indexes and foreign keys. A
	 * name that resolves to no table gives a Table with empty arrays, never null.
	 */
	protected ITableInfo getTableInfo(String tableName, ICodeElementInfo parent) {
		Table table = new Table(parent);
		table.setName(tableName);
		
		List<IDatabaseField> fields = getDatabaseFields(tableName);
		List<IColumnInfo> colums = new ArrayList<IColumnInfo>();
		for (IDatabaseField databaseFieldKeyword : fields) {
			IColumnInfo columnInfo = getColumnInfo(databaseFieldKeyword,table);
			if (columnInfo != null)
				colums.add(columnInfo);
		}
		table.setColumns(colums.toArray(new IColumnInfo[colums.size()]));
		
		//indexes
		List<IDatabaseIndex> databaseIndexes = getDatabaseIndexes(tableName);
		List<IIndexInfo> indexes = new ArrayList<IIndexInfo>();
		for (IDatabaseIndex databaseIndex : databaseIndexes) {
			Index index = new Index(parent);
			index.setName(databaseIndex.getIndex());
			index.setPrimary(databaseIndex.isPrimary());
			index.setUnique(databaseIndex.isUnique());
			// entryIndex fills infoList in the same order as the database index fields.
			int entryIndex = 0;
			if(databaseIndex.getIndexFieldObjects() != null){
				IDatabaseIndexField[] indexFields = databaseIndex
						.getIndexFieldObjects();
				IIndexEntryInfo[] infoList = new IIndexEntryInfo[indexFields.length];
				for (IDatabaseIndexField ifield : indexFields) {
					IndexEntry info = new IndexEntry(parent);
					info.setName(ifield.getFieldName());
					info.setAscending(ifield.isAscedning());
					infoList[entryIndex++] = info;
				}
				index.setIndexEntries(infoList);
			}

			indexes.add(index);
		}
		table.setIndexs(indexes.toArray(new IIndexInfo[indexes.size()]));
		
		// FKS
		List<IDatabaseForeignKeyReference> databaseFks = getForeignKeyReferences(tableName);
		List<IForeignKeyRefInfo> fks = new ArrayList<IForeignKeyRefInfo>();
		for (IDatabaseForeignKeyReference fk : databaseFks) {
			ForeignKeyRefInfo fkInfo = new ForeignKeyRefInfo();
			fkInfo.setTableName(fk.getTable());
			fkInfo.setRefCnstrName(fk.getRefCnstrName());
			fkInfo.setRefTableName(fk.getParentTable());
			fkInfo.setFields(fk.getForeignKeyRefTableFeilds());
			fkInfo.setRefFields(fk.getForeignKeyRefParentTableFeilds());
			fks.add(fkInfo);
		}
		table.setForeignKeyReferenceInfos(fks.toArray(new IForeignKeyRefInfo[fks.size()]));
		
		return table;
	}

    private IColumnInfo getColumnInfo(IDatabaseField fieldKeyword, ICodeElementInfo parent)
    {
        if (fieldKeyword != null)
        {
			Column column = new Column(parent, fieldKeyword.getField(),fieldKeyword.getDataType(),fieldKeyword.getLabel(),fieldKeyword.getExtent());
            column.setMandatory(fieldKeyword.isMandatory());
            column.setInitialValue(fieldKeyword.getInitialValue());
            return column;
        }
        return null;
    }


    private IDatabaseSchemaReference[] getConnectedDatabases()
    {
        return context.getDatabaseSchemaReferences();
    }
	
    /*
     * This method gets the table info from finder api by passing table name and updates the buffer
     */
    protected void updateBuffer(IBufferInfo bufferInfo){
    	if(CorePdtUtil.isNotEmptyOrNull(bufferInfo.getTableName())) {
    		BufferInfo bufferInfo2 = (BufferInfo)bufferInfo;
    		if(bufferInfo2.isForTempTable()){
    			// Finds members of element type 13 with the buffer's table name. Only ITableInfo
    			// results with the exact name (case-sensitive) are used, and the last one wins.
    			ICodeElementInfo[] codeElementInfos = this.findMembers(bufferInfo.getTableName(),13);
    			for(ICodeElementInfo codeElementInfo : codeElementInfos){
    				if(codeElementInfo instanceof ITableInfo && bufferInfo.getTableName().equals(((ITableInfo)codeElementInfo).getName())){
    					bufferInfo2.setTable((ITableInfo)codeElementInfo);
    				}
    			}

    		} else {
	    		String tableName = bufferInfo2.getTableName();
	    		// This always returns a Table, so the null check never fails. The buffer itself is
	    		// the parent of the built table.
	    		ITableInfo tableInfo = getTableInfo(tableName,bufferInfo);
	    		if (tableInfo != null){
					bufferInfo2.setTable(tableInfo);
				}
    		}
    	}
    }
    
    /**
     * Update any matching Buffers under the dataset. 
     * @param dataset
     */
    protected void updateDataset(IDatasetInfo dataset){
    	
    	List<IBufferInfo> buffers = new ArrayList<IBufferInfo>();
    	// Each ITableInfo found under a buffer name becomes a new BufferInfo named after that
    	// buffer. The dataset's buffer list is replaced as a whole, and names matching nothing are
    	// left out.
    	for(String bufferName : dataset.getBufferNames()){
    		ICodeElementInfo[] codeElementInfos = this.findMembers(bufferName,13);
			for(ICodeElementInfo codeElementInfo : codeElementInfos){
				BufferInfo buffer =  this.getBuffer(codeElementInfo,dataset);
				if (buffer != null){
					buffer.setName(bufferName);
					buffers.add(buffer);
				}
			}
    	}
		DatasetInfo data = (DatasetInfo)dataset;
		data.setBufferInfos(buffers.toArray(new IBufferInfo[buffers.size()]));
    }
    
	private BufferInfo getBuffer(ICodeElementInfo codeElementInfo, ICodeElementInfo parent) {
		BufferInfo bufferInfo = null;
		if(codeElementInfo instanceof ITableInfo){
			ITableInfo table = (ITableInfo)codeElementInfo;
			bufferInfo = new BufferInfo(parent);
			bufferInfo.setTable(table);
		}
		return bufferInfo;
	}
	

	@Override
	public String getSourceFilePath(){
		return codeContainerInfo.getSourceFilePath();
	}
}
