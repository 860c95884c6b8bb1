/*
 * Builds cached type information for a class source file from a quick header scan rather than a
 * full parse. Only PARTIAL scope does any work; any other scope returns null. The scanned name
 * must be non-empty and match the file's base name, otherwise a CodeReaderException is thrown. A
 * full compilation unit is parsed only when the scanned super class or interface names contain an
 * ampersand, and its names then replace the scanned ones.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.codeinfo.CachedTypeInfo;
import com.daltelin.pdt.project.util.OEProjectUtil;

import org.eclipse.core.runtime.IPath;

public class FastClassSourceReader {
	public ICodeContainerInfo readFileContent(IPath filePath, BuildScope scopeInfo) throws CodeReaderException {

		CachedTypeInfo typeInfo = null;

		if (scopeInfo == BuildScope.PARTIAL) {
			typeInfo = new CachedTypeInfo();

			// read header infos with the class header scanner
			final ClassHeaderScanner scanner = new ClassHeaderScanner(filePath.toOSString());

			// check the class header is recognized correct
			if (!CorePdtUtil.isNotEmptyOrNull(scanner.getClassName())) {
				throw new CodeReaderException("Class cannot be parsed");
			}

			// The match is exact and case-sensitive: for /src/pkg/Foo.cls the scanner must have
			// reported Foo.
			if (!filePath.removeFileExtension().lastSegment().equals(scanner.getClassName())) {
				throw new CodeReaderException("Class cannot be parsed. File name not matching class name.");
			}

			typeInfo.setClassName(scanner.getClassName());
			typeInfo.setSourceFilePath(NamePool.getCachedValue(filePath.toString()));

			typeInfo.setClass(true);

			// Other settings
			typeInfo.setInterface(scanner.isInterface());
			typeInfo.setFinal(scanner.isFinal());
			typeInfo.setAbstract(scanner.isAbstract());
			String superClass = scanner.getSuperClass();
			String[] interfaceNames = scanner.getInterfaceNames();

			// preprocessor references need a full parse to resolve the type names
			if (hasPreprocessor(superClass, interfaceNames)) {
				ICompilationUnit cu = OEProjectUtil.getCompilationUnit(filePath.toString(), -1L, true);
				// If no compilation unit is returned, the scanned names are kept as they are.
				if (cu != null) {
					TypeDeclaration dec = cu.getTypeDeclaration();
					// The super class takes the declaration's qualified name, while the interfaces
					// use each TypeName's getName.
					superClass = dec.getInherits() != null ? dec.getInherits().getQualifiedName() : null;
					interfaceNames = getInterfaces(dec);

				}
			}

			typeInfo.setSuperClassName(superClass);
			typeInfo.setInterfaceNames(interfaceNames);

			// collect imports
			typeInfo.setImportedPackages(scanner.getImports());

		}

		return typeInfo;

	}

	private String[] getInterfaces(TypeDeclaration dec) {
		TypeName[] interfaces = dec.getImplements();
		String[] interfaceNames = new String[interfaces.length];
		for (int i = 0; i < interfaces.length; i++) {
			interfaceNames[i] = interfaces[i].getName();
		}
		return interfaceNames;
	}

	private boolean hasPreprocessor(String superClass, String[] interfaces) {
		// superClass is null when the header has no INHERITS; the interface array is never null
		// because the scanner always returns an array.
		if (superClass != null && superClass.indexOf('&') != -1) {
			return true;
		}
		for (String interfaceName : interfaces) {
			if (interfaceName.indexOf('&') != -1) {
				return true;
			}
		}
		return false;
	}
}
