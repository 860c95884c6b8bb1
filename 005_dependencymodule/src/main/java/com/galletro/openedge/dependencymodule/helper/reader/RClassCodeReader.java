/*
 * Fills a TypeInfo from the r-code of a class or interface at one of two depths. The partial read
 * sets only the type's names, kind flags and source path. The full read runs the partial one first
 * and then adds variables, temp-tables, buffers, datasets, queries and data sources from the same
 * RCodeObject.
 */
package com.galletro.openedge.dependencymodule.helper.reader;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;

import java.io.IOException;

/**
 * Reads a class or interface from its r-code: the type's names first, then its data members.
 */
public class RClassCodeReader extends RCodeReader {
	public RClassCodeReader(String fullPath, RCodeObject rCodeObject, long offset) {
		super(fullPath, rCodeObject, offset);
	}

	@Override
	protected ICodeContainerInfo getCodeContainerInfo(BuildScope scope) {
		// An existing TypeInfo is returned as it is; null, or an info of another kind, gives a new
		// empty TypeInfo.
		return codeContainerInfo instanceof TypeInfo ? codeContainerInfo : new TypeInfo();
	}

	@Override
	protected void readPartialInfo() throws IOException, RCodeReadException {
		TypeInfo typeInfo = (TypeInfo) codeContainerInfo;
		// Only the class name goes through the name pool; the superclass and interface names are
		// stored as the r-code gives them.
		typeInfo.setClassName(namePool.lookup(rCodeObject.getClassName()));
		typeInfo.setSuperClassName(rCodeObject.getSuperClassName());
		typeInfo.setInterfaceNames(rCodeObject.getInterfaceNames());
		typeInfo.setClass(rCodeObject.isClass());
		typeInfo.setInterface(rCodeObject.isInterface());
		typeInfo.setSourceFilePath(filePath.toString());
	}

	@Override
	protected void readFullInfo() throws IOException, RCodeReadException {
		readPartialInfo();
		TypeInfo typeInfo = (TypeInfo) codeContainerInfo;
		typeInfo.setVariableInfos(getVariableInfos(rCodeObject.getVariables(), typeInfo));
		typeInfo.setTempTableInfos(getTempTableInfos(rCodeObject.getTempTables()));
		// Buffers are built from both the buffers and the temp tables of the r-code.
		typeInfo.setBufferInfos(getBufferInfos(rCodeObject.getBuffers(), rCodeObject.getTempTables()));
		typeInfo.setDatasetInfos(getDatasetInfos(rCodeObject.getDatasets()));
		typeInfo.setQueryInfos(getQueryInfos(rCodeObject.getQueries()));
		typeInfo.setDataSourceInfos(getDataSourceInfos(rCodeObject.getDataSources()));
	}
}
