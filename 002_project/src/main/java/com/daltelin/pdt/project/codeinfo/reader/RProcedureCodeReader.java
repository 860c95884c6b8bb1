/*
 * Builds a procedure's code model entry from compiled r-code instead of source. The partial read
 * opens the r-code object when none was given, then sets the name, the r-code path and, for code
 * inside a procedure library, its offset. The full read runs the partial one first and then copies
 * every data member list the r-code object provides.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.project.codeinfo.CachedProcedureInfo;

import java.io.IOException;

/**
 * Reads a procedure from its r-code: with a partial scope its name and files, with a full scope
 * also its parameters and data members.
 */
public class RProcedureCodeReader extends RCodeReader {

	public RProcedureCodeReader(String filePath, RCodeObject rCodeObject, long offset) {
		super(filePath, rCodeObject, offset);
	}

	@Override
	protected ICodeContainerInfo getCodeContainerInfo(BuildScope scope) {
		return scope == BuildScope.PARTIAL ? new CachedProcedureInfo() : new ProcedureInfo();
	}

	@Override
	protected void readPartialInfo() throws IOException, RCodeReadException {
		// An r-code object passed to the constructor is reused; otherwise one is created here,
		// once.
		if (rCodeObject == null) {
			rCodeObject = createRCodeObject();
		}
		ProcedureInfo procedureInfo = (ProcedureInfo) codeContainerInfo;
		// The name is the file name without its extension, passed through the name pool; for
		// example, "lib/calc.r" gives "calc".
		procedureInfo.setName(namePool.lookup(filePath.removeFileExtension().lastSegment()));
		procedureInfo.setRfilePath(NamePool.getCachedValue(filePath.toString()));
		// The offset and the procedure library flag are set only for code inside a procedure
		// library; otherwise both are left as they were.
		if (isInsidePL()) {
			procedureInfo.setOffset(offset);
			procedureInfo.setInsidePL(true);
		}
	}

	@Override
	protected void readFullInfo() throws IOException, RCodeReadException {
		// Runs first so that the r-code object exists and the name is set before its lists are
		// read.
		readPartialInfo();
		ProcedureInfo procedureInfo = (ProcedureInfo) codeContainerInfo;
		procedureInfo.setParameterInfos(getParameterInfos(rCodeObject.getParameters(), procedureInfo));
		procedureInfo.setVariableInfos(getVariableInfos(rCodeObject.getVariables(), procedureInfo));
		procedureInfo.setTempTableInfos(getTempTableInfos(rCodeObject.getTempTables()));
		// Buffers are read together with the temp-tables.
		procedureInfo.setBufferInfos(getBufferInfos(rCodeObject.getBuffers(), rCodeObject.getTempTables()));
		procedureInfo.setDatasetInfos(getDatasetInfos(rCodeObject.getDatasets()));
		procedureInfo.setQueryInfos(getQueryInfos(rCodeObject.getQueries()));
		procedureInfo.setDataSourceInfos(getDataSourceInfos(rCodeObject.getDataSources()));
	}
}
