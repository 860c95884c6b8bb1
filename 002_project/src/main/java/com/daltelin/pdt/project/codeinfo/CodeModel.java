/*
 * Answers lookups of types, packages, procedures and procedure folders by name, prefix or absolute
 * file path, and acts as the root element for visitors. It combines two sources: the libraries
 * that the context supplies, and the libraries of an Object Browser project that getOBProject
 * resolves from the context and OTMManager provides. getType(String) sorts a type name by its
 * syntax into one of four kinds: constructed generic, internal constructed, generic, or array.
 * Otherwise it tries built-in types, then the context libraries, then the Object Browser
 * libraries. Most results are wrapped before return: context results with the context, Object
 * Browser results with this model. Object Browser type lookups by qualified name are cached
 * through the context's CodeModelCacheManager.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.otm.DotNetVersion;
import com.daltelin.core.otm.OBProjectInfo;
import com.daltelin.core.otm.OTMManager;
import com.daltelin.core.otm.OTMUtil;
import com.daltelin.pdt.core.ast.UsingDeclaration;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.codeinfo.reader.ASTClassCodeReader;
import com.daltelin.pdt.project.codeinfo.reader.ASTProcedureCodeReader;
import com.daltelin.pdt.project.codeinfo.reader.BuildScope;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderException;
import com.daltelin.pdt.project.objectbrowser.ObjectBrowserManager;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Root for both OOABL and Procedures. 
 */
public class CodeModel implements ICodeModel{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Supplies the project libraries, external files, the lookup cache and the model-building
	 * state, and is never null after construction.
	 */
	private ICodeModelContext           context;
	/**
	 * Cached Object Browser project for OEProject contexts. It is filled on the first getOBProject
	 * call that finds one and is left null (so retried) while none is found.
	 */
	private OBProjectInfo               obProjectInfo = null;
	
	/**
	 * Code Model object
	 * @param context codeModelContext
	 */
	public  CodeModel(ICodeModelContext context) {
		// Every lookup calls through the context, so a null context is refused here rather than
		// failing later.
		Assert.isNotNull(context, "Context should not be null."); //$NON-NLS-1$
		this.context = context;
	}
	
	/**
	 * Routes a name by its syntax, and the order of the checks matters. A '<' sends it to the
	 * compilation-unit resolver with no unit. A "[[" is tested before the plain '[' array check,
	 * because "[[" also contains '['. A backtick goes straight to the Object Browser lookup. A '['
	 * is treated as an array. For example, "List`1[[X]]" is handled as internal constructed, while
	 * "Foo[][]" is handled as an array of Foo. Anything else tries built-ins first, then the
	 * context libraries, then the Object Browser.
	 */
	@Override
	public ITypeInfo getType(String qualifiedName) {
		if (!CorePdtUtil.isNotEmptyOrNull(qualifiedName)) {
			throw new IllegalArgumentException("Qualified Name should not null and empty."); //$NON-NLS-1$
		}
		if (isConstructedName(qualifiedName)) {
			return getType(qualifiedName, (ICompilationUnit) null);
		}
		if (isInternalConstructedName(qualifiedName)) {
			return getConstructedType(qualifiedName);
		}
		if (isGenericName(qualifiedName)) {
			return getTypeFromOTM(qualifiedName);
		}
		if (isArrayName(qualifiedName)) {
			return getArrayName(qualifiedName);
		}

		ITypeInfo typeInfo = findBuiltinType(qualifiedName);
		if (typeInfo == null) {
			typeInfo = getType(qualifiedName, false);
		}
		return typeInfo;
	}

	private boolean isArrayName(String qualifiedName) {
		if (qualifiedName.indexOf('[') != -1) {
			return true;
		}
		return false;
	}

	private boolean isGenericName(String qualifiedName) {
		if (qualifiedName.indexOf('`') != -1) {
			return true;
		}
		return false;
	}

	private boolean isInternalConstructedName(String qualifiedName) {
		if (qualifiedName.indexOf("[[") != -1) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	private boolean isConstructedName(String qualifiedName) {
		if (qualifiedName.indexOf('<') != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Resolves the part before the first '[' through the full getType routing and then counts
	 * every '[' in the whole name as the rank. For example, "Foo[][]" gives base "Foo" and rank 2.
	 * If the base cannot be resolved, the result is null.
	 */
	private ITypeInfo getArrayName(String arrayName) {
		ITypeInfo typeInfo = null;
		// companyname[][]
		int bracket = arrayName.indexOf('[');
		if (bracket > -1) {
			String baseType = arrayName.substring(0, bracket);
			typeInfo = getType(baseType);
			if (typeInfo != null) {
				int arrayRank = 0;
				for (char c : arrayName.toCharArray()) {
					if (c == '[') {
						arrayRank++;
					}
				}
				typeInfo = getArrayTypeInfo(typeInfo, arrayRank);
				return typeInfo;
			}
		}
		return typeInfo;
	}

	/**
	 * Returns the first LibraryInfo match, wrapped with the context, in the order the context
	 * lists its libraries. Libraries of any other ILibraryInfo type are skipped. When onlyABLType
	 * is false and no library matches, the Object Browser libraries are searched as a fallback.
	 */
	private ITypeInfo getType(String qualifiedName, boolean onlyABLType) {
		ILibraryInfo[] libinfoList = context.getLibraries(context);
		if (libinfoList != null && libinfoList.length > 0) {
			for (ILibraryInfo library : libinfoList) {
				if (library instanceof LibraryInfo) {
					LibraryInfo lib = (LibraryInfo) library;
					ITypeInfo typeInfo = lib.getType(qualifiedName);
					if (typeInfo != null) {
						return new TypeInfoWrapper(typeInfo, context);
					}
				}
			}
		}
		return onlyABLType ? null : getTypeFromOTM(qualifiedName); 
	}
	
	/**
	 * The package name may be empty but not null. The lookup order is built-in types, then the
	 * context libraries, then the Object Browser with the dotted name "package.class". With an
	 * empty package the fallback name starts with a dot.
	 */
	public ITypeInfo getType(String packageName, String className) {
		if (packageName == null) {
			throw new IllegalArgumentException("Package Name should not null."); //$NON-NLS-1$
		}
		if (!CorePdtUtil.isNotEmptyOrNull(className)) {
			throw new IllegalArgumentException("Class Name should not null and empty."); //$NON-NLS-1$
		}
		ITypeInfo type = findBuiltinType(packageName, className);
		if (type != null) {
			return type;
		}
		ILibraryInfo[] libinfoList = context.getLibraries(context);
		if (libinfoList != null && libinfoList.length > 0) {
			for (ILibraryInfo library : libinfoList) {
				if (library instanceof LibraryInfo) {
					LibraryInfo lib = (LibraryInfo) library;
					ITypeInfo typeInfo  = lib.getType(packageName, className);
					if (typeInfo != null) {
						return new TypeInfoWrapper(typeInfo, context);
					}
				}
			}
		}
		return getTypeFromOTM(new StringBuilder(packageName).append('.').append(className).toString());
	}

	/**
	 * Resolves a parsed type name. With no type arguments, only the base name is resolved, through
	 * the compilation unit's using declarations. For an inner type, the outer type is resolved and
	 * its full name is joined directly to the inner base name and its argument list before the
	 * constructed lookup.
	 */
	private ITypeInfo getType(IDataType constructedName, ICompilationUnit cu) {
		int paramCount = constructedName.getChildren().size();
		String baseName = constructedName.getBaseTypeName();
		if (paramCount == 0) {
			return getType(baseName, cu);
		} else {
			if (constructedName.isInnerTypeName()) {
				IDataType outterTypeName = constructedName.getOuterTypeName();
				ITypeInfo outerType = getType(outterTypeName, cu);
				if (outerType != null) {
					String outterFullName = outerType.getFullName();
					StringBuilder sb = new StringBuilder();
					sb.append(outterFullName);
					IDataType innerType = constructedName.getInnerTypeName();
					sb.append(innerType.getBaseTypeName());
					if (innerType.getChildren().size() > 0) {
						String parameters = buildGenericParameterString(innerType, cu);
						if (parameters == null) {
							return null;
						}
						sb.append(parameters);
					}
					return getConstructedType(sb.toString());
				}
				return null;
			} else {
				StringBuilder genericName = new StringBuilder();
				genericName.append(baseName);
				genericName.append('`');
				genericName.append(paramCount);
				ITypeInfo typeInfo = getType(genericName.toString(), cu);
				if (typeInfo == null) {
					return null;
				}
				StringBuilder sb = new StringBuilder();
				int pos = typeInfo.getFullName().indexOf('`');
				if (pos > -1) {           
					sb.append(typeInfo.getFullName().substring(0, pos));
					String parameters = buildGenericParameterString(constructedName, cu);
					if (parameters == null) {
						return null;
					}
					sb.append(parameters);
					return getConstructedType(sb.toString());
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds "<A,B>" from the arguments' ABL names. Scalar arguments are used as they are. An
	 * undotted name without arguments is tried as a DataTypes name. Anything else is resolved
	 * recursively through getType and rebuilt from its full name. If any single argument cannot be
	 * resolved, the whole string is null, so the caller abandons the constructed type rather than
	 * build a partial name.
	 */
	private String buildGenericParameterString(IDataType constructedName, ICompilationUnit cu) {
		StringBuilder sb = new StringBuilder();
		sb.append('<');
		boolean firstChild = true;
		for (IDataType childName : constructedName.getChildren()) {
			if (!firstChild) {
				sb.append(',');
			}
			IDataType dataType = null;
			if (childName.isScalar()) {
				dataType = childName;
			}
			if (dataType == null) {
				int childParamCount = childName.getChildren().size();
				if (childParamCount == 0) {
					String childBaseName = childName.getBaseTypeName();
					if (childBaseName.indexOf('.') == -1) {
						dataType = DataTypes.getDataType(childBaseName);
					}
				}
			}
			if (dataType == null) {
				ITypeInfo childType = getType(childName, cu);
				if (childType != null) {
					dataType = DataTypes.createDataType(childType.getFullName());
				}
			}
			if (dataType == null) {
				return null;
			}
			sb.append(dataType.getABLName(true));
			firstChild = false;
		}
		sb.append('>');
		return sb.toString();
	}

	/**
	 * Returns null for null, blank or unresolvable input and never throws on it. Names containing
	 * '<' are parsed into an IDataType first. A dotted name is treated as qualified and looked up
	 * globally. A short name needs a compilation unit. Without one the result is null, even if a
	 * global type of that name exists.
	 */
	public ITypeInfo getType(String qualifiedName, ICompilationUnit cu) {
		ITypeInfo typeInfo = null;
		if (qualifiedName == null) {
			return null;
		}
		String searchClass = qualifiedName.trim();
		if (searchClass.length() == 0) {
			return null;
		}
		if (isConstructedName(qualifiedName)) {
			IDataType nameDesc = OTMUtil.parseABLTypeName(qualifiedName);
			if (nameDesc == null) {
				return null;
			}
			return getType(nameDesc, cu);
		}
		if (searchClass.indexOf('.') > -1) {
			return getType(searchClass);
		}
		if (cu == null) {
			return null;
		}
		// Explicit usings are tried before wildcard usings, so an exact import wins. A short name
		// matches when it equals the last dotted segment of the using, ignoring case. If that
		// using's type cannot be resolved, the search continues.
		List<UsingDeclaration> usingDeclarations = cu.getUsingDeclarations();
		for (UsingDeclaration declaration : usingDeclarations) {
			String declarationClassName = declaration.getName();
			if (declarationClassName.indexOf("*") != -1) { //$NON-NLS-1$
				continue;
			}
			String[] name = declarationClassName.split("\\."); //$NON-NLS-1$
			if (name[name.length - 1].equalsIgnoreCase(searchClass)) {
				typeInfo = getType(declarationClassName);
				if (typeInfo != null) {
					return typeInfo;
				}
			}
		}
		for (UsingDeclaration declaration : usingDeclarations) {
			String declarationClassName = declaration.getName();
			int index;
			if ((index = declarationClassName.indexOf("*")) == -1) { //$NON-NLS-1$
				continue;
			}
			// The using is cut one character before the '*' to drop the dot. For example, "a.b.*"
			// (star at index 4) becomes "a.b", and searching for "Foo" tries "a.b.Foo".
			declarationClassName = new StringBuilder(declarationClassName.substring(0, index - 1)).append(".").append(searchClass).toString(); //$NON-NLS-1$
			typeInfo = getType(declarationClassName);
			if (typeInfo != null) {
				return typeInfo;
			}
		}
		// When no using declaration yields a type, the bare short name is looked up globally as a
		// last resort.
		return getType(searchClass);
	}
	
	/**
	 * Finds the library whose path contains the file and strips the library's matching leading
	 * segments and the device. The rest is split into a folder path and a file name. For example,
	 * library "/ws/p/src" and file "/ws/p/src/a/b/x.p" give folder "a/b" and name "x.p". If no
	 * library procedure matches, the context's external procedures are consulted.
	 */
	public IProcedureInfo getProcedureForAbsolutePath(String filePath) {
		if (!CorePdtUtil.isNotEmptyOrNull(filePath)) {
			throw new IllegalArgumentException("File path should not null and empty."); //$NON-NLS-1$
		}
		IProcedureInfo procedureInfo = null;
		if (filePath != null) {
			IPath fileIPath = new Path(filePath);
			ILibraryInfo libraryInfo = context.getLibrary(context, fileIPath);
			if (libraryInfo != null) {
				int count = libraryInfo.getFullIPath().matchingFirstSegments(
						fileIPath);
				IPath procedureName = fileIPath.removeFirstSegments(count)
						.setDevice(null);
				procedureInfo = libraryInfo.getProcedure(
						procedureName.removeLastSegments(1).toString(),
						procedureName.lastSegment());
			}
			if (procedureInfo == null) {
				procedureInfo = context.getExternalProcedure(filePath);
			}
		}
		if (procedureInfo != null) {
			procedureInfo = new ProcedureInfoWrapper(procedureInfo, context);
		}
		return procedureInfo;
	}
	
	/**
	 * Scans every type of each library whose path is a prefix of the file and compares each type's
	 * full path for equality. Later libraries are still searched if an earlier one contains no
	 * match. External types from the context are the final fallback.
	 */
	@Override
	public ITypeInfo getTypeForAbsolutePath(String filePath) {
		if (!CorePdtUtil.isNotEmptyOrNull(filePath)) {
			throw new IllegalArgumentException("File path should not null and empty."); //$NON-NLS-1$
		}
		IPath fileIPath = new Path(filePath);
        labelForSearch: 
        for (ILibraryInfo lib : context.getLibraries(context)) {
			if (lib.getFullIPath().isPrefixOf(fileIPath)) {
				List<ITypeInfo> typeList = lib.getAllTypes();
				for (ITypeInfo info : typeList) {
					IPath p = new Path(info.getFullPath());
					if (p.equals(fileIPath)) {
						return new TypeInfoWrapper(info, context);
					}
				}
				continue labelForSearch;
			}
		}
		ITypeInfo typeInfo = context.getExternalType(filePath);
		if (typeInfo != null) {
			typeInfo = new TypeInfoWrapper(typeInfo, context);
		}
		return typeInfo;
	}
	
	/**
	 * Wraps every type of every context library, in library order, and optionally appends every
	 * Object Browser type. Duplicates are not removed.
	 */
	private List<ITypeInfo> getAllTypes(boolean includeOTMTypes) {
		ILibraryInfo[] libinfoList = context.getLibraries(context);
		List<ITypeInfo> typeInfoList = new ArrayList<ITypeInfo>();
		if (libinfoList != null && libinfoList.length > 0) {
			for (ILibraryInfo libraryInfo : libinfoList) {
				LibraryInfo inLibraryInfo = (LibraryInfo) libraryInfo;
				List<ITypeInfo> typeClassInfos = inLibraryInfo.getAllTypes();
				for (ITypeInfo typeInfo : typeClassInfos) {
					typeInfoList.add(new TypeInfoWrapper(typeInfo, context));
				}
			}
		}
		if (includeOTMTypes) {
			typeInfoList.addAll(getTypesFromOTM());
		}
		return typeInfoList;
	}

	public List<ITypeInfo> getAllTypes() {
		return getAllTypes(true);
	}
	
	/**
	 * The prefix must not be null. Context library matches come first, followed by Object Browser
	 * types whose names start with the prefix, ignoring case.
	 */
	public List<ITypeInfo> findAllTypes(String classNamePrefix) {
		if (classNamePrefix == null) {
			throw new IllegalArgumentException("prefix should not null."); //$NON-NLS-1$
		}
		ILibraryInfo[] libinfoList = context.getLibraries(context);
		List<ITypeInfo> typeInfoList = new ArrayList<ITypeInfo>();
		if (libinfoList != null && libinfoList.length > 0) {
			for (ILibraryInfo library : libinfoList) {
				if (library instanceof LibraryInfo) {
					LibraryInfo lib = (LibraryInfo) library;
					List<ITypeInfo> typeClassInfos = lib.findAllTypes(classNamePrefix);
					for (ITypeInfo typeInfo : typeClassInfos) {
						typeInfoList.add(new TypeInfoWrapper(typeInfo, context));
					}
				}
			}
		}
		typeInfoList.addAll(findAllOTMTypes(classNamePrefix));
		return typeInfoList;
	}

	/**
	 * Like findAllTypes but uses each library's findTypes. The prefix is not checked here. A null
	 * prefix makes the Object Browser part contribute nothing.
	 */
	public List<ITypeInfo> findTypes(String prefix) {
		ILibraryInfo[] libinfoList = context.getLibraries(context);
		List<ITypeInfo> typeInfoList = new ArrayList<ITypeInfo>();		
		if (libinfoList != null && libinfoList.length > 0) {
			for (ILibraryInfo library : libinfoList) {
				if (library instanceof LibraryInfo) {
					LibraryInfo lib = (LibraryInfo) library;
					List<ITypeInfo> typeClassInfos = lib.findTypes(prefix);
					for (ITypeInfo typeInfo : typeClassInfos) {
						typeInfoList.add(new TypeInfoWrapper(typeInfo, context));
					}
				}
			}
		}
		typeInfoList.addAll(getTypesFromOTM(prefix));
		return typeInfoList;
	}
	
	/**
	 * The TreeSet orders packages by name, compared case-sensitively, and keeps only the first
	 * package of each name. Because context library packages are added before Object Browser
	 * packages, a context package hides an Object Browser package with the same name.
	 */
	public List<IPackageInfo> getPackages() {
		ILibraryInfo[] libinfoList = context.getLibraries(context);
		Set<IPackageInfo> packageInfoSet = new TreeSet<IPackageInfo>(new Comparator<IPackageInfo>() {
			@Override
			public int compare(IPackageInfo o1, IPackageInfo o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});	
		if (libinfoList != null && libinfoList.length > 0) {
			for (ILibraryInfo library : libinfoList) {
				if (library instanceof LibraryInfo) {
					LibraryInfo lib = (LibraryInfo) library;
					packageInfoSet.addAll(lib.getPackages());
				}
			}
		}
		packageInfoSet.addAll(getPackagesFromOTM());
		return new ArrayList<IPackageInfo>(packageInfoSet);
	}

	/**
	 * The prefix must be non-empty. Results are merged and de-duplicated by name exactly as in
	 * getPackages.
	 */
	public List<IPackageInfo> findPackages(String prefix) {
		if (!CorePdtUtil.isNotEmptyOrNull(prefix)) {
			throw new IllegalArgumentException("Prefix Name should not null and empty."); //$NON-NLS-1$
		}
		ILibraryInfo[] libinfoList = context.getLibraries(context);
		Set<IPackageInfo> packageInfoSet = new TreeSet<IPackageInfo>(new Comparator<IPackageInfo>() {
			@Override
			public int compare(IPackageInfo o1, IPackageInfo o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		if (libinfoList != null && libinfoList.length > 0) {
			for (ILibraryInfo libraryInfo : libinfoList) {
				if (libraryInfo instanceof LibraryInfo) {
					LibraryInfo lib = (LibraryInfo) libraryInfo;
					packageInfoSet.addAll(lib.findPackages(prefix));
				}
			}
		}
		packageInfoSet.addAll(findOTMPackages(prefix));
		return new ArrayList<IPackageInfo>(packageInfoSet);
	}

	/**
	 * Returns the first match across LibraryInfo libraries in context order, wrapped with the
	 * context, or null.
	 */
	public IProcedureInfo getProcedure(String procedureName) {
		if (!CorePdtUtil.isNotEmptyOrNull(procedureName)) {
			throw new IllegalArgumentException("Procedure Name should not null and empty."); //$NON-NLS-1$
		}
		ILibraryInfo[] libinfoList = context.getLibraries(context);
		if (libinfoList != null && libinfoList.length > 0) {
            for (ILibraryInfo library : libinfoList) {
            	if (library instanceof LibraryInfo) {
            		LibraryInfo lib = (LibraryInfo) library;
				    IProcedureInfo procedureInfo = lib.getProcedure(procedureName);
				    if (procedureInfo != null) {
					    return new ProcedureInfoWrapper(procedureInfo, context);
				    }
            	}
			}
		}
		return null;
	}

	/**
	 * The relative path may be empty but not null. The first library that knows the procedure in
	 * that folder wins.
	 */
	public IProcedureInfo getProcedure(String relativePath, String procedureName) {
		if (!CorePdtUtil.isNotEmptyOrNull(procedureName)) {
			throw new IllegalArgumentException("Procedure Name should not null and empty."); //$NON-NLS-1$
		}
		if (relativePath == null) {
			throw new IllegalArgumentException("Relative path should not null."); //$NON-NLS-1$
		}
		ILibraryInfo[] libinfoList = context.getLibraries(context);
		if (libinfoList != null && libinfoList.length > 0) {
            for (ILibraryInfo library : libinfoList) {
            	if (library instanceof LibraryInfo) {
            		LibraryInfo lib = (LibraryInfo) library;
				    IProcedureInfo procedureInfo = lib.getProcedure(relativePath, procedureName);
				    if (procedureInfo != null) {
					    return new ProcedureInfoWrapper(procedureInfo, context);
				    }
            	}
			}
		}
		return null;
	}

	/**
	 * Collects every procedure of every LibraryInfo library without removing duplicates. The
	 * result is an empty list, never null, when there are no libraries.
	 */
	public List<IProcedureInfo> getAllProcedures() {
		ILibraryInfo[] libinfoList = context.getLibraries(context);
		List<IProcedureInfo> procedureInfoList = new ArrayList<IProcedureInfo>();
		if (libinfoList != null && libinfoList.length > 0) {
            for (ILibraryInfo library : libinfoList) {
            	if (library instanceof LibraryInfo) {
            		LibraryInfo lib = (LibraryInfo) library;
            		List<IProcedureInfo> allProcedures = lib.getAllProcedures();
            	    for (IProcedureInfo procedureInfo : allProcedures) {
					     procedureInfoList.add(new ProcedureInfoWrapper(procedureInfo, context));
				    }
            	}
			}
			return procedureInfoList;
		}
		return procedureInfoList;
	}
	
	public List<IProcedureInfo> findProcedures(String prefix) {
		if (prefix == null) {
			throw new IllegalArgumentException("prefix should not null."); //$NON-NLS-1$
		}
		ILibraryInfo[] libinfoList = context.getLibraries(context);
		List<IProcedureInfo> procedureInfoList = new ArrayList<IProcedureInfo>();
		if (libinfoList != null && libinfoList.length > 0) {
            for (ILibraryInfo library : libinfoList) {
            	if (library instanceof LibraryInfo) {
            		LibraryInfo lib = (LibraryInfo) library;
            		List<IProcedureInfo> allProcedures = lib.findProcedures(prefix);
            	    for (IProcedureInfo procedureInfo : allProcedures) {
					     procedureInfoList.add(new ProcedureInfoWrapper(procedureInfo, context));
				    }
            	}
			}
			return procedureInfoList;
		}
		return procedureInfoList;
	}
	
	/**
	 * Each library's folders share one LibraryInfoWrapper parent. The name-ordered TreeSet keeps
	 * only the first folder of each name, so same-named folders in later libraries are dropped.
	 */
	public List<IProcedureFolderInfo> getProcedureFolders() {
		ILibraryInfo[] libinfoList = context.getLibraries(context);
		Set<IProcedureFolderInfo> proceduresSet = new TreeSet<IProcedureFolderInfo>(new Comparator<IProcedureFolderInfo>() {
			@Override
			public int compare(IProcedureFolderInfo o1, IProcedureFolderInfo o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		if (libinfoList != null && libinfoList.length > 0) {
			for (ILibraryInfo libraryInfo : libinfoList) {
            	if (libraryInfo instanceof LibraryInfo) {
            		LibraryInfo library = (LibraryInfo) libraryInfo;
				    List<IProcedureFolderInfo> procedureFolders = library.getProcedureFolders();
				    LibraryInfoWrapper parent = new LibraryInfoWrapper(library, context);
				    for (IProcedureFolderInfo procedureFolder : procedureFolders) {
					    proceduresSet.add(new ProcedureFolderInfoWrapper(procedureFolder, parent, context));
				    }
            	}
			}
		}
		return new ArrayList<IProcedureFolderInfo>(proceduresSet);
	}
	
	/**
	 * Same as getProcedureFolders, limited to each library's prefix matches. The prefix must not
	 * be null.
	 */
	public List<IProcedureFolderInfo> findProcedureFolders(String prefix) {
		if (prefix == null) {
			throw new IllegalArgumentException("prefix should not null."); //$NON-NLS-1$
		}
		ILibraryInfo[] libinfoList = context.getLibraries(context);
		Set<IProcedureFolderInfo> proceduresSet = new TreeSet<IProcedureFolderInfo>(new Comparator<IProcedureFolderInfo>() {
			@Override
			public int compare(IProcedureFolderInfo o1, IProcedureFolderInfo o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		if (libinfoList != null && libinfoList.length > 0) {
			for (ILibraryInfo library : libinfoList) {
            	if (library instanceof LibraryInfo) {
            		LibraryInfo lib = (LibraryInfo) library;
				    List<IProcedureFolderInfo> procedureFolders = lib.findProcedureFolders(prefix);
				    LibraryInfoWrapper parent = new LibraryInfoWrapper(library, context);
				    for (IProcedureFolderInfo procedureFolder : procedureFolders) {
					    proceduresSet.add(new ProcedureFolderInfoWrapper(procedureFolder, parent, context));
				    }
            	}
			}
		}
		return new ArrayList<IProcedureFolderInfo>(proceduresSet);
	}

	/**
	 * Uses the full getType(String) routing, so a null or empty name throws instead of returning
	 * false.
	 */
	public boolean typeExists(String qualifiedName) {
		if (getType(qualifiedName) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * The .NET version comes from the project behind the Object Browser project. It defaults to
	 * NETFRAMEWORK when no Object Browser project is available. If OTMManager has no constructed
	 * type, the name falls through to buildConstructedType.
	 */
	private ITypeInfo getConstructedType(String constructedTypeName) {
		com.daltelin.core.ooabl.model.ITypeInfo dynamicType = null;
		OBProjectInfo obProject = getOBProject();
		DotNetVersion dotNetVersion = obProject != null ?
				OEProjectUtil.getDotNetVersion(obProject.getProject()) :
				DotNetVersion.NETFRAMEWORK;
		dynamicType = OTMManager.getInstance().getConstructedType(constructedTypeName, dotNetVersion);
		if (dynamicType != null) {
			return new TypeInfoOTMWrapper(dynamicType, this);
		} else {
			return buildConstructedType(constructedTypeName);
		}
	}

	private ITypeInfo buildConstructedType(String constructedTypeName) {
		return null;
	}

	/**
	 * Trims the name and returns null for null or blank input before searching the Object Browser.
	 */
	private ITypeInfo getTypeFromOTM(String qualifiedName) {
		ITypeInfo typeInfo = null;
		if (qualifiedName != null) {
			String properName = qualifiedName.trim();
			if (properName.length() > 0) {
				typeInfo = internalGetTypeFromOTM(properName);
			}
		}
		return typeInfo;
	}

	private ITypeInfo getArrayTypeInfo(ITypeInfo typeInfo, int arrayRank) {
		return new ArrayTypeInfoWrapper(typeInfo, arrayRank);
	}

	/**
	 * Without an Object Browser project (for example, a context that is neither OEProject nor
	 * SharedAVM), all Object Browser lookups return null.
	 */
	private ITypeInfo internalGetTypeFromOTM(String qualifiedName) {
		ITypeInfo typeInfo = null;
		OBProjectInfo projectInfo = getOBProject();
		if (projectInfo != null) {
			typeInfo = getTypeFromOTM(projectInfo, qualifiedName);
		}
		return typeInfo;
	}
	
	/**
	 * The cache key combines the project location with the name, so equal names in different
	 * projects do not collide. On a miss, the name is split at its last dot, and libraries are
	 * scanned for the package and then the short name, both ignoring case. Only hits are cached,
	 * so a missing name is searched again on every call.
	 */
	private ITypeInfo getTypeFromOTM(OBProjectInfo projectInfo,	String qualifiedName) {
		CodeModelCacheManager codeModelCacheManager = context.getCodeModelCache();
		String cacheKey = codeModelCacheManager.getOTMCacheKey(projectInfo.getLocation(), qualifiedName);
		ITypeInfo typeInfo = (ITypeInfo) codeModelCacheManager.getCodeContainerInfo(cacheKey);
		if (typeInfo == null) {
			String packageName = getPackageName(qualifiedName);
			String className   = getClassName(qualifiedName);
			com.daltelin.core.ooabl.model.ILibraryInfo[] libraries = projectInfo.getResourcesByType(true, true);
			for (com.daltelin.core.ooabl.model.ILibraryInfo library : libraries) {
				com.daltelin.core.ooabl.model.IPackageInfo packageInfo = getPackageInfo(library, packageName);
				if (packageInfo != null) {
					typeInfo = getTypeInfo(packageInfo, className);
					if (typeInfo != null) {
						codeModelCacheManager.put(cacheKey, typeInfo);
						break;
					}
				}
			}
		}
		return typeInfo;
	}

	//------------------- OTM built in Types ------------------------------
	
	private ITypeInfo findBuiltinType(String qualifiedName) {
		// A name without a dot is looked up in the empty package. For example, "A.B.C" is searched
		// as package "A.B" and class "C".
		String packageName = ""; //$NON-NLS-1$
		String className = qualifiedName;
		int lastIndex = qualifiedName.lastIndexOf('.');
		if (lastIndex != -1) {
			packageName = qualifiedName.substring(0, lastIndex);
			className = qualifiedName.substring(lastIndex + 1);
		}
		return findBuiltinType(packageName, className);
	}

	/**
	 * Searches only OTMManager's built-in library and returns the first type in the package whose
	 * short name matches, ignoring case.
	 */
	private ITypeInfo findBuiltinType(String packageName, String className) {
		com.daltelin.core.ooabl.model.ILibraryInfo library = OTMManager.getInstance().getProgressBuiltIn();
		if (library != null) {
			com.daltelin.core.ooabl.model.ITypeInfo[] types = library.getTypes(packageName);
			if (types != null && types.length > 0) {
				for (com.daltelin.core.ooabl.model.ITypeInfo info : types) {
					if (info.getShortName().equalsIgnoreCase(className)) {
						return new TypeInfoOTMWrapper(info, this);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the first package whose name matches, ignoring case. Packages with a null name are
	 * skipped.
	 */
	private com.daltelin.core.ooabl.model.IPackageInfo getPackageInfo(com.daltelin.core.ooabl.model.ILibraryInfo libraryInfo, String packageName) {
		if (libraryInfo != null && packageName != null) {
			com.daltelin.core.ooabl.model.IPackageInfo[] packages = libraryInfo.getPackages();
			if (packages != null) {
				for (com.daltelin.core.ooabl.model.IPackageInfo pkg : packages) {
					String name = pkg.getName();
					if (name != null) {
						if (name.equalsIgnoreCase(packageName)) {
							return pkg;
						}
					}
				}
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first type in the package whose short name matches, ignoring case, wrapped with
	 * this model.
	 */
	private ITypeInfo getTypeInfo(com.daltelin.core.ooabl.model.IPackageInfo packageInfo, String className) {
		ITypeInfo typeInfo = null;
		if (packageInfo != null && className != null) {
			for (com.daltelin.core.ooabl.model.ITypeInfo type : packageInfo.getTypes()) {
				if (className.equalsIgnoreCase(type.getShortName())) {
					typeInfo = new TypeInfoOTMWrapper(type, this);
					break;
				}
			}
		}		
		return typeInfo;
	}

	/**
	 * Splits at the last dot, so "A.B.C" gives "A.B", and a dotless name gives an empty package.
	 * It returns null only for null input.
	 */
	private String getPackageName(String qualifiedName) {
		String packageName = null;
		if (qualifiedName != null) {
			int index = qualifiedName.lastIndexOf('.');
			packageName = index != -1 ? qualifiedName.substring(0, index) : "";//$NON-NLS-1$
		}
		return packageName;
	}
	
	/**
	 * For "A.B.C" this gives "C", and a dotless name is returned unchanged.
	 */
	private String getClassName(String qualifiedName) {
		String className = null;
		if (qualifiedName != null) {
			int index = qualifiedName.lastIndexOf('.');
			className = index != -1 ? qualifiedName.substring(index + 1) : qualifiedName;
		}
		return className;
	}
	
	//------------------- OTM Projects ------------------------------
	
	@SuppressWarnings("restriction")
	

	public List<ITypeInfo> getTypesFromOTM() {
		// Wraps every type of every Object Browser library. The result is an empty list when there
		// is no Object Browser project.
		List<ITypeInfo> typeInfosList = new ArrayList<ITypeInfo>();
		OBProjectInfo projectInfo = getOBProject();
		if (projectInfo != null) {
			for (com.daltelin.core.ooabl.model.ILibraryInfo library : projectInfo.getResourcesByType(true, true)) {
				for (com.daltelin.core.ooabl.model.ITypeInfo type : library.getTypes()) {
					typeInfosList.add(new TypeInfoOTMWrapper(type, this));
				}
			}
			return typeInfosList;
		}
		return typeInfosList;
	}
	
	/**
	 * The prefix is compared with each type's getName, ignoring case by upper-casing both sides.
	 * The prefix must be non-null whenever an Object Browser project exists.
	 */
	public List<ITypeInfo> findAllOTMTypes(String classNamePrefix) {
		List<ITypeInfo> typeInfosList = new ArrayList<ITypeInfo>();
		OBProjectInfo projectInfo = getOBProject();
		if (projectInfo != null) {
			com.daltelin.core.ooabl.model.ILibraryInfo[] libraries = projectInfo.getResourcesByType(true, true);
			String classNameUpper = classNamePrefix.toUpperCase();
			for (com.daltelin.core.ooabl.model.ILibraryInfo library : libraries) {
				for (com.daltelin.core.ooabl.model.ITypeInfo type : library.getTypes()) {
					if (type.getName().toUpperCase().startsWith(classNameUpper)) {
						typeInfosList.add(new TypeInfoOTMWrapper(type, this));
					}
				}
			}
			return typeInfosList;
		}
		return typeInfosList;
	}
	
	/**
	 * A null prefix yields an empty list instead of failing. Otherwise this filters exactly like
	 * findAllOTMTypes.
	 */
	private Collection<? extends ITypeInfo> getTypesFromOTM(String prefix) {
		if (prefix == null) {
			return new ArrayList<ITypeInfo>();
		}
		List<ITypeInfo> typeInfosList = new ArrayList<ITypeInfo>();
		OBProjectInfo projectInfo = getOBProject();
		if (projectInfo != null) {
			com.daltelin.core.ooabl.model.ILibraryInfo[] libraries = projectInfo.getResourcesByType(true, true);
			String prefixUpper = prefix.toUpperCase();
			for (com.daltelin.core.ooabl.model.ILibraryInfo library : libraries) {
				for (com.daltelin.core.ooabl.model.ITypeInfo type : library.getTypes()) {
					if (type.getName().toUpperCase().startsWith(prefixUpper)) {
						typeInfosList.add(new TypeInfoOTMWrapper(type, this));
					}
				}
			}
			return typeInfosList;	
		}
		return typeInfosList;
	}
	
	/**
	 * Matches package names by prefix, ignoring case. The prefix must be non-null whenever an
	 * Object Browser project exists.
	 */
	public List<IPackageInfo> findOTMPackages(String prefix) {
		List<IPackageInfo> packageInfosList = new ArrayList<IPackageInfo>();
		OBProjectInfo projectInfo = getOBProject();
		if (projectInfo != null) {
			com.daltelin.core.ooabl.model.ILibraryInfo[] libraries = projectInfo.getResourcesByType(true, true);
			String prefixUpper = prefix.toUpperCase();
			for (com.daltelin.core.ooabl.model.ILibraryInfo library : libraries) {
				for (com.daltelin.core.ooabl.model.IPackageInfo info : library.getPackages()) {
					if (info.getName().toUpperCase().startsWith(prefixUpper)) {
						packageInfosList.add(new PackageInfoOTMWrapper(info, this));
					}
				}
			}
			return packageInfosList;
		}
		return packageInfosList;
	}
	
	/**
	 * Gathers every package of every Object Browser library without removing duplicates.
	 * getPackages de-duplicates them later.
	 */
	private Collection<? extends IPackageInfo> getPackagesFromOTM() {
		List<IPackageInfo> packageInfosList = new ArrayList<IPackageInfo>();
		OBProjectInfo projectInfo = getOBProject();
		if (projectInfo != null) {
			com.daltelin.core.ooabl.model.ILibraryInfo[] libraries = projectInfo.getResourcesByType(true, true);
			for (com.daltelin.core.ooabl.model.ILibraryInfo library : libraries) {
				for (com.daltelin.core.ooabl.model.IPackageInfo info : library.getPackages()) {
					packageInfosList.add(new PackageInfoOTMWrapper(info, this));
				}
			}
			return packageInfosList;
		}
		return packageInfosList;
	}
	
	//------------------- Visitor --------------------------------
	
	private OBProjectInfo getOBProject() {
		// For an OEProject the result is cached in obProjectInfo. For SharedAVM it is looked up
		// again on each call from the first project using the shared AVM and is not cached. Any
		// other context type has no Object Browser project.
		if (context instanceof OEProject) {
			if (obProjectInfo == null) {
				obProjectInfo = ObjectBrowserManager.getInstance().getOBProject(((OEProject) context).getProject());
			}
			return obProjectInfo;
		} else if (context instanceof SharedAVM) {
			IProject project = SharedAVM.getFirstProjectUsingSharedAVM();
			if (project != null) {
				return ObjectBrowserManager.getInstance().getOBProject(project);
			}
		}
		return null;
	}
	
	/**
	 * visit(this) decides whether children are walked. Context libraries are visited before Object
	 * Browser libraries, and isDone is checked before each library, so a visitor can stop the walk
	 * at any point.
	 */
	public void accept(IOpenEdgeElementVisitor visitor) {
		if (visitor.isDone()) {
			return;
		}
		boolean visitChildren = visitor.visit(this);
		if(!visitor.isDone() && visitChildren) {
			for (ILibraryInfo info : getCodeModelLibraries()) {
				if (visitor.isDone())
					break;
				info.accept(visitor);
			}
			if (!visitor.isDone()) {
				for (ILibraryInfo info : getOTMLibraries()) {
					if (visitor.isDone())
						return;
					info.accept(visitor);
				}
				return;
			} else {
				return;
			}
		} else {
			return;
		}
	}
	
	/**
	 * getAncestor treats this same element type code as identifying the model itself.
	 */
	@Override
	public int getType() {
		return 1;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("CodeModel for ").append(context.getName()).toString(); //$NON-NLS-1$
	}

	public IElementDescriptor getDescription() {
		return null;
	}

	/**
	 * The model is the top of the element tree, so it is its own ancestor only for its own type
	 * code and has no parent.
	 */
	@Override
	public ICodeElementInfo getAncestor(int type) {
		if (1 == type) {
			return this;
		}
		return null;
	}

	public ICodeContainerInfo getCodeContainer() {
		return null;
	}

	public ICodeFolderInfo getCodeFolderInfoWrapper() {
		return null;
	}
	@Override
	public ICodeElementInfo getParent() {
		return null;
	}

	public boolean isModelBuilding() {
		return context.isModelBuilding();
	}
	
	//------------- Library Info ----------------------
	
	@Override
	public ILibraryInfo[] getLibraries() {
		// Wrapped context libraries come first, followed by Object Browser libraries, the same
		// order accept uses.
		List<ILibraryInfo> libs = new ArrayList<ILibraryInfo>();
		Collections.addAll(libs, getCodeModelLibraries()); 
		Collections.addAll(libs, getOTMLibraries());
		return libs.toArray(new ILibraryInfo[libs.size()]);
	}

	/**
	 * Wraps every context library with the context, whatever its concrete type, unlike the lookups
	 * that keep only LibraryInfo.
	 */
	private ILibraryInfo[] getCodeModelLibraries() {
		ILibraryInfo[] libraries = context.getLibraries(context);
		List<ILibraryInfo> libs = new ArrayList<ILibraryInfo>();
		for (ILibraryInfo info : libraries) {
			libs.add(new LibraryInfoWrapper(info, context));
		}
		return libs.toArray(new ILibraryInfo[libs.size()]);
	}
	
	private ILibraryInfo[] getOTMLibraries() {
		OBProjectInfo projectInfo = getOBProject();
		List<ILibraryInfo> libs = new ArrayList<ILibraryInfo>();
		if (projectInfo != null) {
			com.daltelin.core.ooabl.model.ILibraryInfo[] libraries = projectInfo.getResourcesByType(true, true);
			for (com.daltelin.core.ooabl.model.ILibraryInfo info : libraries) {
				libs.add(new LibraryInfoOTMWrapper(info, this));
			}
		}
		return libs.toArray(new ILibraryInfo[libs.size()]);
	}

	/**
	 * Reads the compilation unit with the full build scope into a new procedure description for
	 * the given path. A reader failure or an empty read gives null instead of an exception.
	 */
	public IProcedureInfo createProcedure(ICompilationUnit compilationUnit, IPath resourcePath) {
		ASTProcedureCodeReader codeReader = new ASTProcedureCodeReader(compilationUnit);

		try {
			IProcedureInfo procedureInfo = (ProcedureInfo) codeReader.readFileContent(resourcePath, BuildScope.FULL);
			if (procedureInfo == null) {
				return null;
			}
			return new ProcedureInfoWrapper((ProcedureInfo) procedureInfo, context);
		}
		catch (CodeReaderException e) {
			return null;
		}		
		
	}

	/**
	 * Builds a type description from the compilation unit, as createProcedure does, wrapped with
	 * the context. A CodeReaderException or an empty read yields null.
	 */
	public ITypeInfo createType(ICompilationUnit compilationUnit, IPath resourcePath) {
		ASTClassCodeReader codeReader = new ASTClassCodeReader(compilationUnit);

		try {
			ITypeInfo typeInfo = (ITypeInfo) codeReader.readFileContent(resourcePath, BuildScope.FULL);
			if (typeInfo == null) {
				return null;
			}
			return new TypeInfoWrapper(typeInfo, context); 
		}
		catch (CodeReaderException e) {
			return null;
		}		
	}

	/**
	 * Anything that is not an Object Browser wrapper counts as an ABL type, and that includes
	 * null.
	 */
	public boolean isABLType(ITypeInfo typeInfo) {
		return !(typeInfo instanceof TypeInfoOTMWrapper);
	}

	/**
	 * Only contains ignores case. Other list methods such as indexOf and remove stay
	 * case-sensitive. The argument is cast to String, so it must be a non-null String.
	 */
	private static class CaseInsensitiveArrayList extends ArrayList<String> {
		private static final long serialVersionUID = 2917511859133362774L;
		
		@Override
		public boolean contains(Object o) {
			String paramStr = (String) o;
			for (String s : this) {
				if (paramStr.equalsIgnoreCase(s)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Finds types whose simple name equals className, ignoring case, and throws for a null or
	 * blank name. Context library types are returned as the libraries supply them, unwrapped, and
	 * de-duplicated by full name, ignoring case. Object Browser types also match a generic form,
	 * so "List" finds "List`1", and they are de-duplicated by getName against the same list. A
	 * context type and an Object Browser type therefore collapse only when those two names agree,
	 * ignoring case.
	 */
	public List<ITypeInfo> findOOTypes(String className) {
		List<ITypeInfo> foundTypes = new ArrayList<ITypeInfo>();
		List<String> typesAdded = new CaseInsensitiveArrayList();
		
		if (className != null && className.trim().length() != 0) {
			for (ILibraryInfo libInfo : context.getLibraries(context)) {
				List<ITypeInfo> typeInfoList = libInfo.getAllTypes();
				for (ITypeInfo typeInfo : typeInfoList) {
					if (className.equalsIgnoreCase(typeInfo.getName())) {
						if (!typesAdded.contains(typeInfo.getFullName())){
							foundTypes.add(typeInfo);
							typesAdded.add(typeInfo.getFullName());
						}
					}
				}
			}
			
			OBProjectInfo projectInfo = getOBProject();

			if (projectInfo != null) {
				com.daltelin.core.ooabl.model.ILibraryInfo[] libraries = projectInfo.getResourcesByType(true, true);
				for (com.daltelin.core.ooabl.model.ILibraryInfo library : libraries) {
					for (com.daltelin.core.ooabl.model.ITypeInfo typeInfo : library.getTypes()) {
						String typeName = typeInfo.getShortName();
						if (className.equalsIgnoreCase(typeName) ||
							typeName.toLowerCase().startsWith(className.toLowerCase() + "`")) { //$NON-NLS-1$
							if (!typesAdded.contains(typeInfo.getName())) {
								foundTypes.add(new TypeInfoOTMWrapper(typeInfo, this));
								typesAdded.add(typeInfo.getName());
							}
						}
					}
				}				
				return foundTypes;	
			}
		} else {
			throw new IllegalArgumentException("Given class name cannot be null or empty."); //$NON-NLS-1$
		}
		
		return foundTypes;
	}

}
