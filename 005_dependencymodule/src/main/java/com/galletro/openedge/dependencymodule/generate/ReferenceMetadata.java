/*
 * Describes one referenced AST node. It records the node's name and fully qualified type name with
 * enclosing double quotes removed, source offsets and length, argument count, declared or return
 * type, include-file offset hierarchy and the signature of the enclosing outline node. The public
 * constructor gathers these through GraphUtil and ASTUtils and reads the current file from the MDC
 * key Location, so it relies on that logging context. getInbuiltClassMetadata builds a node-free
 * variant with no source position. equals and hashCode compare only the names, both offsets, the
 * parameter count and the type string.
 */
package com.galletro.openedge.dependencymodule.generate;

import com.google.gson.annotations.Expose;
import com.daltelin.pdt.core.ast.MethodCall;
import com.daltelin.pdt.core.ast.MethodDeclaration;
import com.daltelin.pdt.core.ast.Parameter;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.VariableDeclaration;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.ast.ASTUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.MDC;

public class ReferenceMetadata {

	@Expose(serialize = true, deserialize = true)
	private String refName;
	@Expose(serialize = true, deserialize = true)
	private String fqtn;
	/**
	 * Starts equal to highLightOffset. For constructor calls it moves to the new-instance
	 * position, and both offsets move to the main-file position when an include hierarchy gives
	 * one. -1 marks a reference with no source position.
	 */
	@Expose(serialize = true, deserialize = true)
	private int offset;
	@Expose(serialize = true, deserialize = true)
	private int highLightOffset;
	@Expose(serialize = true, deserialize = true)
	private int length;
	/**
	 * -1 when the node is not a method call, otherwise the number of arguments.
	 */
	@Expose(serialize = true, deserialize = true)
	private int methodParamCount;
	@Expose(serialize = true, deserialize = true)
	private boolean isConstructorCall;
	@Expose(serialize = true, deserialize = true)
	private String symbolDataTypeOrMethodReturnType;
	/**
	 * Must not be null when set, since setIncludeOffsetHierarchy checks it for emptiness.
	 */
	@Expose(serialize = true, deserialize = true)
	private List<String> includeOffsetHierarchy;
	@Expose(serialize = true, deserialize = true)
	private String signature;

	private ReferenceMetadata() {
	}

	/**
	 * Order matters here. The constructor-call step moves only offset and leaves highLightOffset
	 * at the node start. The include hierarchy is applied afterwards, so a main-file offset from
	 * it overrides both.
	 */
	public ReferenceMetadata(IASTNode node) {
		this(trimQuotes(node.getName()),node.getStartPosition(), node.getLength(), trimQuotes(GraphUtil.getFQTN(node)));
		isConstructorCall = GraphUtil.isConstructorCall(node);
		if(isConstructorCall) {
			Integer newInstanceOffset = GraphUtil.getOffsetForNewInstance(node);
			// A null lookup result keeps the node's start position.
			offset = newInstanceOffset != null ? newInstanceOffset : offset;
		}
		methodParamCount = getMethodParamCount(node);
		symbolDataTypeOrMethodReturnType = getSymbolDataTypeOrMethodReturnType(node);
		// The file name comes from the logging context rather than the node; MDC.get gives null
		// when Location is unset.
		String fileName = MDC.get("Location");
		setIncludeOffsetHierarchy(GraphUtil.getIncludeOffsetHierarchy(node, fileName));
		IASTNode outNode = ASTUtils.getContainingOutlineNode(node);
		signature = ASTUtils.getSignatureForASTNode(outNode);
	}

	private ReferenceMetadata(String refName, int offset, int length,String fqtn) {
		this.refName = refName;
		this.offset = offset;
		this.highLightOffset = offset;
		this.length = length;
		this.fqtn = fqtn;
	}


	/**
	 * For a name with no source node, both offsets are -1 and the hierarchy is empty, so no
	 * include override runs, and the FQTN is the name itself. The parameter count stays at the int
	 * default 0, not the -1 the node constructor gives non-calls. Signature and type stay null.
	 */
	public static ReferenceMetadata getInbuiltClassMetadata(String refName) {
		ReferenceMetadata metadata = new ReferenceMetadata();
		metadata.setRefName(refName);
		metadata.setHighLightOffset(-1);
		metadata.setOffset(-1);
		metadata.setIncludeOffsetHierarchy(new ArrayList<>());
		metadata.setFqtn(refName);
		return metadata;
	}

	private void setFqtn(String fqtn) {
		this.fqtn = fqtn;
	}

	/**
	 * Only a TypeName node directly under a variable declaration (giving the variable's type name)
	 * or a method declaration (giving its return type) yields a value; every other node gives
	 * null.
	 */
	private String getSymbolDataTypeOrMethodReturnType(IASTNode node) {
		String typeName = null;

		if (node instanceof TypeName) {
			if (node.getParent() instanceof VariableDeclaration) {
				typeName = ((VariableDeclaration) node.getParent()).getDataType().getName();
			} else if (node.getParent() instanceof MethodDeclaration) {
				typeName = ((MethodDeclaration) node.getParent()).getReturnType();
			}
		}

		return typeName;
	}

	/**
	 * Example: a call with three arguments gives 3, a call whose parameter array is null gives 0,
	 * and any node that is not a method call gives -1.
	 */
	private static int getMethodParamCount(IASTNode node) {
		int methodParamCount = -1;

		if (node instanceof MethodCall) {
			Parameter[] parameters = ((MethodCall) node).getParameters();
			methodParamCount = parameters != null ? parameters.length : 0;
		}

		return methodParamCount;
	}

	/**
	 * Strips surrounding whitespace, then removes one pair of enclosing double quotes, so  "Foo"
	 * becomes Foo, while Foo" keeps its quote because both ends must match. Null is returned as
	 * is.
	 */
	private static String trimQuotes(String name) {
		if (name == null)
			return name;
		name = name.strip();
		if (name.startsWith("\"") && name.endsWith("\"")) {
			name = name.substring(1, name.length() - 1);
		}

		return name;
	}

	public String getRefName() {
		return refName;
	}

	public String getFqtn() {
		return fqtn;
	}

	public int getOffset() {
		return offset;
	}

	public int getHighLightOffset() {
		return highLightOffset;
	}

	public int getLength() {
		return length;
	}

	@Override
	public String toString() {
		// Null name, FQTN, type and hierarchy are left out rather than printed as null; length,
		// signature and the constructor flag never affect equality even though some are printed.
		StringBuilder builder = new StringBuilder();
		builder.append("ReferenceMetadata [");
		if (refName != null) {
			builder.append("refName=");
			builder.append(refName);
			builder.append(", ");
		}
		if (fqtn != null) {
			builder.append("fqtn=");
			builder.append(fqtn);
			builder.append(", ");
		}
		builder.append("offset=");
		builder.append(offset);
		builder.append(", highLightOffset=");
		builder.append(highLightOffset);
		builder.append(", length=");
		builder.append(length);
		builder.append(", methodParamCount=");
		builder.append(methodParamCount);
		builder.append(", isConstructorCall=");
		builder.append(isConstructorCall);
		builder.append(", ");
		if (symbolDataTypeOrMethodReturnType != null) {
			builder.append("symbolDataTypeOrMethodReturnType=");
			builder.append(symbolDataTypeOrMethodReturnType);
		}
		if (includeOffsetHierarchy != null) {
			builder.append("includeOffsetHierarchy=");
			builder.append(includeOffsetHierarchy);
		}
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Length, isConstructorCall, the include hierarchy and signature are left out here and in
	 * equals. Two references that differ only in those are equal and hash alike, and both methods
	 * must keep the same field set.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fqtn == null) ? 0 : fqtn.hashCode());
		result = prime * result + highLightOffset;
		result = prime * result + methodParamCount;
		result = prime * result + offset;
		result = prime * result + ((refName == null) ? 0 : refName.hashCode());
		result = prime * result + ((symbolDataTypeOrMethodReturnType == null) ? 0 : symbolDataTypeOrMethodReturnType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ReferenceMetadata other = (ReferenceMetadata) obj;
		if (fqtn == null) {
			if (other.fqtn != null)
				return false;
		} else if (!fqtn.equals(other.fqtn))
			return false;
		if (highLightOffset != other.highLightOffset)
			return false;
		if (methodParamCount != other.methodParamCount)
			return false;
		if (offset != other.offset)
			return false;
		if (refName == null) {
			if (other.refName != null)
				return false;
		} else if (!refName.equals(other.refName))
			return false;
		if (symbolDataTypeOrMethodReturnType == null) {
			if (other.symbolDataTypeOrMethodReturnType != null)
				return false;
		} else if (!symbolDataTypeOrMethodReturnType.equals(other.symbolDataTypeOrMethodReturnType))
			return false;
		return true;
	}

	public int getMethodParamCount() {
		return methodParamCount;
	}

	public boolean isConstructorCall() {
		return isConstructorCall;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setHighLightOffset(int highLightOffset) {
		this.highLightOffset = highLightOffset;
	}

	public String getSymbolDataTypeOrMethodReturnType() {
		return symbolDataTypeOrMethodReturnType;
	}

	public List<String> getIncludeOffsetHierarchy() {
		return includeOffsetHierarchy;
	}

	/**
	 * A non-empty hierarchy also overwrites offset and highLightOffset with the main-file position
	 * GraphUtil derives from it, when one is found; an empty list leaves both unchanged.
	 */
	public void setIncludeOffsetHierarchy(List<String> includeOffsetHierarchy) {
		this.includeOffsetHierarchy = includeOffsetHierarchy;
		//override main offset and highLightOffset based on include hierarchy
		if(!includeOffsetHierarchy.isEmpty()) {
			Integer offsetInMainFile = GraphUtil.getOffsetInMainFileForIncludeHierarchy(includeOffsetHierarchy);
			if(offsetInMainFile != null) {
				setOffset(offsetInMainFile);
				setHighLightOffset(offsetInMainFile);
			}
		}
	}

	/**
	 * Package-private, so only code in this package can rename a reference.
	 */
	void setRefName(String name) {
		this.refName = name;
	}

	public String getSignature() {
		return signature;
	}

}
