/*
 * Wraps an ITypeInfo from the code model so that lookups of supertypes, interfaces and members go
 * through a shared ICodeModelContext. Superclass and interface names are resolved lazily, first
 * through the context's code model and then through the type's imported packages, and the results
 * are stored back on the underlying TypeInfo. The member getters that take includeInherited walk
 * the superclass chain and keep only ancestor members whose access mode is allowed. Buffers,
 * datasets, temp tables and variables also pass through update steps inherited from the parent
 * wrapper. Per-instance state caches the hierarchy recursion check, the one-time override marking
 * of methods, and the last getAllMembers result.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IHandleInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.impl.BufferInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.DataType;
import com.daltelin.core.metadata.impl.DatasetInfo;
import com.daltelin.core.metadata.impl.MethodInfo;
import com.daltelin.core.metadata.impl.TempTableInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("deprecation")
public class TypeInfoWrapper extends CodeContainerInfoWrapper implements ITypeInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * Access modes an ancestor member may have to be visible here when both types share a package;
	 * PACKAGE_PRIVATE is allowed only in that case. Buffers, datasets, data sources, handles,
	 * queries and temp tables always use this list, whatever the package.
	 */
	private static final AccessMode[] SUPER_ACCESS_MODES =
	{ AccessMode.PROTECTED, AccessMode.PUBLIC, AccessMode.PACKAGE_PROTECTED, AccessMode.PACKAGE_PRIVATE };
	/**
	 * Used instead of the list above for methods, properties, variables and events when the
	 * ancestor is in a different package; it differs only by leaving out PACKAGE_PRIVATE.
	 */
	private static final AccessMode[] SUPER_ACCESS_MODES_PROTECTED =
	{ AccessMode.PROTECTED, AccessMode.PUBLIC, AccessMode.PACKAGE_PROTECTED };

	/**
	 * Set once getMethods() has marked overriding methods, so that marking runs only once per
	 * wrapper.
	 */
	private boolean isMethodStatusUpdated = false;

	private ITypeInfo typeInfo;
	private ICodeElementInfo parent;

	/**
	 * Result of the last getAllMembers build, reused until the source file's timestamp, the
	 * includeInherited flag or emptiness forces a rebuild.
	 */
	private List<? super IMemberInfo> allMemberInfoList = new ArrayList<>();
	private long fileLastModified = 0l;
	private boolean lastIncludeInherited = false;
	/**
	 * firstCall and isTypeLevelNonRecursive together cache the hierarchy cycle check: after one
	 * successful walk, later checks return the stored flag.
	 */
	private boolean firstCall = true;
	private boolean isTypeLevelNonRecursive = false;

	public TypeInfoWrapper(ITypeInfo typeInfo, ICodeModelContext context)
	{
		super(typeInfo, context);
		// Kept as an ITypeInfo so that delegating methods and casts to TypeInfo can reach the
		// wrapped object directly.
		this.typeInfo = typeInfo;
	}

	public TypeInfoWrapper(ITypeInfo type, ICodeModelContext context, ICodeElementInfo parent)
	{
		this(type, context);
		// When set, this parent is returned by getParent() as-is, and no package wrapper is built.
		this.parent = parent;
	}

	public ITypeInfo getTypeInfo()
	{
		return typeInfo;
	}

	/**
	 * Casts the wrapped type to TypeInfo, so it must be one. Names are resolved only while the
	 * stored interfaces array is the shared empty constant, an identity test and not a length
	 * test, and only if interface names exist.
	 */
	public ITypeInfo[] getInterfaces()
	{
		TypeInfo typeInfo = (TypeInfo) this.typeInfo;
		if (CodeInfoUtil.EMPTY_TYPEINFOS == typeInfo.getInterfaces() && typeInfo.getInterfaceNames().length > 0)
		{
			String[] interFaceNames = typeInfo.getInterfaceNames();
			List<ITypeInfo> typeInfosList = new ArrayList<>();
			for (String interfaceName : interFaceNames)
			{
				// Tries the name as given in the code model first, then falls back to matching it
				// against the imported packages; names that resolve to nothing are dropped.
				ITypeInfo interfaceTypeInfo = this.context.getCodeModel().getType(interfaceName);
				if (interfaceTypeInfo == null)
					interfaceTypeInfo = getType(interfaceName, this.getImportedPackages());
				// Skips an interface equal to this type, so the type never lists itself.
				if (interfaceTypeInfo != null && !typeInfo.equals(interfaceTypeInfo))
					typeInfosList.add(interfaceTypeInfo);
			}
			// The stored array and the returned array come from separate toArray calls, so
			// changing the returned array leaves the stored one alone.
			typeInfo.setInterfaceTypeInfo(typeInfosList.toArray(new ITypeInfo[typeInfosList.size()]));
			return typeInfosList.toArray(new ITypeInfo[typeInfosList.size()]);
		}
		return typeInfo.getInterfaces();
	}

	public ITypeInfo getSuperClass()
	{
		return getSuperClass(false);
	}

	/**
	 * Resolution order: the superclass already stored, then the code model by name, then the
	 * imported packages, then the Progress.Lang.Object fallback. A resolved result is stored on
	 * the TypeInfo, so later calls skip the lookup.
	 */
	private ITypeInfo getSuperClass(boolean ignoreRecursion)
	{
		ITypeInfo superClass = this.typeInfo.getSuperClass();
		TypeInfo typeInfo = (TypeInfo) this.typeInfo;
		if (superClass == null)
		{
			String superClassName = typeInfo.getSuperClassName();
			if (CorePdtUtil.isNotEmptyOrNull(superClassName))
			{
				// Skips the direct lookup when the superclass name equals the type's own full
				// name, ignoring case, so a type is not resolved as its own parent through the
				// code model.
				if (!typeInfo.getFullName().equalsIgnoreCase(superClassName))
				{
					superClass = this.context.getCodeModel().getType(superClassName);
				}
				if (superClass == null && getImportedPackages().length > 0)
				{
					superClass = getType(superClassName, this.getImportedPackages());
				}
			}
			if (superClass == null && !typeInfo.isInterface()
					&& !"Progress.Lang.Object".equalsIgnoreCase(typeInfo.getFullName()))
			{
				// A class with no resolvable superclass falls back to Progress.Lang.Object. An
				// interface, and Progress.Lang.Object itself, is left with none.
				superClass = this.context.getCodeModel().getType("Progress.Lang.Object");
			}
			if (superClass != null)
			{
				typeInfo.setSuperClassTypeInfo(superClass);
			}
		}
		// Returns null instead of the superclass when the cycle check fails. Callers then treat
		// the type as having no ancestors. Nested calls from the check pass true to avoid running
		// it again.
		if (!ignoreRecursion && !checkForRecursionInTypeHierarchy(superClass)) return null;
		return superClass;
	}

	/**
	 * Walks up from the given superclass, adding each wrapper to a set whose membership follows
	 * the wrapped types' equals and hashCode. It stops at the first ancestor that is not a
	 * TypeInfoWrapper.
	 */
	private boolean checkForRecursionInTypeHierarchy(ITypeInfo superClass)
	{
		if (firstCall)
		{
			Set<ITypeInfo> typeHierarcy = new HashSet<>();
			typeHierarcy.add(this);
			ITypeInfo iTypeInfo = null;
			while (superClass != null)
			{
				if (typeHierarcy.contains(superClass))
				{
					StringBuilder typeHierarcyStr = new StringBuilder();
					for (ITypeInfo info : typeHierarcy)
					{
						typeHierarcyStr.append(info.getFullName() + "->");
					}
					typeHierarcyStr.append(superClass.getFullName());
					// The logged chain lists the set in HashSet iteration order, which need not
					// match the hierarchy order.
					OECommonServicesPlugin.log("com.daltelin.pdt.project",
							"Recursion detected in type Hierarchy : " + typeHierarcyStr);
					isTypeLevelNonRecursive = false;
					// firstCall stays true on this path, so a detected cycle is walked and logged
					// again on every later call.
					return false;
				}
				if (superClass instanceof TypeInfoWrapper)
				{
					typeHierarcy.add(superClass);
					TypeInfoWrapper superClassWrapper = (TypeInfoWrapper) superClass;
					iTypeInfo = superClassWrapper.getSuperClass(true);
					superClass = iTypeInfo;
				}
				else superClass = null;
			}
			isTypeLevelNonRecursive = true;
			firstCall = false;
			return true;
		}
		else
		{
			return isTypeLevelNonRecursive;
		}
	}

	/**
	 * Returns null for a blank class name or an empty import list. Explicit imports are tried
	 * first, and wildcard imports only if none matched.
	 */
	private ITypeInfo getType(String className, String[] packages)
	{
		ITypeInfo type = null;
		if (className != null && className.trim().length() > 0 && packages != null && packages.length > 0)
		{
			for (String iPackage : packages)
			{
				if (iPackage.indexOf("*") == -1)
				{
					String[] name = iPackage.split("\\.");
					// An explicit import matches when its last dot-separated segment equals the
					// class name, ignoring case. For example, import "App.Util.Logger" matches
					// "logger", and the whole import string is then looked up.
					if (name[name.length - 1].equalsIgnoreCase(className))
					{
						type = this.context.getCodeModel().getType(iPackage.substring(0, iPackage.length()));
						if (type != null) break;
					}
				}
			}
			if (type == null)
			{
				for (String iPackage : packages)
				{
					int indexOfStar = -1;
					if ((indexOfStar = iPackage.indexOf("*")) != -1)
					{
						// Expects wildcard imports in the form Package.*. For "App.Util.*" and
						// "Logger", the star is at index 9, substring(0, 8) gives "App.Util", and
						// the lookup uses "App.Util.Logger".
						type = this.context.getCodeModel().getType(
								iPackage.substring(0, indexOfStar - 1) + "." + className);
						if (type != null) break;
					}
				}
			}
		}
		return type;
	}

	/**
	 * On the first call, marks as override each of this type's methods with an allowed access mode
	 * that equals a method found on any ancestor. The wrapped methods must be MethodInfo instances
	 * for the cast. It returns the wrapped type's full, unfiltered method array.
	 */
	public IMethodInfo[] getMethods()
	{
		if (!isMethodStatusUpdated)
		{
			IMethodInfo[] methodInfos =
					getMemberInfos(typeInfo.getMethods(), SUPER_ACCESS_MODES).toArray(new IMethodInfo[0]);
			// When getSuperClass() returns null, because there is no parent or a cycle was found,
			// the ancestor array is empty and nothing is marked.
			IMethodInfo[] superClassMethodInfos = getMethodInfos(getSuperClass());
			for (IMethodInfo info : methodInfos)
			{
				for (IMethodInfo superClassMethodInfo : superClassMethodInfos)
				{
					if (info.equals(superClassMethodInfo))
					{
						MethodInfo methodInfo = (MethodInfo) info;
						methodInfo.setOverride(true);
					}
				}
			}
			isMethodStatusUpdated = true;
		}
		return this.typeInfo.getMethods();
	}

	/**
	 * Collects allowed methods from the given type and each ancestor above it. The modes are
	 * chosen per ancestor, so same-package ancestors also contribute package-private methods.
	 */
	private IMethodInfo[] getMethodInfos(ITypeInfo superTypeInfo)
	{
		List<IMethodInfo> methodInfoList = new ArrayList<>();
		for (; superTypeInfo != null; superTypeInfo = superTypeInfo.getSuperClass())
		{
			AccessMode[] accessModes = getAccessModesToFilter(superTypeInfo);
			Collections.addAll(methodInfoList,
					getMemberInfos(superTypeInfo.getMethods(), accessModes).toArray(new IMethodInfo[0]));
		}
		return methodInfoList.toArray(new IMethodInfo[methodInfoList.size()]);
	}

	public IMemberInfo[] getAllMembers(boolean includeInherited)
	{
		File sourceFile = new File(this.typeInfo.getFullPath());
		long lastModified = sourceFile.lastModified();
		// The member list is rebuilt when the source file is newer than the last build, or when
		// the list is empty, or when the includeInherited flag differs from the last build. A
		// missing file gives lastModified 0, so only an empty list or a changed flag forces a
		// rebuild.
		if (lastModified > fileLastModified || allMemberInfoList.isEmpty()
				|| includeInherited != lastIncludeInherited)
		{
			// The flag is recorded before the build and the timestamp after it. Both feed the
			// rebuild test on the next call.
			lastIncludeInherited = includeInherited;
			allMemberInfoList = new ArrayList<>();
			Collections.addAll(allMemberInfoList, getHandles(includeInherited));
			Collections.addAll(allMemberInfoList, getVariables(includeInherited));
			Collections.addAll(allMemberInfoList, getBuffers(includeInherited));
			Collections.addAll(allMemberInfoList, getDatasets(includeInherited));
			Collections.addAll(allMemberInfoList, getDataSources(includeInherited));
			Collections.addAll(allMemberInfoList, getMethods(includeInherited));
			Collections.addAll(allMemberInfoList, getProperties(includeInherited));
			Collections.addAll(allMemberInfoList, getEvents(includeInherited));
			Collections.addAll(allMemberInfoList, getQueries(includeInherited));
			Collections.addAll(allMemberInfoList, getTempTables(includeInherited));
			// Data streams are added without the includeInherited flag, so only this type's own
			// streams appear.
			Collections.addAll(allMemberInfoList, getDataStreams());
			fileLastModified = lastModified;
		}
		// Each call returns a new array copied from the cached list.
		return allMemberInfoList.toArray(new IMemberInfo[allMemberInfoList.size()]);
	}

	/**
	 * When inheritance applies and a superclass exists, this returns this type's own buffers
	 * followed by each ancestor's allowed buffers, nearest ancestor first. Otherwise it returns
	 * only this type's buffers. The update pass runs on the returned array in both cases.
	 */
	public IBufferInfo[] getBuffers(boolean includeInherited)
	{
		if (includeInherited && canInheritMembers())
		{
			List<IBufferInfo> bufferInfoList = new ArrayList<>();
			Collections.addAll(bufferInfoList, getBuffers());
			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null)
			{
				IBufferInfo[] bufferArray;
				do
				{
					Collections.addAll(bufferInfoList,
							getMemberInfos(superTypeInfo.getBuffers(), SUPER_ACCESS_MODES).toArray(new IBufferInfo[0]));
				}
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);
				bufferArray = bufferInfoList.toArray(new IBufferInfo[bufferInfoList.size()]);
				updateBuffers(bufferArray);
				return bufferArray;
			}
		}
		IBufferInfo[] bufferArray = getBuffers();
		updateBuffers(bufferArray);
		return bufferArray;
	}

	private AccessMode[] getAccessModesToFilter(ITypeInfo superTypeInfo)
	{
		AccessMode[] accessModes;
		// Compares package names as ABL identifiers through CorePdtUtil.equivalentABLIdentifier,
		// rather than with plain string equality.
		if (CorePdtUtil.equivalentABLIdentifier(getPackageName(), superTypeInfo.getPackageName()))
			accessModes = SUPER_ACCESS_MODES;
		else
			accessModes = SUPER_ACCESS_MODES_PROTECTED;
		return accessModes;
	}

	private void updateBuffers(IBufferInfo[] buffers)
	{
		IBufferInfo bufferInfo;
		// Called only for its side effect: it runs the temp-table update on this type's own temp
		// tables before any buffer is updated.
		getTempTables();
		List<IBufferInfo> updateBuffersList = new ArrayList<>();
		for (IBufferInfo iBufferInfo : buffers)
		{
			bufferInfo = iBufferInfo;
			// Only BufferInfo instances not yet marked table-updated are passed to updateBuffer;
			// other IBufferInfo implementations are left as they are.
			if (bufferInfo instanceof BufferInfo && !((BufferInfo) bufferInfo).isTableUpdated())
			{
				updateBuffersList.add(bufferInfo);
			}
		}
		if (!updateBuffersList.isEmpty())
		{
			for (IBufferInfo iBufferInfo : updateBuffersList)
			{
				this.updateBuffer(iBufferInfo);
			}
		}
		else return;
	}

	/**
	 * Follows the same pattern as getBuffers(boolean). On the non-inherited path getDatasets()
	 * runs twice, and each call applies updateDatasets; the array returned is the one from the
	 * second call.
	 */
	public IDatasetInfo[] getDatasets(boolean includeInherited)
	{
		if (includeInherited && canInheritMembers())
		{
			List<IDatasetInfo> datasetInfoList = new ArrayList<>();
			Collections.addAll(datasetInfoList, getDatasets());
			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null)
			{
				IDatasetInfo[] datasetArray;
				do
				{
					Collections.addAll(datasetInfoList,
							getMemberInfos(superTypeInfo.getDatasets(), SUPER_ACCESS_MODES).toArray(
									new IDatasetInfo[0]));
				}
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);
				datasetArray = datasetInfoList.toArray(new IDatasetInfo[datasetInfoList.size()]);
				updateDatasets(datasetArray);
				return datasetArray;
			}
		}
		IDatasetInfo[] datasets = getDatasets();
		updateDatasets(datasets);
		return this.getDatasets();
	}

	private void updateDatasets(IDatasetInfo[] datasets)
	{
		IDatasetInfo bufferInfo;
		getTempTables();
		List<IDatasetInfo> updateDatasetsList = new ArrayList<>();
		for (IDatasetInfo iBufferInfo : datasets)
		{
			bufferInfo = iBufferInfo;
			// Only DatasetInfo entries not yet marked buffers-updated go to updateDataset, which
			// limits each pass to pending entries.
			if (bufferInfo instanceof DatasetInfo && !((DatasetInfo) bufferInfo).isBuffersUpdated())
			{
				updateDatasetsList.add(bufferInfo);
			}
		}
		if (!updateDatasetsList.isEmpty())
		{
			for (IDatasetInfo iBufferInfo : updateDatasetsList)
			{
				this.updateDataset(iBufferInfo);
			}
		}
		else return;
	}

	/**
	 * Follows the same chain walk as the other getters, but there is no update pass for data
	 * sources.
	 */
	public IDataSourceInfo[] getDataSources(boolean includeInherited)
	{
		if (includeInherited && canInheritMembers())
		{
			List<IDataSourceInfo> datasourceInfoList = new ArrayList<>();
			Collections.addAll(datasourceInfoList, getDataSources());
			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null)
			{
				do
				{
					Collections.addAll(
							datasourceInfoList,
							getMemberInfos(superTypeInfo.getDataSources(), SUPER_ACCESS_MODES).toArray(
									new IDataSourceInfo[0]));
				}
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);
				return datasourceInfoList.toArray(new IDataSourceInfo[datasourceInfoList.size()]);
			}
		}
		return this.getDataSources();
	}

	/**
	 * Handles come first, then variables, each following the includeInherited rules of its own
	 * getter.
	 */
	public IVariableInfo[] getAllVariables(boolean includeInherited)
	{
		List<? super IVariableInfo> variableInfoList = new ArrayList<>();
		Collections.addAll(variableInfoList, getHandles(includeInherited));
		Collections.addAll(variableInfoList, getVariables(includeInherited));
		return variableInfoList.toArray(new IVariableInfo[variableInfoList.size()]);
	}

	public IHandleInfo[] getHandles(boolean includeInherited)
	{
		if (includeInherited && canInheritMembers())
		{
			List<IHandleInfo> handleInfoList = new ArrayList<>();
			Collections.addAll(handleInfoList, getHandles());
			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null)
			{
				do
				{
					Collections.addAll(handleInfoList,
							getMemberInfos(superTypeInfo.getHandles(), SUPER_ACCESS_MODES).toArray(new IHandleInfo[0]));
				}
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);
				return handleInfoList.toArray(new IHandleInfo[handleInfoList.size()]);
			}
		}
		return this.getHandles();
	}

	/**
	 * This type's own methods come from getMethods(), which also triggers the one-time override
	 * marking, and are not filtered by access mode. Ancestor methods are filtered by
	 * package-dependent modes.
	 */
	public IMethodInfo[] getMethods(boolean includeInherited)
	{
		if (includeInherited && canInheritMembers())
		{
			List<IMethodInfo> methodInfoList = new ArrayList<>();
			Collections.addAll(methodInfoList, getMethods());
			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null)
			{
				do
				{
					AccessMode[] accessModes = getAccessModesToFilter(superTypeInfo);
					Collections.addAll(methodInfoList,
							getMemberInfos(superTypeInfo.getMethods(), accessModes).toArray(new IMethodInfo[0]));
				}
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);
				return methodInfoList.toArray(new IMethodInfo[methodInfoList.size()]);
			}
		}
		return this.getMethods();
	}

	/**
	 * Keeps input order and adds each member at most once, since the inner loop breaks on the
	 * first matching mode. Callers convert with toArray of the specific member type, which holds
	 * because each input array already has that type.
	 */
	private List<? super IMemberInfo> getMemberInfos(IMemberInfo[] memberInfos, AccessMode[] accessModes)
	{
		List<? super IMemberInfo> memberInfoList = new ArrayList<>();
		for (IMemberInfo info : memberInfos)
		{
			for (AccessMode mode : accessModes)
			{
				if (mode.equals(info.getAccessMode()))
				{
					memberInfoList.add(info);
					break;
				}
			}
		}
		return memberInfoList;
	}

	/**
	 * Builds new EventInfoWrapper objects, with this wrapper as parent, on every call, so repeated
	 * calls never return the same instances.
	 */
	public IEventInfo[] getEvents()
	{
		IEventInfo[] baseEvents = typeInfo.getEvents();
		IEventInfo[] wrappedEvents = new IEventInfo[baseEvents.length];

		for (int i = 0; i < baseEvents.length; i++)
		{
			wrappedEvents[i] = new EventInfoWrapper(baseEvents[i], context, this);
		}
		return wrappedEvents;
	}

	public IPropertyInfo[] getProperties(boolean includeInherited)
	{
		if (includeInherited && canInheritMembers())
		{
			List<IPropertyInfo> propertyInfoList = new ArrayList<>();
			Collections.addAll(propertyInfoList, getProperties());
			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null)
			{
				do
				{
					AccessMode[] accessModes = getAccessModesToFilter(superTypeInfo);
					Collections.addAll(
							propertyInfoList,
							getMemberInfos(superTypeInfo.getProperties(), accessModes).toArray(new IPropertyInfo[0]));

				}
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);
				return propertyInfoList.toArray(new IPropertyInfo[propertyInfoList.size()]);
			}
		}
		return this.getProperties();
	}

	public IQueryInfo[] getQueries(boolean includeInherited)
	{
		if (includeInherited && canInheritMembers())
		{
			List<IQueryInfo> queryInfoList = new ArrayList<>();
			Collections.addAll(queryInfoList, getQueries());
			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null)
			{
				do
				{
					Collections.addAll(queryInfoList,
							getMemberInfos(superTypeInfo.getQueries(), SUPER_ACCESS_MODES).toArray(new IQueryInfo[0]));
				}
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);
				return queryInfoList.toArray(new IQueryInfo[queryInfoList.size()]);
			}
		}
		return this.getQueries();
	}

	/**
	 * The own temp tables come from the getTempTables() override, which already updated them. The
	 * combined array is then passed through updateTempTables again, which reaches only entries
	 * still not marked.
	 */
	public ITempTableInfo[] getTempTables(boolean includeInherited)
	{
		if (includeInherited && canInheritMembers())
		{
			List<ITempTableInfo> tempTableInfoList = new ArrayList<>();
			Collections.addAll(tempTableInfoList, getTempTables());
			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null)
			{
				do
				{
					Collections.addAll(tempTableInfoList,
							getMemberInfos(superTypeInfo.getTempTables(), SUPER_ACCESS_MODES).toArray(
									new ITempTableInfo[0]));
				}
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);
				ITempTableInfo[] array = tempTableInfoList.toArray(new ITempTableInfo[tempTableInfoList.size()]);
				updateTempTables(array);
				return array;
			}
		}
		ITempTableInfo[] tempTables = getTempTables();
		updateTempTables(tempTables);
		return tempTables;
	}

	/**
	 * Every caller of the no-argument form, including updateBuffers and updateDatasets, gets temp
	 * tables that have already passed through updateTempTables.
	 */
	@Override
	public ITempTableInfo[] getTempTables()
	{
		ITempTableInfo[] tempTables = super.getTempTables();
		updateTempTables(tempTables);
		return tempTables;
	}

	@Override
	public IDatasetInfo[] getDatasets()
	{
		IDatasetInfo[] datasets = super.getDatasets();
		updateDatasets(datasets);
		return datasets;
	}

	@Override
	public IVariableInfo[] getVariables()
	{
		IVariableInfo[] variableInfos = super.getVariables();
		this.updateAllVariables(variableInfos);
		return variableInfos;
	}

	private void updateTempTables(ITempTableInfo[] tables)
	{
		ITempTableInfo tempTableInfo;
		List<ITempTableInfo> updateTempTableList = new ArrayList<>();
		for (ITempTableInfo iTempTableInfo : tables)
		{
			tempTableInfo = iTempTableInfo;
			// Collects only TempTableInfo entries not yet marked like-table-updated. The batch
			// call upDateAllTempTables is skipped when none remain.
			if (tempTableInfo instanceof TempTableInfo && !((TempTableInfo) tempTableInfo).isLikeTableUpdate())
			{
				updateTempTableList.add(tempTableInfo);
			}
		}
		if (!updateTempTableList.isEmpty())
			this.upDateAllTempTables(updateTempTableList.toArray(new ITempTableInfo[updateTempTableList.size()]));
	}

	/**
	 * Ancestor variables are filtered by package-dependent modes. On the non-inherited path,
	 * getVariables() has already run updateAllVariables, and it is run a second time on the same
	 * array.
	 */
	public IVariableInfo[] getVariables(boolean includeInherited)
	{
		IVariableInfo[] array = null;
		if (includeInherited && canInheritMembers())
		{
			List<IVariableInfo> variableInfoList = new ArrayList<>();
			Collections.addAll(variableInfoList, getVariables());
			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null)
			{
				do
				{
					AccessMode[] accessModes = getAccessModesToFilter(superTypeInfo);
					Collections.addAll(
							variableInfoList,
							getMemberInfos(superTypeInfo.getVariables(), accessModes).toArray(new IVariableInfo[0]));
				}
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);
				array = variableInfoList.toArray(new IVariableInfo[variableInfoList.size()]);
				this.updateAllVariables(array);
				return array;
			}
		}
		array = this.getVariables();
		this.updateAllVariables(array);
		return array;
	}

	public IMethodInfo[] getConstructors()
	{
		return this.typeInfo.getConstructors();
	}

	public IFunctionInfo[] getFunctionPrototypes()
	{
		return this.typeInfo.getFunctionPrototypes();
	}

	public String[] getImportedPackages()
	{
		return this.typeInfo.getImportedPackages();
	}

	public String getPackageName()
	{
		return this.typeInfo.getPackageName();
	}

	public IPropertyInfo[] getProperties()
	{
		return this.typeInfo.getProperties();
	}

	public boolean isFinal()
	{
		return this.typeInfo.isFinal();
	}

	public boolean isInterface()
	{
		return this.typeInfo.isInterface();
	}

	public boolean isSerializable()
	{
		return this.typeInfo.isSerializable();
	}

	public boolean isResolved()
	{
		return this.typeInfo.isResolved();
	}

	public boolean isAbstract()
	{
		return this.typeInfo.isAbstract();
	}

	@Override
	public String toString()
	{
		return "TypeInfoWrapper for " + getFullName();
	}

	@Override
	public ICodeFolderInfo getCodeFolderInfoWrapper()
	{
		// Casts whatever getParent() returns; the result is null when there is neither an explicit
		// parent nor a package parent.
		return (ICodeFolderInfo) getParent();
	}

	/**
	 * Without an explicit parent, the wrapped type's parent must be an IPackageInfo. Each call
	 * builds a new PackageInfoWrapper over a new LibraryInfoWrapper, both sharing this context.
	 */
	public ICodeElementInfo getParent()
	{
		if (parent != null) return parent;
		IPackageInfo packageInfo = (IPackageInfo) this.typeInfo.getParent();
		if (packageInfo != null) return new PackageInfoWrapper(packageInfo, new LibraryInfoWrapper(
				packageInfo.getLibrary(), context), context);
		else return null;
	}

	public ICodeElementInfo[] findMembers(String name)
	{
		return findMembers(name, -1);
	}

	public ICodeElementInfo[] findMembers(String name, int type)
	{
		return this.typeInfo.findMembers(name, type);
	}

	/**
	 * Only ancestors are compared, by full name and ignoring case; the type itself and its
	 * interfaces are not. For example, a class with no declared superclass still returns true for
	 * "Progress.Lang.Object" when the code model holds that type, through the fallback in
	 * getSuperClass.
	 */
	public boolean isInheritedFrom(String qualifiedName)
	{
		if (CorePdtUtil.isNotEmptyOrNull(qualifiedName))
		{
			ITypeInfo superType = this.getSuperClass();
			while (superType != null)
			{
				if (qualifiedName.equalsIgnoreCase(superType.getFullName())) { return true; }
				superType = superType.getSuperClass();
			}
			return false;
		}
		else return false;
	}

	public IEventInfo[] getEvents(boolean includeInherited)
	{
		if (includeInherited && canInheritMembers())
		{
			List<IEventInfo> events = new ArrayList<>();
			Collections.addAll(events, getEvents());
			ITypeInfo superTypeInfo = getSuperClass();
			if (superTypeInfo != null)
			{
				do
				{
					AccessMode[] accessModes = getAccessModesToFilter(superTypeInfo);
					Collections.addAll(events,
							getMemberInfos(superTypeInfo.getEvents(), accessModes).toArray(new IEventInfo[0]));
				}
				while ((superTypeInfo = superTypeInfo.getSuperClass()) != null);
				return events.toArray(new IEventInfo[events.size()]);
			}
		}
		return this.getEvents();
	}

	/**
	 * Uses only the imported-package matching in getType, with no direct code-model lookup of the
	 * name as getSuperClass does, so a fully qualified name that is not imported returns null.
	 */
	public ITypeInfo resolveType(String className)
	{
		return getType(className, this.getImportedPackages());
	}

	/**
	 * Equality and hash come from the wrapped type, and the HashSet in the cycle check depends on
	 * them.
	 */
	public boolean equals(Object obj)
	{
		return typeInfo.equals(obj);
	}

	public int hashCode()
	{
		return typeInfo.hashCode();
	}

	/**
	 * Returns false for any wrapped type that is not a TypeInfo. With no superclass name, only a
	 * type whose getName() is Progress.Lang.Object is refused. The interface test applies only
	 * when a superclass name is present, so an interface without one returns true.
	 */
	private boolean canInheritMembers()
	{
		if (typeInfo instanceof TypeInfo)
		{
			String superName = ((TypeInfo) typeInfo).getSuperClassName();
			if (superName == null)
			{
				return !("PROGRESS.LANG.OBJECT".equalsIgnoreCase(getName())); // not Progress.Lang.Object
			}
			else
			{
				return !this.isInterface(); // not interface
			}
		}
		else
		{
			return false;
		}
	}

	public boolean isBrowsable()
	{
		return true;
	}

	@Override
	public String getRfilePath()
	{
		if (this.typeInfo == null) return null;
		return this.typeInfo.getRfilePath();
	}


	@Override
	public boolean isGeneric()
	{
		return this.typeInfo.isGeneric();
	}

	/**
	 * Scalar arguments are passed through unchanged. Each object-typed argument is replaced by a
	 * new DataType named by the type's full name, holding a new TypeInfoWrapper over that type
	 * with this context and no explicit parent.
	 */
	@Override
	public IDataType[] getGenericArguments()
	{
		IDataType[] genericArguments = this.typeInfo.getGenericArguments();
		IDataType[] wrappedTypes = new IDataType[genericArguments.length];
		for (int gitCounter = 0; gitCounter < genericArguments.length; gitCounter++)
		{
			if (genericArguments[gitCounter].isScalar())
			{
				wrappedTypes[gitCounter] = genericArguments[gitCounter];
			}
			else
			{
				DataType wrappedDataType = new DataType(genericArguments[gitCounter].getObjectType().getFullName());
				wrappedDataType.setTypeInfo(new TypeInfoWrapper(genericArguments[gitCounter].getObjectType(),
						this.context));
				wrappedTypes[gitCounter] = wrappedDataType;
			}
		}
		return wrappedTypes;
	}

	@Override
	public boolean isConstructedType()
	{
		return this.typeInfo.isConstructedType();
	}

	@Override
	public boolean isInsidePL()
	{
		return this.typeInfo.isInsidePL();
	}
	
	@Override
	public long getOffset()
	{
		return this.typeInfo.getOffset();
	}
	
	@Override
	public String getRelativePath()
	{
		return this.typeInfo.getRelativePath();
	}

	@Override
	public int getArrayRank()
	{
		return this.typeInfo.getArrayRank();
	}

}
