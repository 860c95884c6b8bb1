/*
 * Turns one compiled r-code object into metadata info objects: temp tables with columns and
 * indexes, variables, datasets with relations, queries, data sources, buffers and parameters.
 * readFileContent is the entry point. It first asks the subclass for the container info, then
 * opens the r-code object if none was supplied, runs the partial or full read, and always disposes
 * in a finally block. The protected get*Infos helpers are meant for those subclass reads. Several
 * of them parent their results to codeContainerInfo, so that field must be set before they run,
 * and readFileContent guarantees this.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.IBufferReferenceInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IColumnInfo;
import com.daltelin.core.metadata.IDataRelationInfo;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IFieldPairInfo;
import com.daltelin.core.metadata.IIndexEntryInfo;
import com.daltelin.core.metadata.IIndexInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.ParameterMode;
import com.daltelin.core.metadata.ParameterType;
import com.daltelin.core.metadata.impl.BufferInfo;
import com.daltelin.core.metadata.impl.BufferReferenceInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.Column;
import com.daltelin.core.metadata.impl.DataRelation;
import com.daltelin.core.metadata.impl.DataSourceInfo;
import com.daltelin.core.metadata.impl.DatasetInfo;
import com.daltelin.core.metadata.impl.FieldPairInfo;
import com.daltelin.core.metadata.impl.Index;
import com.daltelin.core.metadata.impl.IndexEntry;
import com.daltelin.core.metadata.impl.ParameterInfo;
import com.daltelin.core.metadata.impl.QueryInfo;
import com.daltelin.core.metadata.impl.TempTableInfo;
import com.daltelin.core.metadata.impl.VariableInfo;
import com.daltelin.core.reflect.AccessibleClassElement;
import com.daltelin.core.reflect.BufferElement;
import com.daltelin.core.reflect.BufferParameter;
import com.daltelin.core.reflect.DataRelationElement;
import com.daltelin.core.reflect.DataSourceElement;
import com.daltelin.core.reflect.DatasetElement;
import com.daltelin.core.reflect.DatasetParameter;
import com.daltelin.core.reflect.IParameter;
import com.daltelin.core.reflect.IndexComponentElement;
import com.daltelin.core.reflect.IndexElement;
import com.daltelin.core.reflect.QueryElement;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.daltelin.core.reflect.TableElement;
import com.daltelin.core.reflect.VariableElement;
import com.daltelin.core.util.BufferedRandomAccessFile;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Base abstract implementation for Reading Compiled(.r) file information.
 * 
 */
public abstract class RCodeReader {

	/**
	 * Path of the standalone .r file, or of the procedure library that holds the r-code when
	 * offset is not -1.
	 */
	protected IPath filePath;

	/**
	 * May be supplied by the caller; when null, createRCodeObject opens one from filePath and
	 * offset.
	 */
	protected RCodeObject rCodeObject;

	/**
	 * True only when this reader opened rCodeObject itself, so dispose never releases an object
	 * the caller passed in and still owns.
	 */
	private boolean isDisposeRcodeObject = false;

	/**
	 * Assigned by readFileContent before any reading. It is the parent of the temp table, index,
	 * dataset, query, data source and buffer infos, and it is the value that readFileContent
	 * returns.
	 */
	protected ICodeContainerInfo codeContainerInfo;

	// offset of the r-code inside a procedure library; -1 for a standalone .r file
	protected long offset = -1;

	/**
	 * Opened only for the library case, where the r-code starts at offset, and closed again in
	 * dispose.
	 */
	private BufferedRandomAccessFile randomAccessFile = null;

	/**
	 * Shared pool used for the names of parameters, temp tables, columns, indexes, index entries
	 * and variables. Dataset, relation, query, data source and buffer names are stored exactly as
	 * read.
	 */
	protected NamePool namePool;
    
	/**
	 * Pass a null codeObject to let the reader open the r-code lazily; pass -1 as offset for a
	 * standalone .r file.
	 */
	public RCodeReader(String filePath, RCodeObject codeObject, long offset) {
		this.filePath = new Path(filePath);
		this.rCodeObject = codeObject;
		this.offset = offset;
		this.namePool = NamePool.getInstance();
	}

	/**
	 * Called before createRCodeObject, so rCodeObject here is only non-null when the caller
	 * supplied it.
	 */
	protected abstract ICodeContainerInfo getCodeContainerInfo(BuildScope scope);

	/**
	 * Create the R-Code Object
	 * @return the RCodeObject
	 */
	protected RCodeObject createRCodeObject() throws IOException, RCodeReadException {
		// An existing object, whether supplied or opened earlier, is returned as is and is not
		// marked for disposal.
		if (rCodeObject == null) {
		    // A library holds several r-code units, so the whole file is opened read-only and the
		    // object starts reading at offset.
		    if (offset != -1) {
                randomAccessFile = new BufferedRandomAccessFile(filePath.toFile(),
                        "r"); //$NON-NLS-1$
		        rCodeObject = new RCodeObject(randomAccessFile, offset);
		    }
		    else {
		        rCodeObject = new RCodeObject(filePath);
		    }
		    // Marks the object as owned by this reader so dispose releases it and its file.
		    isDisposeRcodeObject = true;
		}
		return rCodeObject;
	}

	/**
	 * Dispose the rCode object
	 */
	protected void dispose() {
		// Nothing is released unless this reader created the object, and the random access file is
		// only closed together with such an object.
		if (isDisposeRcodeObject) {
			if (rCodeObject != null) {
				rCodeObject.dispose();
				if (randomAccessFile != null) {
				    try {
                        // A close failure is logged with the plugin id and code 20040 rather than
                        // thrown. dispose runs in a finally block, so throwing here would replace
                        // the result or the original exception.
                        randomAccessFile.close();
                    } catch (IOException e) {
                        OECommonServicesPlugin.log(e,
                                "com.daltelin.pdt.project", //$NON-NLS-1$
                                "Problem in disposing RCodeReader",  //$NON-NLS-1$
                                20040);
                    }
				}
			}
		}

	}

	/**
	 * Get full information about code elements
	 * @throws IOException
	 * @throws RCodeReadException
	 */
	protected abstract void readFullInfo() throws IOException, RCodeReadException;

	/**
	 * Get partial information about code elements
	 * @throws IOException
	 * @throws RCodeReadException
	 */
	protected abstract void readPartialInfo() throws IOException, RCodeReadException;

	/**
	 * This method process R-code based on Scope.
	 * @param scope (partial or full)
	 * @return an ICodeContainerInfo
	 * @throws CodeReaderException
	 */
	public ICodeContainerInfo readFileContent(BuildScope scope) throws CodeReaderException {
		// Both scopes follow the same order: container info first, then the r-code object, then
		// the scope-specific read. IO and r-code read errors are wrapped in CodeReaderException.
		try {
			switch (scope) {
			case PARTIAL:
				codeContainerInfo = getCodeContainerInfo(scope);
				createRCodeObject();
                readPartialInfo();
                break;
			case FULL:
			    codeContainerInfo = getCodeContainerInfo(scope);
                createRCodeObject();
                readFullInfo();
                break;
            // Any other scope reads nothing, yet dispose still runs and the current value of
            // codeContainerInfo is returned, which is null if it was never set.
            default:
                break;
			}

		} catch (IOException e) {
			throw new CodeReaderException(e);
		} catch (RCodeReadException e) {
			throw new CodeReaderException(e);
		} finally {
			// Runs on success and failure alike, so the infos built during the read must not
			// depend on the r-code object after return.
			dispose();
		}
		return codeContainerInfo;
	}

	/**
	 * Verify whether function/private/public method is inside PL or not
	 * @return boolean
	 */
	protected boolean isInsidePL() {
		// -1 is the marker for a standalone .r file; any other offset means the r-code sits inside
		// a library.
		if (offset != -1) {
			return true;
		}
		return false;
	}
	
	/**
     * Return the parameters information for the public procedure or function
     * 
     * @param parameters
     * @param parentCodeElementInfo
     * @return IParameterInfo[]
     */
    protected IParameterInfo[] getParameterInfos(IParameter[] parameters,
            ICodeElementInfo parentCodeElementInfo) {
        // Every array entry is added unconditionally, so the result has exactly parameters.length
        // entries, and a null parameter yields a null element.
        List<IParameterInfo> parameterInfoList = new ArrayList<IParameterInfo>();
        if (parameters != null && parameters.length > 0) {
            // The counter follows the position in the full array, null entries included, so
            // generated names match the parameter's position.
            int paramNumber = 0;
            for (IParameter parameter : parameters) {
                parameterInfoList.add(createParameterInfo(
                        parameter, parentCodeElementInfo, paramNumber));
                ++paramNumber;
            }
        }
        return parameterInfoList.toArray(new IParameterInfo[0]);
    }

    private IParameterInfo createParameterInfo(IParameter parameter,
            ICodeElementInfo parentCodeElementInfo, int paramNumber) {
        // Null parameters give a null entry instead of an exception; getParameterInfos keeps that
        // entry.
        if (parameter == null) {
            return null;
        }
        ParameterInfo parameterInfo = new ParameterInfo(parentCodeElementInfo);
        // Unnamed parameters in a .r exists as a empty string. 
        // This is a work around to name the parameters as p0,p1,..pn sequentially.
        String parameterName = parameter.getName();
        // Blank and whitespace-only names are replaced too. For example, an unnamed third
        // parameter (paramNumber 2) becomes "p2".
        if (parameterName == null || parameterName.trim().length() == 0) {
            parameterName = "p" + paramNumber; //$NON-NLS-1$
        }
        parameterInfo.setName(namePool.lookup(parameterName));
        parameterInfo.setParameterMode(ParameterMode.getParameterMode(
                parameter.getMode()));
        // Dataset and buffer parameters are not resolved further. They get data type UNKNOWN and
        // no extent, and their names are printed only when CodeReaderUtil.DEBUG is set.
        if (parameter instanceof DatasetParameter) {
            parameterInfo.setParameterType(ParameterType.DATASET);
            parameterInfo.setDataType(DataTypes.UNKNOWN);
            if (CodeReaderUtil.DEBUG) {
                System.err.println("Unable to read Dataset parameter: " + parameterName); //$NON-NLS-1$
            }
        } else if (parameter instanceof BufferParameter) {
            BufferParameter bufferParameter = (BufferParameter) parameter;
            parameterInfo.setParameterType(ParameterType.BUFFER);
            parameterInfo.setDataType(DataTypes.UNKNOWN);
            if (CodeReaderUtil.DEBUG) {
                System.err.println("Unable to read Buffer parameter: " + parameterName); //$NON-NLS-1$
            }
        } else {
            // dims information
            parameterInfo.setExtent(CodeReaderUtil.getCorrectedExtent(parameter.getExtent()));
            parameterInfo.setParameterType(parameter.getParameterType());
            // datatype information
            if (parameter.isClassDataType()) {
                final IDataType dataType = DataTypes.createDataType(parameter.getDataType());
                parameterInfo.setDataType(dataType);
            }
            else {
                final IDataType dataType = DataTypes.getDataType(parameter.getDataType());
                parameterInfo.setDataType(dataType);
            }
        }
        return parameterInfo;
    }

    /**
     * Return the TempTable Information for each Procedure
     * 
     * @param elements
     * @return ITempTableInfo[]
     */
    protected ITempTableInfo[] getTempTableInfos(
            TableElement[] elements) {
        // A null list marks empty or null input, so the shared EMPTY_TEMPTABLEINFOS constant is
        // returned instead of a new array.
        List<ITempTableInfo> tempTableInfos = null;
        if (elements != null && elements.length > 0) {
            tempTableInfos = new ArrayList<ITempTableInfo>(elements.length);
            for (TableElement element : elements) {
                final ITempTableInfo tempTableInfo = getTempTableInfo(element);
                // Null table elements are dropped here, unlike null parameters, which stay as null
                // entries.
                if(tempTableInfo != null){
                    tempTableInfos.add(tempTableInfo);
                }                
            }
        }
        return tempTableInfos == null ? CodeInfoUtil.EMPTY_TEMPTABLEINFOS : tempTableInfos.toArray(new ITempTableInfo[0]);
    }

    private ITempTableInfo getTempTableInfo(TableElement element) {
        TempTableInfo tempTableInfo = null;
        if(element != null){
            // The temp table is parented to the container info, not to any procedure, even when
            // the tables come from one procedure.
            tempTableInfo = new TempTableInfo(codeContainerInfo);
            tempTableInfo.setBeforeTableName(namePool.lookup(element.getBeforeTableName()));
            tempTableInfo.setName(namePool.lookup(element.getName()));
            tempTableInfo.setStatic(element.isStatic());
            tempTableInfo.setAccessMode(getAccessMode(element));
            VariableElement[] fields = element.getFields();
            // setColumns is only called when the table has fields; a table without fields keeps
            // whatever default TempTableInfo has.
            if (fields != null && fields.length > 0) {
                List<IColumnInfo> columnList = new ArrayList<IColumnInfo>();
                for (final VariableElement field : fields) {
                    // Columns are parented to the temp table itself, and a null field adds a null
                    // column entry.
                    columnList.add(getColumn(field, tempTableInfo));
                }
                tempTableInfo.setColumns(columnList.toArray(new IColumnInfo[0]));
            }
            // Indexes are always set; when none exist, this is the shared empty constant from
            // getIndexs.
            tempTableInfo.setIndexs(getIndexs(element.getIndexes()));
        }
        return tempTableInfo;
    }

    private IColumnInfo getColumn(VariableElement element, ICodeElementInfo parentCodeElementInfo) {
        if (element == null) {
            return null;
        }
        // Only name and data type are copied; a column carries no extent, access mode or no-undo
        // flag.
        Column column = new Column(parentCodeElementInfo);
        column.setName(namePool.lookup(element.getName()));
        column.setDataType(element.getDataType());
        return column;
    }

    /**
     * Null index elements are skipped; a table with no indexes gets EMPTY_INDEXINFOS.
     */
    private IIndexInfo[] getIndexs(IndexElement[] elements) {
        List<IIndexInfo> indexList = null;
        if (elements != null && elements.length > 0) {
            indexList = new ArrayList<IIndexInfo>(elements.length);
            for (IndexElement element : elements) {
                final IIndexInfo indexInfo = getIndex(element);
                if(indexInfo != null){
                    indexList.add(indexInfo);
                }                               
            }
        }
        return indexList == null ? CodeInfoUtil.EMPTY_INDEXINFOS : indexList.toArray(new IIndexInfo[elements.length]);
    }

    private Index getIndex(IndexElement element) {
        if(element == null){
            return null;
        }
        // The index is parented to the container info, while its entries are parented to the
        // index.
        Index index = new Index(codeContainerInfo);
        index.setName(namePool.lookup(element.getName()));
        index.setPrimary(element.isPrimary());
        index.setUnique(element.isUnique());
        index.setWordIndex(element.isWordIndex());
        IndexComponentElement[] entries = element.getIndexComponents();
        if(entries != null && entries.length > 0){
            List<IndexEntry> indexEntryList = new ArrayList<IndexEntry>();
            for (IndexComponentElement indexComponentElement : entries) {
                // Components are added without a null check, so a null component becomes a null
                // entry.
                indexEntryList.add(getIndexEntry(indexComponentElement, index));
            }
            index.setIndexEntries(indexEntryList.toArray(new IIndexEntryInfo[0]));
        } 
        return index;
        
    }

    private IndexEntry getIndexEntry(IndexComponentElement element, ICodeElementInfo parentCodeElementInfo) {
        if (element == null) {
            return null;
        }
        IndexEntry entry = new IndexEntry(parentCodeElementInfo);
        // The position comes from the component's field position and the sort order from
        // getAscending.
        entry.setPosition(element.getFieldPosition());
        entry.setName(namePool.lookup(element.getName()));
        entry.setAscending(element.getAscending());
        return entry;
    }
    
    /**
     * Get All the variable infos from VariableElement array
     * 
     * @param elements
     * @return IVariableInfo[]
     */
    protected IVariableInfo[] getVariableInfos(
            VariableElement[] elements,
            ICodeElementInfo parentCodeElementInfo) {
        // Same null-skipping pattern as the temp tables, but the variables are parented to the
        // caller-supplied element rather than the container.
        List<IVariableInfo> variableInfos = null;
        if (elements != null && elements.length > 0) {
            variableInfos = new ArrayList<IVariableInfo>(elements.length);
            for (VariableElement element : elements) {
                IVariableInfo variableInfo = getVariableInfo(element, parentCodeElementInfo);
                if (variableInfo != null) {
                    variableInfos.add(variableInfo);
                }
            }
        }
        return variableInfos == null ? CodeInfoUtil.EMPTY_VARIABALEINFOS : variableInfos
                .toArray(new IVariableInfo[0]);
    }
    
    /**
     * Create a IVariableInfo for the given VariableElement.
     * 
     * @param field
     * @return IVariableInfo
     */
    private IVariableInfo getVariableInfo(VariableElement field,
            ICodeElementInfo parentCodeElementInfo) {
        if (field == null) {
            return null;
        }
        // Unlike a temp table column, a variable also records its corrected extent, static flag,
        // access mode and no-undo flag.
        VariableInfo variableInfo = new VariableInfo(parentCodeElementInfo);
        variableInfo.setDataType(field.getDataType());
        variableInfo.setName(namePool.lookup(field.getName()));
        variableInfo.setExtent(CodeReaderUtil.getCorrectedExtent(field.getExtent()));
        variableInfo.setStatic(field.isStatic());
        variableInfo.setAccessMode(getAccessMode(field));
        variableInfo.setNoUndo(field.isNoUndo());
        return variableInfo;
    }
        
    /**
     * Return the DataSet Information for each procedure.
     * 
     * @param elements
     * @return IDatasetInfo[]
     */
    protected IDatasetInfo[] getDatasetInfos(
            DatasetElement[] elements) {
        List<IDatasetInfo> datasetInfoList = null;
        if(elements != null && elements.length > 0){
            datasetInfoList = new ArrayList<IDatasetInfo>(elements.length);
            for (DatasetElement element : elements) {
                final IDatasetInfo datasetInfo = getDatasetInfo(element);
                if(datasetInfo != null){
                    datasetInfoList.add(datasetInfo);
                }
            }
        }
        return datasetInfoList == null ? CodeInfoUtil.EMPTY_DATASETINFOS : datasetInfoList.toArray(new IDatasetInfo[0]);
    }

    private IDatasetInfo getDatasetInfo(DatasetElement element) {
        // The dataset is parented to the container, and its relations are parented to the dataset.
        // Buffer names are copied as given by the element.
        if(element != null){
            DatasetInfo dataset = new DatasetInfo(codeContainerInfo);
            String datasetName = element.getName();
            dataset.setStatic(element.isStatic());
            dataset.setName(datasetName);
            dataset.setAccessMode(getAccessMode(element));
            dataset.setBufferNames(element.getBufferNames());
            DataRelationElement[] relations = element.getDataRelations();
            List<IDataRelationInfo> dataRelationList = new ArrayList<IDataRelationInfo>();
            // Each relation is added as built, so a null relation element becomes a null entry in
            // the dataset's relation array.
            for (int j = 0; j < relations.length; j++) {
                dataRelationList.add(getDataRelation(relations[j], dataset));
            }
            dataset.setDataRelations(dataRelationList
                    .toArray(new IDataRelationInfo[0]));
            return dataset;
        }
        return null;
    }

    private IDataRelationInfo getDataRelation(DataRelationElement element,
            ICodeElementInfo parentCodeElementInfo) {
        DataRelation relation = null;
        if(element != null){
            relation = new DataRelation(parentCodeElementInfo);
            // Child and parent buffer names and the relation name are stored as read, without
            // going through the name pool.
            relation.setChildBufferName(element.getChildBufferName());
            relation.setParentBufferName(element.getParentBufferName());
            relation.setFieldPairInfos(getFieldPairInfos(element.getFieldPairs(),
                    relation));
            relation.setName(element.getName());            
        }
        return relation;
    }

    private IFieldPairInfo[] getFieldPairInfos(String fieldPair,
            ICodeElementInfo parentCodeElementInfo) {
        // A null, empty or blank pair string yields the shared empty constant instead of an empty
        // new array.
        if (fieldPair == null || fieldPair.trim().length() == 0) {
            return CodeInfoUtil.EMPTY_FIELDPAIRINFOINFOS;
        }
        // The string holds comma-separated names that alternate parent, child. For example,
        // "CustNum,CustNum,Region,Area" yields the pairs CustNum/CustNum and Region/Area. The
        // token count must be even, because an odd count makes the second nextToken throw
        // NoSuchElementException. Empty tokens between adjacent commas are skipped by
        // StringTokenizer.
        StringTokenizer tokenizer = new StringTokenizer(fieldPair, ","); //$NON-NLS-1$
        List<IFieldPairInfo> fieldPairInfoList = new ArrayList<IFieldPairInfo>();
        while (tokenizer.hasMoreTokens()) {
            String parentFiledName = tokenizer
                    .nextToken();
            String childFiledName = tokenizer.nextToken();
            fieldPairInfoList.add(new FieldPairInfo(parentCodeElementInfo,
                    parentFiledName, childFiledName));
        }

        return fieldPairInfoList.toArray(new IFieldPairInfo[0]);
    }
    
    /**
     * Get Access Mode from AccessibleClassElement
     * 
     * @param element
     * @return AccessMode
     */
    protected AccessMode getAccessMode(AccessibleClassElement element) {
        // The flags are tested in a fixed order and the first true one wins; when none is set the
        // result is PRIVATE. The element must not be null.
        if (element.isPublic()) {
            return AccessMode.PUBLIC;
        } else if (element.isPackageProtected()) {
            return AccessMode.PACKAGE_PROTECTED;
        } else if (element.isProtected()) {
            return AccessMode.PROTECTED;
        } else if (element.isPackagePrivate()) {
            return AccessMode.PACKAGE_PRIVATE;
        } else {
            return AccessMode.PRIVATE;
        }
    }
    
    /**
     * Return the QueryInfo Information for each procedure.
     * 
     * @param queries
     * @return IQueryInfo[]
     */
    protected IQueryInfo[] getQueryInfos(QueryElement[] queries) {
        // Null query elements are skipped; empty or null input returns EMPTY_QUERYINFOS.
        List<IQueryInfo> queryInfoList = null;
        if (queries != null && queries.length > 0) {
            queryInfoList = new ArrayList<IQueryInfo>(queries.length);
            for (QueryElement element : queries) {
                final IQueryInfo query = getQueryInfo(element);
                if(query != null){
                    queryInfoList.add(query);
                }
            }
        }
        return queryInfoList == null ? CodeInfoUtil.EMPTY_QUERYINFOS : queryInfoList.toArray(new IQueryInfo[0]);
    }

    private IQueryInfo getQueryInfo(QueryElement element) {
        QueryInfo queryInfo = null;
        if (element != null) {
            // Queries are parented to the container; the buffer references they name are parented
            // to the query.
            queryInfo = new QueryInfo(codeContainerInfo);
            queryInfo.setName(element.getName());
            queryInfo.setAccessMode(getAccessMode(element));
            queryInfo.setBufferReferenceInfo(getBufferReferenceInfos(element.getBufferNames(),
                    queryInfo));
        }
        return queryInfo;
    }

    private IBufferReferenceInfo[] getBufferReferenceInfos(String[] bufferNames,
            ICodeElementInfo parentCodeElementInfo) {
        List<IBufferReferenceInfo> bufferReferenceInfoList = null;
        // One reference is made per name, in order, with no null check on the individual names.
        if (bufferNames != null && bufferNames.length > 0) {
            bufferReferenceInfoList = new ArrayList<IBufferReferenceInfo>(bufferNames.length);
            for (String bufferName : bufferNames) {
                bufferReferenceInfoList.add(new BufferReferenceInfo(
                        parentCodeElementInfo, bufferName));
            }
        }
        return bufferReferenceInfoList == null ? CodeInfoUtil.EMPTY_BUFFERREFERENCEINFOS
                : bufferReferenceInfoList.toArray(new IBufferReferenceInfo[0]);
    }
    
    /**
     * Return the DataSourceInfo Information for each procedure.
     * 
     * @param dataSources
     * @return IDataSourceInfo[]
     */
    protected IDataSourceInfo[] getDataSourceInfos(DataSourceElement[] dataSources) {
        List<IDataSourceInfo> dataSourceInfoList = null;
        // Same pattern as the queries: null elements are skipped, and the shared empty constant is
        // returned for null or empty input.
        if (dataSources != null && dataSources.length > 0) {
            dataSourceInfoList = new ArrayList<IDataSourceInfo>(dataSources.length);            
            for (DataSourceElement element : dataSources) {
                final IDataSourceInfo dataSource = getDataSourceInfo(element);
                if(dataSource != null){
                    dataSourceInfoList.add(dataSource);
                }
            }
        }
        return dataSourceInfoList == null ? CodeInfoUtil.EMPTY_DATASOURCEINFOS : dataSourceInfoList
                .toArray(new IDataSourceInfo[0]);
    }

    private IDataSourceInfo getDataSourceInfo(DataSourceElement element) {
        DataSourceInfo dataSourceInfo = null;
        if(element != null){
            dataSourceInfo = new DataSourceInfo(codeContainerInfo);
            // The buffer names, query name and data source name are stored as read, so they link
            // to the query and buffer infos by name only.
            dataSourceInfo.setBufferNames(element.getBufferNames());
            dataSourceInfo.setQueryName(element.getQueryName());
            dataSourceInfo.setAccessMode(getAccessMode(element));            
            dataSourceInfo.setName(element.getName());
        }
        return dataSourceInfo;
    }
    
    /**
     * Return IBufferInfo array
     * 
     * @param buffers
     * @param tempTables
     * @return IBufferInfo[]
     */
    protected IBufferInfo[] getBufferInfos(
            BufferElement[] buffers, TableElement[] tempTables) {
        // Buffers that are only the default buffer of one of the given temp tables are left out;
        // every other non-null buffer is kept.
        List<IBufferInfo> bufferInfoList = null;
        if (buffers != null && buffers.length > 0) {
            // Membership is tested with the set's contains, so it depends on TableElement's equals
            // and hashCode.
            Set<TableElement> tempTabs = new HashSet<>();
            if(tempTables != null) {
                for(final TableElement tempTable:tempTables)
                    tempTabs.add(tempTable);
            }
            bufferInfoList = new ArrayList<IBufferInfo>(buffers.length);
            for (BufferElement element : buffers) {
                // A buffer is skipped only when isDefaultBufferForTempTable finds it to be the
                // default buffer of one of the supplied temp tables.
                if(isDefaultBufferForTempTable(element, tempTabs)) {
                    continue;
                }
                final IBufferInfo buffer = getBufferInfo(element);
                if (buffer != null) {
                    bufferInfoList.add(buffer);
                }
            }
        }
        return bufferInfoList == null ? CodeInfoUtil.EMPTY_BUFFERINFOS : bufferInfoList
                .toArray(new IBufferInfo[0]);
    }

    private boolean isDefaultBufferForTempTable(final BufferElement element, final Set<TableElement> tempTabs) {
        boolean isDefaultBuff = false;
        if(element != null) {
            // Three conditions must all hold: the buffer is a temp-table buffer, its name equals
            // its table name (case-sensitive), and its resolved temp table is in tempTabs. For
            // example, buffer "ttCust" on table "ttCust" is skipped when that table was passed in,
            // but buffer "bCust" on "ttCust" is kept.
            final boolean isTempTableBuffer = element.isTempTableBuffer();
            if(isTempTableBuffer) {
                final String name = element.getName();
                final String tableName = element.getTableName();
                if(name != null && tableName != null && name.equals(tableName)) {
                    //name and table name are having same value and it is temp table, but we 
                    //need to check whether parent table is also temp table or not.
                    // this is to avoid creation of buffers for temp table( which are created for introspection)
                    TableElement tempTable = null;
                    // A read failure is ignored, which leaves tempTable null, so the buffer counts
                    // as not default and is kept.
                    try {
                        tempTable = element.getTempTable();
                    } catch (RCodeReadException e) {
                        // ignore
                    } catch (IOException e) {
                        // ignore
                    }
                    if(tempTable != null && tempTabs.contains(tempTable)) {
                        isDefaultBuff = true;
                    }
                }
            }
        }
        return isDefaultBuff;
    }

    private IBufferInfo getBufferInfo(BufferElement element) {
        BufferInfo bufferInfo = null;
        if (element != null) {
            // Only the access mode, name and table name are recorded, all as read from the
            // element.
            bufferInfo = new BufferInfo(codeContainerInfo);
            bufferInfo.setAccessMode(getAccessMode(element));
            bufferInfo.setName(element.getName());
            bufferInfo.setTableName(element.getTableName());
        }
        return bufferInfo;
    }
}
