/*
 * Builds a type's code model entry from a parsed compilation unit. getCodeContainerInfo always
 * starts from the header that the dependency module's reader gives for the file. In full scope
 * that TypeInfo itself becomes the container, and readFullInfo later fills it with the members. In
 * partial scope only the header fields are copied into a cached type. Members are taken only from
 * the direct children of the type declaration.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.pdt.core.ast.ConstructorDeclaration;
import com.daltelin.pdt.core.ast.EventDeclaration;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.MethodDeclaration;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.project.codeinfo.CachedTypeInfo;
import com.galletro.openedge.dependencymodule.helper.ast.ASTCodeReader;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a class (or interface or enum) from its parsed source: with a partial scope its header
 * (name, base class, interfaces, flags), with a full scope also its constructors, methods,
 * properties, events and data members. The declarations are turned into code elements by the
 * dependency module's AST reader.
 */
public class ASTClassCodeReader extends com.daltelin.pdt.project.codeinfo.reader.ASTCodeReader {

	public ASTClassCodeReader(ICompilationUnit cu) {
		super(cu);
	}

	@Override
	protected ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo) {
		// filePath comes from the base reader and is turned into an OS path for the dependency
		// module's reader.
		TypeInfo header = ASTCodeReader.getBasicTypeInfo(Paths.get(filePath.toOSString()), cu);
		if (scopeInfo == BuildScope.FULL) {
			return header;
		}
		// Only header fields are copied, so a partial read holds no members.
		CachedTypeInfo typeInfo = new CachedTypeInfo();
		typeInfo.setClassName(header.getFullName());
		typeInfo.setSourceFilePath(header.getSourceFilePath());
		// Anything that is not an interface, enums included, is marked as a class.
		typeInfo.setClass(!header.isInterface());
		typeInfo.setInterface(header.isInterface());
		typeInfo.setAbstract(header.isAbstract());
		typeInfo.setFinal(header.isFinal());
		typeInfo.setSerializable(header.isSerializable());
		typeInfo.setSuperClassName(header.getSuperClassName());
		typeInfo.setInterfaceNames(header.getInterfaceNames());
		typeInfo.setImportedPackages(header.getImportedPackages());
		return typeInfo;
	}

	@Override
	protected void readFullInfo() throws CodeReaderException {
		super.readFullInfo();
		// Without a compilation unit or type declaration nothing more is read, and the container
		// keeps what the header and the base reader gave it.
		if (cu == null || cu.getTypeDeclaration() == null) {
			return;
		}
		// The cast needs the container built for full scope, which is the header TypeInfo.
		TypeInfo typeInfo = (TypeInfo) codeContainerInfo;
		List<IMethodInfo> constructors = new ArrayList<>();
		List<IMethodInfo> methods = new ArrayList<>();
		List<IPropertyInfo> properties = new ArrayList<>();
		List<IEventInfo> events = new ArrayList<>();
		for (IASTNode node : cu.getTypeDeclaration().getChildren()) {
			if (node instanceof ConstructorDeclaration) {
				constructors.add(ASTCodeReader.getMethodInfo((ConstructorDeclaration) node));
			} else if (node instanceof MethodDeclaration) {
				methods.add(ASTCodeReader.getMethodInfo((MethodDeclaration) node));
			} else if (node instanceof PropertyDeclaration) {
				// Properties and events the reader cannot build come back null and are skipped,
				// while constructors and methods are added as they are returned.
				IPropertyInfo property = ASTCodeReader.getClassPropertyInfo((PropertyDeclaration) node, typeInfo);
				if (property != null) {
					properties.add(property);
				}
			} else if (node instanceof EventDeclaration) {
				IEventInfo event = ASTCodeReader.getEventInfo((EventDeclaration) node, typeInfo);
				if (event != null) {
					events.add(event);
				}
			}
		}
		// Each setter replaces the type's array with what was read here, in the order the children
		// appear.
		typeInfo.setConstructors(constructors.toArray(new IMethodInfo[0]));
		typeInfo.setMethods(methods.toArray(new IMethodInfo[0]));
		typeInfo.setPropertyInfos(properties.toArray(new IPropertyInfo[0]));
		typeInfo.setEventsInfos(events.toArray(new IEventInfo[0]));
	}
}
