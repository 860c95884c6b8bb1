package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.ITypeInfo;

/**
 * A class, interface or enum. Its members are not serialized with it; the graph keeps them on
 * vertices of their own.
 */
public class TypeInfo extends CodeContainerInfo implements ITypeInfo {
    @Expose
    private String superClassName;
    @Expose
    private String[] interfaceNames;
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
}
