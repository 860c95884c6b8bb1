/*
 * Reads the class metadata held in a compiled r-code object into a type-info model.
 * readPartialInfo fills the header: class name, r-file path, modifiers, base class, interface
 * names and, for code inside a library, the offset. readFullInfo runs the header step again, then
 * adds constructors, methods, variables, properties, events, temp-tables, datasets, buffers, data
 * sources and queries. Each get...Infos helper turns an array of reflected elements into info
 * objects through a create... method, drops null results, and returns a shared empty constant when
 * the input is null or empty. Both read steps write only when the container chosen by
 * getCodeContainerInfo is a TypeInfo.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.EventInfo;
import com.daltelin.core.metadata.impl.MethodInfo;
import com.daltelin.core.metadata.impl.PropertyInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.core.reflect.EventElement;
import com.daltelin.core.reflect.MethodElement;
import com.daltelin.core.reflect.PropertyElement;
import com.daltelin.core.reflect.RCodeClassInfo;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.daltelin.core.reflect.TableElement;
import com.daltelin.core.reflect.TypeInformation;
import com.daltelin.core.reflect.VariableElement;
import com.daltelin.core.reflect.v12.PropertyElementV12;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.project.codeinfo.CachedTypeInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Metadata reader that works on r-code classes.
 */
public class RClassCodeReader extends RCodeReader {
	
	public RClassCodeReader(String filePath, RCodeObject codeObject) {
		super(filePath, codeObject, -1);
	}
	
	public RClassCodeReader(String filePath, RCodeObject rCodeObject, long offset) {
		super(filePath, rCodeObject, offset);
	}

	@Override
	protected ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo) {
		ICodeContainerInfo info;
		// PARTIAL gets a CachedTypeInfo, and every other scope gets a plain TypeInfo.
		switch (scopeInfo) {
		case PARTIAL:
			info = new CachedTypeInfo();
			break;
		default:
			info = new TypeInfo();
			break;
		}
		return info;
	}

	@Override
	protected void readPartialInfo() throws IOException, RCodeReadException {
		// The r-code object is created on first use. The second null check is needed because
		// createRCodeObject can still return null, and the method then leaves the container
		// untouched.
		if(rCodeObject==null){
			rCodeObject=createRCodeObject();
		}
		if (rCodeObject == null) {
			return;
		}
		RCodeClassInfo classInfo = rCodeObject.getClassInfo();
		// Only entries whose class info reports isClass pass this check, so setClass below always
		// receives true. A null filePath also stops the step here, before filePath.toString()
		// could fail.
		if(this.filePath==null||classInfo==null||!classInfo.isClass()){
			return;
		}
		if (!(codeContainerInfo instanceof TypeInfo)) {
			return;
		}
		
		TypeInfo typeInfo = (TypeInfo) codeContainerInfo;

		typeInfo.setClassName(namePool.lookup(classInfo.getName()));
		typeInfo.setRfilePath(NamePool.getCachedValue(this.filePath.toString()));
		typeInfo.setClass(classInfo.isClass());
		typeInfo.setInterface(classInfo.isInterface());
		
		typeInfo.setFinal(classInfo.isFinal());
		typeInfo.setSerializable(classInfo.isSerializable());
		typeInfo.setAbstract(classInfo.isAbstract());
		typeInfo.setSuperClassName(namePool.lookup(classInfo.getBaseType()));
		
		TypeInformation[] interfaces=classInfo.getInterfaces();
		
		// The library offset and flag are set before the interface check, so they are kept even
		// when the class has no interface list.
		if(isInsidePL()){
			typeInfo.setOffset(this.offset);
			typeInfo.setInsidePL(true);
		}
		// A null interface array leaves the interface names unset. An empty array goes on to store
		// a zero-length name array.
		if(interfaces==null){
			return;
		}
		String[] interfaceNames = new String[interfaces.length];
		for (int i = 0; i < interfaces.length; i++) {
			TypeInformation typeInformation = interfaces[i];
			interfaceNames[i] = namePool.lookup(typeInformation.getName());
		}
		typeInfo.setInterfaceNames(interfaceNames);
	}
	
	
	@Override
	protected void readFullInfo() throws IOException, RCodeReadException {
		//re-use previous part information
		readPartialInfo();
		if (rCodeObject == null) {
			return;
		}
		RCodeClassInfo classInfo = rCodeObject.getClassInfo();
		if(classInfo==null){
			return;
		}
		if (!(codeContainerInfo instanceof TypeInfo)) {
			return;
		}

		TypeInfo typeInfo = (TypeInfo) codeContainerInfo;
		
		typeInfo.setConstructors(getMethodInfos(classInfo.getConstructors()));
		typeInfo.setMethods(getMethodInfos(classInfo.getMethods()));
		typeInfo.setVariableInfos(getVariableInfos(classInfo.getVariables(),typeInfo));
		typeInfo.setPropertyInfos(getPropertyInfos(classInfo.getProperties()));
		typeInfo.setEventsInfos(getEventInfos(classInfo.getEvents()));
		// The temp-table array is fetched once because it feeds both the temp-table infos and the
		// buffer infos below.
		TableElement[] tempTables = classInfo.getTempTables();
		typeInfo.setTempTableInfos(getTempTableInfos(tempTables));
		typeInfo.setDatasetInfos(getDatasetInfos(classInfo.getDatasets()));
		typeInfo.setBufferInfos(getBufferInfos(classInfo.getBuffers(),tempTables));
		typeInfo.setDataSourceInfos(getDataSourceInfos(classInfo.getDataSources()));
		typeInfo.setQueryInfos(getQueryInfos(classInfo.getQueries()));
	}

	private IEventInfo[] getEventInfos(EventElement[] events) {
		List<IEventInfo> eventInfoList=null;
		if(events!=null&&events.length>0){
			 eventInfoList=new ArrayList<IEventInfo>(events.length);
			for(EventElement element : events) {
				IEventInfo event=createEventInfo(element);
				if(event!=null){
					eventInfoList.add(event);
				}
			}
		}
		// When every element is null the list exists but is empty, so the result is a new
		// zero-length array rather than the shared constant.
		return eventInfoList==null?CodeInfoUtil.EMPTY_EVENTSINFOS:eventInfoList.toArray(new IEventInfo[eventInfoList.size()]);	
	}

	private IEventInfo createEventInfo(EventElement element) {
		if(element==null){
			return null;
		}
		EventInfo eventInfo=new EventInfo(codeContainerInfo);
		eventInfo.setName(namePool.lookup(element.getName()));
		// Events are never marked as constructors or as final, whatever the element holds.
		eventInfo.setConstructor(false);
		eventInfo.setAccessMode(getAccessMode(element));
		eventInfo.setFinal(false);
		eventInfo.setAbstract(element.isAbstract());
		String fullDelegateName=element.getDelegateName();
		// A null or empty delegate name means the event declares its own signature, so its
		// parameters are read. Otherwise it is typed by a delegate and gets no parameters here.
		if(fullDelegateName==null||fullDelegateName.length()==0){
			// process event signature
			eventInfo.setParameters(getParameterInfos(element.getParameters(), eventInfo));
			eventInfo.setSignature(true);	
			
			
		}else{
			eventInfo.setDelegate(true);
			// delegate name contains full type description; strip the comma-separated qualifiers
			String shortedDelegateName=fullDelegateName.replaceAll(",[^\\]\\[]+", "");
			IDataType dataType=DataTypes.createDataType(shortedDelegateName);
			eventInfo.setDelegateDataType(dataType);
		}
		// Events always record extent 0 for their return type, while methods pass the element's
		// extent through getCorrectedExtent.
		eventInfo.setReturnType(element.getReturnType(), 0);
		eventInfo.setStatic(element.isStatic());
		return eventInfo;
	}

	private IMethodInfo[] getMethodInfos(MethodElement[] elements) {
		List<IMethodInfo> methodInfoList=null;
		if(elements!=null&&elements.length>0){
			 methodInfoList=new ArrayList<IMethodInfo>(elements.length);
			for(MethodElement element : elements) {
				IMethodInfo method=createMethodInfo(element);
				if(method!=null){
					methodInfoList.add(method);
				}
			}
		}
		// Same pattern as getEventInfos: null or empty input gives the shared empty constant, and
		// null entries are skipped.
		return methodInfoList==null?CodeInfoUtil.EMPTY_METHODINFOS:methodInfoList.toArray(new IMethodInfo[methodInfoList.size()]);
	}

	private IMethodInfo createMethodInfo(MethodElement method) {
		if(method==null){
			return null;
		}
		MethodInfo methodInfo=new MethodInfo(codeContainerInfo);
		methodInfo.setName(namePool.lookup(method.getName()));
		methodInfo.setConstructor(method.isConstructor());
		methodInfo.setAccessMode(getAccessMode(method));
		methodInfo.setFinal(method.isFinal());
		methodInfo.setOverloaded(method.isOverloaded());
		methodInfo.setAbstract(method.isAbstract());
		methodInfo.setParameters(getParameterInfos(method.getParameters(), methodInfo));
		IDataType dataType=method.getReturnType();
		methodInfo.setReturnType(dataType, CodeReaderUtil.getCorrectedExtent(method.getExtent()));
		methodInfo.setStatic(method.isStatic());
		return methodInfo;
	}

	private IPropertyInfo[] getPropertyInfos(PropertyElement[] elements) {
		List<IPropertyInfo> propertyInfos=null;
		if(elements!=null&&elements.length>0){
			propertyInfos=new ArrayList<IPropertyInfo>(elements.length);
			for(PropertyElement element : elements) {
				IPropertyInfo property=createtProperty(element);
				if(property!=null){
					propertyInfos.add(property);
				}				
			}
		}
		// Null results from createtProperty are skipped, so the array holds only the non-null
		// properties.
		return propertyInfos==null?CodeInfoUtil.EMPTY_PROPERTYINFOS:propertyInfos.toArray(new IPropertyInfo[propertyInfos.size()]);
	}

	/**
	 * Returns null for a null element. Unlike events and methods, the property name is stored
	 * without going through the name pool.
	 */
	private IPropertyInfo createtProperty(PropertyElement property) {
		PropertyInfo propertyInfo=null;
		if (property != null) {
				propertyInfo= new PropertyInfo(codeContainerInfo);
				propertyInfo.setName(property.getName());
				propertyInfo.setStatic(property.isStatic());
				
				VariableElement variable=property.getVariable();
				// Without a backing variable, the data type, extent and no-undo flag keep whatever
				// defaults PropertyInfo starts with.
				if (variable !=null) {		
					propertyInfo.setDataType(variable.getDataType());
					propertyInfo.setExtent(CodeReaderUtil.getCorrectedExtent(variable.getExtent()));
					propertyInfo.setNoUndo(variable.isNoUndo());
				}

				propertyInfo.setAccessMode(getAccessMode(property));

				// Readability and writability depend only on the private getter and setter flags.
				// They are set apart from the getter and setter access modes computed just below.
				propertyInfo.setCanRead(!property.isGetterPrivate());
				propertyInfo.setCanWrite(!property.isSetterPrivate());

				propertyInfo.setGetAccessMode(getGetterAccessMode(property));
				propertyInfo.setSetAccessMode(getSetterAccessMode(property));
				propertyInfo.setAbstract(property.isAbstract());
			
		}
		return propertyInfo;
	}

	private AccessMode getSetterAccessMode(PropertyElement property) {
		// Public is tested first, then protected. The package modes can only come from
		// PropertyElementV12 instances, so other element types map any remaining case to PRIVATE.
		if (property.isSetterPublic()) {
			return AccessMode.PUBLIC;
		}else if(property.isSetterProtected()){
			return AccessMode.PROTECTED;
		}else if(property instanceof PropertyElementV12&&((PropertyElementV12)property).isSetterPackageProtected()){
			return AccessMode.PACKAGE_PROTECTED;
		}else if(property instanceof PropertyElementV12&&((PropertyElementV12)property).isSetterPackagePrivate()){
			return AccessMode.PACKAGE_PRIVATE;
		}else {// undefined is equal to private for properties
			return AccessMode.PRIVATE;
		}
	}

	private AccessMode getGetterAccessMode(PropertyElement property) {
		// Uses the same order as the setter: public, protected, then package-protected and
		// package-private for V12 elements only, and PRIVATE when no flag matches.
		if (property.isGetterPublic()) {
			return AccessMode.PUBLIC;
		}else if(property.isGetterProtected()){
			return AccessMode.PROTECTED;
		}else if(property instanceof PropertyElementV12&&((PropertyElementV12)property).isGetterPackageProtected()){
			return AccessMode.PACKAGE_PROTECTED;
		}
		else if(property instanceof PropertyElementV12&&((PropertyElementV12)property).isGetterPackagePrivate()){
			return AccessMode.PACKAGE_PRIVATE;
		}else {// undefined is equal to private for properties
			return AccessMode.PRIVATE;
		}
		
	}
	
	
	
}
