/*
 * Fills a ProcedureInfo from the r-code of a procedure at one of two depths. The partial read sets
 * only the name and the source path, both from the file path. The full read runs the partial one
 * first and then adds parameters, variables, temp-tables, buffers, datasets, queries and data
 * sources from the RCodeObject.
 */
package com.galletro.openedge.dependencymodule.helper.reader;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.io.IOException;

/**
 * Reads a procedure from its r-code: its name first, then its parameters and data members.
 */
public class RProcedureCodeReader extends RCodeReader {
	public RProcedureCodeReader(String fullPath, RCodeObject rCodeObject, long offset) {
		super(fullPath, rCodeObject, offset);
	}

	@Override
	protected ICodeContainerInfo getCodeContainerInfo(BuildScope scope) {
		// An existing ProcedureInfo is kept; null, or an info of another kind, is replaced by a
		// new empty one.
		return codeContainerInfo instanceof ProcedureInfo ? codeContainerInfo : new ProcedureInfo();
	}

	@Override
	protected void readPartialInfo() throws IOException, RCodeReadException {
		ProcedureInfo procedureInfo = (ProcedureInfo) codeContainerInfo;
		// Unlike the class reader, this takes the name from the file name through
		// GraphUtil.removeExtension, not from the r-code.
		procedureInfo.setName(GraphUtil.removeExtension(filePath.getFileName().toString()));
		procedureInfo.setSourceFilePath(filePath.toString());
	}

	@Override
	protected void readFullInfo() throws IOException, RCodeReadException {
		readPartialInfo();
		ProcedureInfo procedureInfo = (ProcedureInfo) codeContainerInfo;
		// Parameters and variables are given the procedure info along with their r-code data.
		procedureInfo.setParameterInfos(getParameterInfos(rCodeObject.getParameters(), procedureInfo));
		procedureInfo.setVariableInfos(getVariableInfos(rCodeObject.getVariables(), procedureInfo));
		procedureInfo.setTempTableInfos(getTempTableInfos(rCodeObject.getTempTables()));
		procedureInfo.setBufferInfos(getBufferInfos(rCodeObject.getBuffers(), rCodeObject.getTempTables()));
		procedureInfo.setDatasetInfos(getDatasetInfos(rCodeObject.getDatasets()));
		procedureInfo.setQueryInfos(getQueryInfos(rCodeObject.getQueries()));
		procedureInfo.setDataSourceInfos(getDataSourceInfos(rCodeObject.getDataSources()));
	}
}
