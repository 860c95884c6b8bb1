/*
 * Builds a procedure's code model entry from a parsed compilation unit. The container is named
 * after the file and, in full scope, filled from the unit. Partial scope gets a cached procedure
 * and full scope a plain one. readFullInfo runs the base reader first and then adds the
 * parameters, internal procedures and functions.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.pdt.core.ast.FunctionDeclaration;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.ProcedureDeclaration;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.project.codeinfo.CachedProcedureInfo;
import com.galletro.openedge.dependencymodule.helper.ast.ASTCodeReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a procedure from its parsed source: with a partial scope its name and file, with a full
 * scope also its parameters, internal procedures, functions and data members. The declarations are
 * turned into code elements by the dependency module's AST reader.
 */
public class ASTProcedureCodeReader extends com.daltelin.pdt.project.codeinfo.reader.ASTCodeReader {

	public ASTProcedureCodeReader(ICompilationUnit cu) {
		super(cu);
	}

	@Override
	protected ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo) {
		ProcedureInfo procedureInfo = scopeInfo == BuildScope.PARTIAL ? new CachedProcedureInfo() : new ProcedureInfo();
		// The name is the file name without its extension; for example, "src/app/order.p" gives
		// "order".
		procedureInfo.setName(filePath.removeFileExtension().lastSegment());
		procedureInfo.setSourceFilePath(filePath.toOSString());
		return procedureInfo;
	}

	@Override
	protected void readFullInfo() throws CodeReaderException {
		super.readFullInfo();
		// With no compilation unit, only the name, the path and whatever the base reader set
		// remain.
		if (cu == null) {
			return;
		}
		ProcedureInfo procedureInfo = (ProcedureInfo) codeContainerInfo;
		// The unit's parameters are copied into a new list before they are handed on.
		procedureInfo.setParameterInfos(getParameterInfos(new ArrayList<>(cu.getParameters()), procedureInfo));
		List<IProcedureInfo> procedures = new ArrayList<>();
		// Only direct children of the unit count as internal procedures, and each one is linked
		// back to this procedure as its parent.
		for (IASTNode node : cu.getChildren()) {
			if (node instanceof ProcedureDeclaration) {
				ProcedureInfo internalProcedure = (ProcedureInfo) ASTCodeReader.createProcedureInfo((ProcedureDeclaration) node);
				internalProcedure.setParentCodeElementInfo(procedureInfo);
				procedures.add(internalProcedure);
			}
		}
		procedureInfo.setInternalProcedureInfos(procedures.toArray(new IProcedureInfo[0]));
		List<IFunctionInfo> functions = new ArrayList<>();
		// Functions come from the unit's function implementations, not from its children.
		for (FunctionDeclaration function : cu.getFunctionImpls()) {
			functions.add(ASTCodeReader.getFuntionInfo(function));
		}
		procedureInfo.setFunctionInfos(functions.toArray(new IFunctionInfo[0]));
	}
}
