package com.galletro.openedge.dependencymodule.helper;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.impl.CodeElementInfo;
import com.daltelin.pdt.core.ast.ASTNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Vertex properties of a member read into the code model (from r-code), in the form the source
 * generators give them.
 */
public class CodeModelGraphUtil {
	/**
	 * Access modes become the AST's token numbers, matching what the source generators store.
	 */
	private static final Map<AccessMode, Integer> ACCESS_TOKENS = Map.of(AccessMode.PUBLIC, ASTNode.PUBLIC,
			AccessMode.PRIVATE, ASTNode.PRIVATE, AccessMode.PROTECTED, ASTNode.PROTECTED, AccessMode.PACKAGE_PROTECTED,
			ASTNode.PACKAGE_PROTECTED, AccessMode.PACKAGE_PRIVATE, ASTNode.PACKAGE_PRIVATE);

	private CodeModelGraphUtil() {
	}

	/**
	 * Name, lower-case name and serialized info; the access as its token; and for a method its
	 * parameter count and signature. The list alternates keys and values.
	 */
	public static List<Object> getPropertiesFromCodeModelInfoObject(ICodeElementInfo info) {
		List<Object> properties = new ArrayList<>();
		// A null name becomes "" so Name, LowerCaseName and Signature are never null, since
		// List.of rejects nulls.
		String name = info.getName() == null ? "" : info.getName();
		properties.addAll(List.of("Name", name, "LowerCaseName", name.toLowerCase(), "Info",
				GraphUtil.getGson().toJson(info)));
		if (info instanceof CodeElementInfo element && element.getAccessMode() != null) {
			properties.addAll(List.of("member-access-modifier", ACCESS_TOKENS.get(element.getAccessMode())));
		}
		if (info instanceof IMethodInfo method) {
			// Null parameters count as zero, which gives a signature such as Name().
			IParameterInfo[] parameters = method.getParameters() == null ? new IParameterInfo[0] : method.getParameters();
			// Example: Add with parameters typed A and B gives Add(A,B). A parameter with no data
			// type leaves an empty slot, as in Add(,B).
			properties.addAll(List.of("member-param-count", parameters.length, "Signature",
					name + "(" + Stream.of(parameters).map(p -> p.getDataType() == null ? "" : p.getDataType().getDataTypeName())
							.collect(Collectors.joining(",")) + ")"));
		}
		return properties;
	}
}
