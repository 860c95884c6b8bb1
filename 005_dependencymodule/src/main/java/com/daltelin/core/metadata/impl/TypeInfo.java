/*
 * Models a class or interface: its declared base-class, interface and import names, modifier
 * flags, member arrays, and transient links to the resolved base class and interface types. Only
 * the names, imports and flags carry @Expose, so the member arrays and resolved links stay out of
 * Gson output. Inheritance queries follow the resolved superClass chain: isInheritedFrom compares
 * names at each level, and each getX(includeInherited) appends the base's full inherited list
 * after this type's own through withInherited. isResolved reports whether the base-class link has
 * been set, while the generic, array-rank and prototype queries return fixed false or empty
 * values.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IHandleInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * A class, interface or enum. Its members are not serialized with it; the graph keeps them on
 * vertices of their own.
 */
public class TypeInfo extends CodeContainerInfo implements ITypeInfo {
    @Expose
    private String superClassName;
    /**
     * Has no default, so it is null until set; getInterfaceNames hands back that null, while
     * isInheritedFrom treats null as an empty list.
     */
    @Expose
    private String[] interfaceNames;
    /**
     * Null until set; getImportedPackages substitutes an empty array in that case.
     */
    @Expose
    private String[] importedPackages;
    @Expose
    private boolean isClass;
    @Expose
    private boolean isInterface;
    @Expose
    private boolean isFinal;
    @Expose
    private boolean isAbstract;
    @Expose
    private boolean isSerializable;
    private IMethodInfo[] constructors = new IMethodInfo[0];
    private IMethodInfo[] methods = new IMethodInfo[0];
    private IPropertyInfo[] propertyInfos = new IPropertyInfo[0];
    private IEventInfo[] eventInfos = new IEventInfo[0];

    /**
     * The qualified name is the element's name.
     */
    public void setClassName(String className) {
        // The name is kept in the element's own name, so getFullName and getPackageName read
        // exactly what is stored here.
        setName(className);
    }

    public String getFullName() {
        return getName();
    }

    public String getSuperClassName() {
        return superClassName;
    }

    public void setSuperClassName(String superClassName) {
        this.superClassName = superClassName;
    }

    public String[] getInterfaceNames() {
        return interfaceNames;
    }

    public void setInterfaceNames(String[] interfaceNames) {
        this.interfaceNames = interfaceNames;
    }

    public void setImportedPackages(String[] importedPackages) {
        this.importedPackages = importedPackages;
    }

    public void setClass(boolean isClass) {
        this.isClass = isClass;
    }

    public boolean isInterface() {
        return isInterface;
    }

    public void setInterface(boolean isInterface) {
        this.isInterface = isInterface;
    }

    public void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }

    public void setSerializable(boolean isSerializable) {
        this.isSerializable = isSerializable;
    }

    @Override
    public IMethodInfo[] getConstructors() {
        return constructors;
    }

    public void setConstructors(IMethodInfo[] constructors) {
        this.constructors = constructors;
    }

    @Override
    public IMethodInfo[] getMethods() {
        return methods;
    }

    public void setMethods(IMethodInfo[] methods) {
        this.methods = methods;
    }

    @Override
    public IPropertyInfo[] getProperties() {
        return propertyInfos;
    }

    public void setPropertyInfos(IPropertyInfo[] propertyInfos) {
        this.propertyInfos = propertyInfos;
    }

    @Override
    public IEventInfo[] getEvents() {
        return eventInfos;
    }

    public void setEventsInfos(IEventInfo[] eventInfos) {
        this.eventInfos = eventInfos;
    }

    private transient ITypeInfo superClass;
    /**
     * Starts as the shared empty array, so until setInterfaceTypeInfo is called the
     * resolved-interface loop in isInheritedFrom finds nothing.
     */
    private transient ITypeInfo[] interfaces = CodeInfoUtil.EMPTY_TYPEINFOS;

    @Override
    public int getType() {
        return TYPE;
    }

    /** The package: the qualified name up to its last dot ("" for none). */
    @Override
    public String getPackageName() {
        String fullName = getFullName();
        // Example: "a.b.C" has its last dot at index 3, giving "a.b"; "C" has none (-1) and gives
        // ""; a null full name also gives "".
        int dot = fullName == null ? -1 : fullName.lastIndexOf('.');
        return dot < 0 ? "" : fullName.substring(0, dot);
    }

    @Override
    public ITypeInfo getSuperClass() {
        return superClass;
    }

    public void setSuperClassTypeInfo(ITypeInfo superClass) {
        this.superClass = superClass;
    }

    /** The interfaces once resolved; CodeInfoUtil.EMPTY_TYPEINFOS until then. */
    @Override
    public ITypeInfo[] getInterfaces() {
        return interfaces;
    }

    public void setInterfaceTypeInfo(ITypeInfo[] interfaces) {
        this.interfaces = interfaces;
    }

    @Override
    public String[] getImportedPackages() {
        // Allocates a new empty array on each call when none was set, so a caller writing into it
        // changes nothing stored here.
        return importedPackages == null ? new String[0] : importedPackages;
    }

    @Override
    public boolean isAbstract() {
        return isAbstract;
    }

    @Override
    public boolean isFinal() {
        return isFinal;
    }

    @Override
    public boolean isSerializable() {
        return isSerializable;
    }

    /** By name through the bases and interfaces, resolved or not. */
    @Override
    public boolean isInheritedFrom(String qualifiedName) {
        // Matching ignores case, so "Pkg.Base" equals "pkg.base". The declared base name is
        // checked first, then the resolved base's full name, then that base's own ancestors
        // recursively. qualifiedName must not be null because equalsIgnoreCase is called on it.
        if (qualifiedName.equalsIgnoreCase(superClassName) || (superClass != null
                && (qualifiedName.equalsIgnoreCase(superClass.getFullName()) || superClass.isInheritedFrom(qualifiedName)))) {
            return true;
        }
        // Declared names cover only direct interfaces; interfaces reached through them are found
        // only via the resolved array below.
        for (String interfaceName : interfaceNames == null ? new String[0] : interfaceNames) {
            if (qualifiedName.equalsIgnoreCase(interfaceName)) {
                return true;
            }
        }
        // Each resolved interface is checked by full name and then recursively through its own
        // bases and interfaces.
        for (ITypeInfo interfaceInfo : interfaces) {
            if (qualifiedName.equalsIgnoreCase(interfaceInfo.getFullName()) || interfaceInfo.isInheritedFrom(qualifiedName)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the base class named is known (or none is named). */
    @Override
    public boolean isResolved() {
        // Example: superClassName "Base" with superClass still null gives false; a null or empty
        // base name gives true. Interfaces play no part in this test.
        return superClassName == null || superClassName.isEmpty() || superClass != null;
    }

    /** Generic types are not read from source: a type here is never generic or constructed. */
    @Override
    public boolean isGeneric() {
        return false;
    }

    @Override
    public IDataType[] getGenericArguments() {
        return new IDataType[0];
    }

    @Override
    public boolean isConstructedType() {
        return false;
    }

    @Override
    public int getArrayRank() {
        return 0;
    }

    @Override
    public IFunctionInfo[] getFunctionPrototypes() {
        return CodeInfoUtil.EMPTY_FUNTIONINFOS;
    }

    @Override
    public IMemberInfo[] getAllMembers() {
        // Begins with the container's members from super.getAllMembers, then appends methods,
        // properties and events in that order; constructors are never added.
        List<IMemberInfo> members = new ArrayList<>(Arrays.asList(super.getAllMembers()));
        Collections.addAll(members, getMethods());
        Collections.addAll(members, getProperties());
        Collections.addAll(members, getEvents());
        return members.toArray(new IMemberInfo[0]);
    }

    private <T> T[] withInherited(T[] own, boolean includeInherited, Function<ITypeInfo, T[]> inherited) {
        // Returns the own array itself, not a copy, when inherited members are not wanted or no
        // base type is linked; a type with superClassName set but superClass null therefore lists
        // only its own members.
        if (!includeInherited || superClass == null) {
            return own;
        }
        // The base is asked with includeInherited true, so its array already holds the whole
        // chain. Example: 2 own methods and 3 along the base chain give a 5-element array with the
        // own 2 first. Arrays.copyOf keeps the own array's component type.
        T[] fromBase = inherited.apply(superClass);
        T[] all = Arrays.copyOf(own, own.length + fromBase.length);
        System.arraycopy(fromBase, 0, all, own.length, fromBase.length);
        return all;
    }

    @Override
    public IMethodInfo[] getMethods(boolean includeInherited) {
        return withInherited(getMethods(), includeInherited, t -> t.getMethods(true));
    }

    @Override
    public IPropertyInfo[] getProperties(boolean includeInherited) {
        return withInherited(getProperties(), includeInherited, t -> t.getProperties(true));
    }

    @Override
    public IEventInfo[] getEvents(boolean includeInherited) {
        return withInherited(getEvents(), includeInherited, t -> t.getEvents(true));
    }

    @Override
    public IVariableInfo[] getVariables(boolean includeInherited) {
        return withInherited(getVariables(), includeInherited, t -> t.getVariables(true));
    }

    @Override
    public IBufferInfo[] getBuffers(boolean includeInherited) {
        return withInherited(getBuffers(), includeInherited, t -> t.getBuffers(true));
    }

    @Override
    public ITempTableInfo[] getTempTables(boolean includeInherited) {
        return withInherited(getTempTables(), includeInherited, t -> t.getTempTables(true));
    }

    @Override
    public IDatasetInfo[] getDatasets(boolean includeInherited) {
        return withInherited(getDatasets(), includeInherited, t -> t.getDatasets(true));
    }

    @Override
    public IDataSourceInfo[] getDataSources(boolean includeInherited) {
        return withInherited(getDataSources(), includeInherited, t -> t.getDataSources(true));
    }

    @Override
    public IQueryInfo[] getQueries(boolean includeInherited) {
        return withInherited(getQueries(), includeInherited, t -> t.getQueries(true));
    }

    @Override
    public IHandleInfo[] getHandles(boolean includeInherited) {
        return withInherited(getHandles(), includeInherited, t -> t.getHandles(true));
    }
}
