/*
 * Builds a procedure file's code model from its syntax tree. getCodeContainerInfo keeps a
 * ProcedureInfo already built and otherwise makes one at compilation-unit level. readFullInfo lets
 * the base class read first, then fills the parameters, the internal procedures and the functions
 * from the compilation unit.
 */
package com.galletro.openedge.dependencymodule.helper.ast;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.pdt.core.ast.FunctionDeclaration;
import com.daltelin.pdt.core.ast.ProcedureDeclaration;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.galletro.openedge.dependencymodule.helper.reader.BuildScope;
import com.galletro.openedge.dependencymodule.helper.reader.CodeReaderException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a procedure file from its source: its name and path, and for the full scope its
 * parameters, functions, internal procedures and data members.
 */
public class ASTProcedureCodeReader extends ASTCodeReader {

	public ASTProcedureCodeReader(ICompilationUnit cu) {
		super(cu);
	}

	@Override
	protected ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo) {
		// Any info that is not a ProcedureInfo is replaced by a new one built from filePath and
		// cu.
		return codeContainerInfo instanceof ProcedureInfo ? codeContainerInfo : getCuLevelProcedureInfo(filePath, cu);
	}

	@Override
	protected void readFullInfo(IASTContext astcontext, String filepath) throws CodeReaderException {
		super.readFullInfo(astcontext, filepath);
		// This cast needs codeContainerInfo to be a ProcedureInfo once the base class has read, or
		// it throws ClassCastException.
		ProcedureInfo procedureInfo = (ProcedureInfo) codeContainerInfo;
		procedureInfo.setParameterInfos(getParameterInfos(new ArrayList<>(cu.getParameters()), procedureInfo));
		List<IProcedureInfo> procedures = new ArrayList<>();
		// Only direct children of the compilation unit are looked at. Each internal procedure
		// found gets this file's info as its parent.
		for (IASTNode node : cu.getChildren()) {
			if (node instanceof ProcedureDeclaration procedure) {
				ProcedureInfo internalProcedure = (ProcedureInfo) createProcedureInfo(procedure);
				internalProcedure.setParentCodeElementInfo(procedureInfo);
				procedures.add(internalProcedure);
			}
		}
		// The array replaces any earlier one and is empty when the file declares no procedures.
		procedureInfo.setInternalProcedureInfos(procedures.toArray(IProcedureInfo[]::new));
		List<IFunctionInfo> functions = new ArrayList<>();
		// Functions come from the compilation unit's function implementations, converted one by
		// one in their given order.
		for (FunctionDeclaration function : cu.getFunctionImpls()) {
			functions.add(getFuntionInfo(function));
		}
		procedureInfo.setFunctionInfos(functions.toArray(IFunctionInfo[]::new));
	}
}
