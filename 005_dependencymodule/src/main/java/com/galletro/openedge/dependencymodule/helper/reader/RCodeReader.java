/*
 * Converts a compiled r-code object into metadata info objects: parameters, temp-tables with their
 * columns and indexes, variables, datasets with relations, queries, data sources and buffers.
 * readFileContent is the entry point. It asks the subclass for the container info that matches the
 * scope, opens an r-code object if none was supplied, and lets the subclass's readPartialInfo or
 * readFullInfo walk it. It then disposes in a finally block. The protected get...Infos helpers are
 * meant to be called by subclasses during those reads, and several of them parent new objects to
 * the shared codeContainerInfo field, so that field must already be set when they run.
 */
package com.galletro.openedge.dependencymodule.helper.reader;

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

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * 
 * Abstract class for reading the R-code file
 * 
 *
 */

public abstract class RCodeReader {

	/**
	 * True only when createRCodeObject built the object itself, so dispose never releases an
	 * object that a caller passed in and still owns.
	 */
	private boolean isDisposeRcodeObject = false;

	/**
	 * Either supplied through the constructor or created lazily from filePath and offset by
	 * createRCodeObject.
	 */
	protected RCodeObject rCodeObject;
	protected Path filePath;
	/**
	 * Set by readFileContent before any reading starts; temp-tables, indexes, datasets, queries,
	 * data sources and buffers use it as their parent.
	 */
	protected ICodeContainerInfo codeContainerInfo;

	// -1 when the file is not read from inside a procedure library
	protected long offset = -1;
	/**
	 * Opened only for reads at an offset inside a procedure library, and closed again in dispose.
	 */
	private BufferedRandomAccessFile randomAccessFile = null;
	/**
	 * Shared pool through which several element names are passed via lookup before being stored.
	 */
	protected NamePool namePool;

	/**
	 * Passing null for rCodeObject defers opening to createRCodeObject; an offset of -1 means
	 * fullPath is a standalone r-code file rather than a procedure library.
	 */
	protected RCodeReader(final String fullPath,
			final RCodeObject rCodeObject, final long offset) {
		this.filePath = Paths.get(fullPath);
		this.rCodeObject = rCodeObject;
		this.offset = offset;
		this.namePool = NamePool.getInstance();

	}

	/**
	 * Called by readFileContent before the r-code object is opened, so the returned container can
	 * act as parent for everything the helpers build.
	 */
	protected abstract ICodeContainerInfo getCodeContainerInfo(
			final BuildScope scope);

	/**
	 * Reuses an existing object when one is present, so a caller-supplied object is read as is and
	 * never reopened.
	 */
	protected RCodeObject createRCodeObject()
			throws IOException, RCodeReadException {
		if (this.rCodeObject == null) {
			// Inside a library the whole library file is opened and the r-code is read starting at
			// offset; otherwise the path itself is the r-code file.
			if (this.offset != -1) {
				this.randomAccessFile = new BufferedRandomAccessFile(
						this.filePath.toFile(), "r");
				this.rCodeObject = new RCodeObject(this.randomAccessFile,
						this.offset);
			} else {
				this.rCodeObject = new RCodeObject(this.filePath.toFile());
			}
			// Records ownership so that dispose releases only what this method created.
			this.isDisposeRcodeObject = true;
		}
		return this.rCodeObject;
	}

	/**
	 * A caller-supplied r-code object and file are left untouched because isDisposeRcodeObject
	 * stays false for them.
	 */
	protected void dispose() {
		if (this.isDisposeRcodeObject && (this.rCodeObject != null)) {
			this.rCodeObject.dispose();

			if (this.randomAccessFile != null) {
				try {
					// A failure while closing is swallowed, so cleanup cannot replace the result
					// or the exception of the read.
					this.randomAccessFile.close();
				} catch (IOException e) {

				}
			}
		}
	}

	protected abstract void readFullInfo()
			throws IOException, RCodeReadException;

	protected abstract void readPartialInfo()
			throws IOException, RCodeReadException;

	/**
	 * Both scopes follow the same order: container first, then the r-code object, then the
	 * subclass read. IO and r-code read failures are wrapped in CodeReaderException.
	 */
	public ICodeContainerInfo readFileContent(final BuildScope scope)
			throws CodeReaderException {
		try {
			switch (scope) {

			case PARTIAL: {

				this.codeContainerInfo = getCodeContainerInfo(scope);

				createRCodeObject();
				readPartialInfo();
				break;
			}
			case FULL: {

				this.codeContainerInfo = getCodeContainerInfo(scope);

				createRCodeObject();
				readFullInfo();
				break;
			}
			// For any other scope nothing is read, and the current codeContainerInfo is returned
			// as it stands, which is null on a fresh reader.
			default:
				break;
			}
		} catch (IOException x) {

			// NOTE. should we log the exception?
			throw new CodeReaderException(x);
		} catch (RCodeReadException x) {
			// NOTE. should we log the exception?
			throw new CodeReaderException(x);

		} finally {
			// Runs on success and on failure alike, so an object opened here is released even when
			// the read throws.
			dispose();
		}
		return this.codeContainerInfo;
	}

	/**
	 * Relies on the constructor convention that -1 marks a file outside a procedure library.
	 */
	protected boolean isInsidePL() {
		return (this.offset != -1);
	}

	// //////
	// Parameter
	// /////
	protected IParameterInfo[] getParameterInfos(final IParameter[] parameters,
			final ICodeElementInfo parentCodeElementInfo) {
		// Returns an empty array for null or empty input. Positions count every slot, including
		// null parameters.
		List<IParameterInfo> parameterInfoList = new ArrayList<IParameterInfo>();
		if (parameters != null && parameters.length > 0) {
			int paramNumber = 0;
			for (IParameter parameter : parameters) {
				parameterInfoList
						.add(createParameterInfo(parameter,
								parentCodeElementInfo, paramNumber));
				// The counter advances even when createParameterInfo returns null, so fallback
				// names keep matching each parameter's position in the signature.
				paramNumber++;
			}
		}
		return parameterInfoList.toArray(new IParameterInfo[0]);
	}

	private IParameterInfo createParameterInfo(final IParameter parameter,
			final ICodeElementInfo parentCodeElementInfo,
			final int paramNumber) {
		if (parameter == null) {
			return null;
		}
		ParameterInfo parameterInfo = new ParameterInfo(parentCodeElementInfo);

		String parameterName = parameter.getName();
		if (parameterName == null || parameterName.trim().length() == 0) {
			// Unnamed or blank parameters get a positional name; for example, with three
			// parameters where the second is unnamed, it becomes "p1".
			parameterName = "p" + paramNumber;
		}
		parameterInfo.setName(this.namePool.lookup(parameterName));
		parameterInfo.setParameterMode(
				ParameterMode.getParameterMode(parameter.getMode()));
		// Dataset and buffer parameters get DataTypes.UNKNOWN and no extent; every other parameter
		// gets a corrected extent and its declared parameter type.
		if (parameter instanceof DatasetParameter) {
			parameterInfo.setParameterType(ParameterType.DATASET);
			parameterInfo.setDataType(DataTypes.UNKNOWN);
		} else if (parameter instanceof BufferParameter) {
			BufferParameter bufferParam = (BufferParameter) parameter;
			parameterInfo.setParameterType(ParameterType.BUFFER);
			parameterInfo.setDataType(DataTypes.UNKNOWN);
		} else {
			parameterInfo.setExtent(
					CodeReaderUtil.getCorrectedExtent(parameter.getExtent()));
			parameterInfo.setParameterType(parameter.getParameterType());

			// Class data types are built through createDataType, while all other types are
			// resolved through getDataType.
			if (parameter.isClassDataType()) {
				IDataType dataType = DataTypes
						.createDataType(parameter.getDataType());
				parameterInfo.setDataType(dataType);
			} else {
				IDataType dataType = DataTypes
						.getDataType(parameter.getDataType());
				parameterInfo.setDataType(dataType);
			}
		}
		return parameterInfo;
	}

	// /////
	// Temp Table
	// /////
	protected ITempTableInfo[] getTempTableInfos(final TableElement[] elements) {
		// The list stays null when there is no input, and the shared empty constant is then
		// returned instead of a new array.
		List<ITempTableInfo> tempTableInfos = null;
		if (elements != null && elements.length > 0) {
			tempTableInfos = new ArrayList<ITempTableInfo>(elements.length);
			for (TableElement element : elements) {

				ITempTableInfo tempTableInfo = getTempTableInfo(element);
				if (tempTableInfo != null) {
					tempTableInfos.add(tempTableInfo);
				}
			}
		}
		return tempTableInfos == null ? CodeInfoUtil.EMPTY_TEMPTABLEINFOS
				: tempTableInfos.toArray(new ITempTableInfo[0]);
	}

	private ITempTableInfo getTempTableInfo(final TableElement element) {
		TempTableInfo tempTableInfo = null;
		if (element != null) {
			// A temp-table is parented to the container, while its columns are parented to the
			// temp-table itself.
			tempTableInfo = new TempTableInfo(this.codeContainerInfo);
			tempTableInfo
					.setBeforeTableName(
							this.namePool
									.lookup(element.getBeforeTableName()));
			tempTableInfo.setName(this.namePool.lookup(element.getName()));
			tempTableInfo.setStatic(element.isStatic());

			// Access
			tempTableInfo.setAccessMode(getAccessMode(element));

			// Columns
			VariableElement[] fields = element.getFields();
			// Columns are set only when the element has fields; otherwise TempTableInfo keeps
			// whatever default it was constructed with.
			if (fields != null && fields.length > 0) {

				List<IColumnInfo> columnList = new ArrayList<IColumnInfo>();
				for (VariableElement vEelement : fields) {
					columnList.add(getColumn(vEelement, tempTableInfo));

				}
				tempTableInfo
						.setColumns(columnList.toArray(new IColumnInfo[0]));
			}
			// Indexs
			tempTableInfo.setIndexs(getIndexs(element.getIndexes()));
		}
		return tempTableInfo;
	}

	/**
	 * Only the name, interned through the pool, and the data type are carried over from the field
	 * element.
	 */
	private IColumnInfo getColumn(final VariableElement element,
			final ICodeElementInfo parentCodeElementInfo) {
		if (element == null) {
			return null;
		}
		Column column = new Column(parentCodeElementInfo);
		column.setName(this.namePool.lookup(element.getName()));
		column.setDataType(element.getDataType());
		return column;
	}

	/**
	 * Null index elements are not added to the list; null or empty input yields the shared empty
	 * constant.
	 */
	private IIndexInfo[] getIndexs(final IndexElement[] elements) {
		List<IIndexInfo> indexList = null;
		if (elements != null && elements.length > 0) {
			indexList = new ArrayList<IIndexInfo>(elements.length);
			for (IndexElement element : elements) {

				IIndexInfo indexInfo = getIndex(element);
				if (indexInfo != null) {
					indexList.add(indexInfo);
				}
			}
		}

		return indexList == null ? CodeInfoUtil.EMPTY_INDEXINFOS
				: indexList.toArray(new IIndexInfo[elements.length]);
	}

	/**
	 * The index is parented to the container, not to its temp-table, and each entry is parented to
	 * the index.
	 */
	private Index getIndex(final IndexElement element) {

		if (element == null) {
			return null;
		}

		Index index = new Index(this.codeContainerInfo);
		index.setName(this.namePool.lookup(element.getName()));
		index.setPrimary(element.isPrimary());
		index.setUnique(element.isUnique());
		index.setWordIndex(element.isWordIndex());
		IndexComponentElement[] entries = element.getIndexComponents();
		if (entries != null && entries.length > 0) {

			List<IndexEntry> indexEntryList = new ArrayList<IndexEntry>();
			for (IndexComponentElement indexComponentElement : entries) {
				indexEntryList
						.add(getIndexEntry(indexComponentElement, index));
			}

			index.setIndexEntries(
					indexEntryList.toArray(new IIndexEntryInfo[0]));
		}
		return index;
	}

	private IndexEntry getIndexEntry(final IndexComponentElement element,
			final ICodeElementInfo parentCodeElementInfo) {
		if (element == null) {
			return null;
		}
		IndexEntry entry = new IndexEntry(parentCodeElementInfo);
		// The position is taken from the component's field position, keeping the order of the
		// index components.
		entry.setPosition(element.getFieldPosition());
		entry.setName(this.namePool.lookup(element.getName()));
		entry.setAscending(element.getAscending());
		return entry;
	}

	// /////
	// Variables
	// /////
	protected IVariableInfo[] getVariableInfos(final VariableElement[] elements,
			final ICodeElementInfo parentCodeElementInfo) {
		// Nulls are dropped and each variable is parented to parentCodeElementInfo, which lets
		// subclasses attach variables to any code element.
		List<IVariableInfo> variableInfos = null;
		if (elements != null && elements.length > 0) {
			variableInfos = new ArrayList<IVariableInfo>(elements.length);
			for (VariableElement element : elements) {
				IVariableInfo variableInfo = getVariableInfo(element,
						parentCodeElementInfo);
				if (variableInfo != null) {
					variableInfos.add(variableInfo);
				}
			}
		}
		return variableInfos == null ? CodeInfoUtil.EMPTY_VARIABALEINFOS
				: variableInfos.toArray(new IVariableInfo[0]);
	}

	private IVariableInfo getVariableInfo(final VariableElement field,
			final ICodeElementInfo parentCodeElementInfo) {
		if (field == null) {
			return null;
		}
		VariableInfo variableInfo = new VariableInfo(parentCodeElementInfo);
		variableInfo.setDataType(field.getDataType());
		variableInfo.setName(this.namePool.lookup(field.getName()));
		// The extent goes through the same CodeReaderUtil correction as parameter extents.
		variableInfo.setExtent(
				CodeReaderUtil.getCorrectedExtent(field.getExtent()));
		variableInfo.setStatic(field.isStatic());
		variableInfo.setAccessMode(getAccessMode(field));
		variableInfo.setNoUndo(field.isNoUndo());
		return variableInfo;
	}

	// /////
	// Dataset
	// ////
	protected IDatasetInfo[] getDatasetInfos(final DatasetElement[] elements) {
		List<IDatasetInfo> datasetInfoList = null;
		if (elements != null && elements.length > 0) {
			datasetInfoList = new ArrayList<IDatasetInfo>(elements.length);
			for (DatasetElement element : elements) {
				IDatasetInfo datasetInfo = getDatasetInfo(element);
				if (datasetInfo != null) {
					datasetInfoList.add(datasetInfo);
				}
			}
		}

		return datasetInfoList == null ? CodeInfoUtil.EMPTY_DATASETINFOS
				: datasetInfoList.toArray(new IDatasetInfo[0]);
	}

	/**
	 * Unlike temp-tables, the dataset and relation names are stored as read, without going through
	 * the name pool.
	 */
	private IDatasetInfo getDatasetInfo(final DatasetElement element) {
		if (element != null) {
			DatasetInfo dataset = new DatasetInfo(this.codeContainerInfo);
			String datasetName = element.getName();
			dataset.setStatic(element.isStatic());
			dataset.setName(datasetName);
			dataset.setAccessMode(getAccessMode(element));
			dataset.setBufferNames(element.getBufferNames());
			DataRelationElement[] relations = element.getDataRelations();
			List<IDataRelationInfo> dataRelationList = new ArrayList<IDataRelationInfo>();

			for (int j = 0; j < relations.length; j++) {
				// Each relation is parented to the dataset rather than to the container.
				dataRelationList.add(getDataRelation(relations[j], dataset));
			}

			dataset.setDataRelations(
					dataRelationList.toArray(new IDataRelationInfo[0]));
			return dataset;
		}
		return null;

	}

	private IDataRelationInfo getDataRelation(
			final DataRelationElement element,
			final ICodeElementInfo parentCodeElementInfo) {
		DataRelation relation = null;
		if (element != null) {
			relation = new DataRelation(parentCodeElementInfo);
			relation.setChildBufferName(element.getChildBufferName());
			relation.setParentBufferName(element.getParentBufferName());
			relation.setFieldPairInfos(
					getFieldPairInfos(element.getFieldPairs(), relation));
			relation.setName(element.getName());
		}
		return relation;
	}

	/**
	 * Field pairs arrive as one comma-separated string alternating parent and child field names.
	 * For example, "a,b,c,d" becomes the pairs (a,b) and (c,d).
	 */
	private IFieldPairInfo[] getFieldPairInfos(final String fieldPair,
			final ICodeElementInfo parentCodeElementInfo) {
		// A null or blank string yields the shared empty constant instead of being tokenized.
		if (fieldPair == null || fieldPair.trim().length() == 0) {

			return CodeInfoUtil.EMPTY_FIELDPAIRINFOINFOS;
		}

		// StringTokenizer skips empty tokens, so "a,,b" gives the same single pair as "a,b";
		// tokens are not trimmed.
		StringTokenizer tokenizer = new StringTokenizer(fieldPair, ",");
		List<IFieldPairInfo> fieldPairInfoList = new ArrayList<IFieldPairInfo>();

		while (tokenizer.hasMoreTokens()) {
			String parentFiledName = tokenizer.nextToken();
			String childFiledName = tokenizer.nextToken();
			fieldPairInfoList.add(new FieldPairInfo(parentCodeElementInfo,
					parentFiledName, childFiledName));

		}
		return fieldPairInfoList.toArray(new IFieldPairInfo[0]);
	}

	// /////
	// Accessible Elements
	// /////
	protected AccessMode getAccessMode(final AccessibleClassElement element) {
		// The flags are checked in a fixed order and the first true one wins; an element with none
		// of them set is reported as PRIVATE.
		if (element.isPublic()) {

			return AccessMode.PUBLIC;
		}
		if (element.isPackageProtected()) {
			return AccessMode.PACKAGE_PROTECTED;
		}
		if (element.isProtected()) {
			return AccessMode.PROTECTED;
		}
		if (element.isPackagePrivate()) {
			return AccessMode.PACKAGE_PRIVATE;
		}
		return AccessMode.PRIVATE;
	}

	// ////
	// Query
	// ////
	protected IQueryInfo[] getQueryInfos(final QueryElement[] queries) {

		List<IQueryInfo> queryInfoList = null;
		if (queries != null && queries.length > 0) {
			queryInfoList = new ArrayList<IQueryInfo>(queries.length);
			for (QueryElement element : queries) {
				IQueryInfo query = getQueryInfo(element);
				if (query != null) {
					queryInfoList.add(query);
				}
			}
		}
		return queryInfoList == null ? CodeInfoUtil.EMPTY_QUERYINFOS
				: queryInfoList.toArray(new IQueryInfo[0]);
	}

	/**
	 * Queries are parented to the container, and their buffer references are parented to the
	 * query.
	 */
	private IQueryInfo getQueryInfo(final QueryElement element) {
		QueryInfo queryInfo = null;
		if (element != null) {
			queryInfo = new QueryInfo(this.codeContainerInfo);
			queryInfo.setName(element.getName());
			queryInfo.setAccessMode(getAccessMode(element));
			queryInfo.setBufferReferenceInfo(
					getBufferReferenceInfos(element.getBufferNames(),
							queryInfo));

		}
		return queryInfo;
	}

	/**
	 * One reference is created per buffer name in input order, with names used as given and
	 * duplicates kept.
	 */
	private IBufferReferenceInfo[] getBufferReferenceInfos(
			final String[] bufferNames,
			final ICodeElementInfo parentCodeElementInfo) {

		List<IBufferReferenceInfo> bufferReferenceInfoList = null;
		if (bufferNames != null && bufferNames.length > 0) {
			bufferReferenceInfoList = new ArrayList<IBufferReferenceInfo>(
					bufferNames.length);
			for (String bufferName : bufferNames) {
				bufferReferenceInfoList.add(new BufferReferenceInfo(
						parentCodeElementInfo, bufferName));

			}
		}
		return bufferReferenceInfoList == null
				? CodeInfoUtil.EMPTY_BUFFERREFERENCEINFOS
				: bufferReferenceInfoList
						.toArray(new IBufferReferenceInfo[0]);
	}

	// /////
	// Data Source
	// /////

	protected IDataSourceInfo[] getDataSourceInfos(
			final DataSourceElement[] dataSources) {
		List<IDataSourceInfo> dataSourceInfoList = null;

		if (dataSources != null && dataSources.length > 0) {
			dataSourceInfoList = new ArrayList<IDataSourceInfo>(
					dataSources.length);
			for (DataSourceElement element : dataSources) {
				IDataSourceInfo dataSource = getDataSourceInfo(element);
				if (dataSource != null) {
					dataSourceInfoList.add(dataSource);
				}
			}

		}
		return dataSourceInfoList == null ? CodeInfoUtil.EMPTY_DATASOURCEINFOS
				: dataSourceInfoList.toArray(new IDataSourceInfo[0]);
	}

	/**
	 * Buffer names, query name and name are copied as read; only the access mode is derived
	 * through getAccessMode.
	 */
	private IDataSourceInfo getDataSourceInfo(final DataSourceElement element) {
		DataSourceInfo dataSourceInfo = null;
		if (element != null) {
			dataSourceInfo = new DataSourceInfo(this.codeContainerInfo);
			dataSourceInfo.setBufferNames(element.getBufferNames());
			dataSourceInfo.setQueryName(element.getQueryName());
			dataSourceInfo.setAccessMode(getAccessMode(element));
			dataSourceInfo.setName(element.getName());
		}
		return dataSourceInfo;

	}

	// //////////////////////
	// Buffers
	// //////////////////////

	protected IBufferInfo[] getBufferInfos(final BufferElement[] buffers,
			final TableElement[] tempTables) {
		List<IBufferInfo> bufferInfoList = null;
		if (buffers != null && buffers.length > 0) {
			// Temp-tables are collected into a set for the default-buffer check, so membership
			// depends on the equality defined by TableElement.
			Set<TableElement> tempTabs = new HashSet<TableElement>();
			if (tempTables != null) {

				for (TableElement tempTable : tempTables) {
					tempTabs.add(tempTable);
				}
			}
			bufferInfoList = new ArrayList<IBufferInfo>(buffers.length);
			for (BufferElement element : buffers) {
				// skip the default buffer of each known temp table
				if (!isDefaultBufferForTempTable(element, tempTabs)) {

					IBufferInfo buffer = getBufferInfo(element);
					if (buffer != null) {
						bufferInfoList.add(buffer);
					}
				}
			}

		}
		return bufferInfoList == null ? CodeInfoUtil.EMPTY_BUFFERINFOS
				: bufferInfoList.toArray(new IBufferInfo[0]);
	}

	/**
	 * A buffer counts as default only if it is flagged as a temp-table buffer, its name equals its
	 * table name exactly (case-sensitive), and its table is in tempTabs.
	 */
	private boolean isDefaultBufferForTempTable(BufferElement element,
			Set<TableElement> tempTabs) {
		boolean isDefaultBuff = false;
		if (element != null) {

			boolean tempTableBuffer = element.isTempTableBuffer();
			if (tempTableBuffer) {
				String name = element.getName();
				String tableName = element.getTableName();
				// For example, buffer "ttOrder" on table "ttOrder" is checked further, while
				// "bOrder" on "ttOrder" is kept as an ordinary buffer.
				if (name != null && tableName != null && name.equals(tableName))

				{
					TableElement tempTable = null;
					try {
						// If reading the table fails, tempTable stays null and the buffer is
						// treated as non-default, so it is still reported.
						tempTable = element.getTempTable();
					} catch (RCodeReadException e) {

					} catch (IOException e) {

					}
					if (tempTable != null && tempTabs.contains(tempTable)) {
						isDefaultBuff = true;
					}
				}
			}
		}
		return isDefaultBuff;
	}

	/**
	 * The buffer is parented to the container and keeps its name and table name as read, without
	 * interning.
	 */
	private IBufferInfo getBufferInfo(final BufferElement element) {
		BufferInfo bufferInfo = null;
		if (element != null) {
			bufferInfo = new BufferInfo(this.codeContainerInfo);
			bufferInfo.setAccessMode(getAccessMode(element));
			bufferInfo.setName(element.getName());
			bufferInfo.setTableName(element.getTableName());
		}
		return bufferInfo;

	}
}
