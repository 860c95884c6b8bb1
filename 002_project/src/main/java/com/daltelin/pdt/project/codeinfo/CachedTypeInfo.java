package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.impl.TypeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A class as kept in the code model's index: its header (name, files, flags, base class,
 * interfaces, imported packages) and, once read in full, the class with all its members, to which
 * the member lists are handed over.
 */
public class CachedTypeInfo extends TypeInfo
{
    /**
     * Transient, so it is not written with the index. After reading back it is null, and the
     * getters below answer from this object's own header-only member lists.
     */
    private transient TypeInfo typeInfo;

    /** The class read in full, or null while only the header is known. */
    public TypeInfo getTypeInfo()
    {
        return typeInfo;
    }

    /**
     * Set it once the class is read in full. Null goes back to the header's own lists.
     */
    public void setTypeInfo(TypeInfo typeInfo)
    {
        this.typeInfo = typeInfo;
    }

    /** The header as the index writes it: isAbstract, isFinal, isInterface, isSerializable, SuperClassName, InterfaceNames, ImportedPackages. */
    public Map<String, Object> getPropertiesFromCache()
    {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("isAbstract", isAbstract()); //$NON-NLS-1$
        properties.put("isFinal", isFinal()); //$NON-NLS-1$
        properties.put("isInterface", isInterface()); //$NON-NLS-1$
        properties.put("isSerializable", isSerializable()); //$NON-NLS-1$
        properties.put("SuperClassName", getSuperClassName()); //$NON-NLS-1$
        properties.put("InterfaceNames", getInterfaceNames()); //$NON-NLS-1$
        properties.put("ImportedPackages", getImportedPackages()); //$NON-NLS-1$
        return properties;
    }

    @Override
    public IMethodInfo[] getConstructors()
    {
        return typeInfo != null ? typeInfo.getConstructors() : super.getConstructors();
    }

    @Override
    public IMethodInfo[] getMethods()
    {
        return typeInfo != null ? typeInfo.getMethods() : super.getMethods();
    }

    @Override
    public IPropertyInfo[] getProperties()
    {
        return typeInfo != null ? typeInfo.getProperties() : super.getProperties();
    }

    @Override
    public IEventInfo[] getEvents()
    {
        return typeInfo != null ? typeInfo.getEvents() : super.getEvents();
    }

    @Override
    public IVariableInfo[] getVariables()
    {
        return typeInfo != null ? typeInfo.getVariables() : super.getVariables();
    }

    @Override
    public ITempTableInfo[] getTempTables()
    {
        return typeInfo != null ? typeInfo.getTempTables() : super.getTempTables();
    }

    @Override
    public IBufferInfo[] getBuffers()
    {
        return typeInfo != null ? typeInfo.getBuffers() : super.getBuffers();
    }

    @Override
    public IDatasetInfo[] getDatasets()
    {
        return typeInfo != null ? typeInfo.getDatasets() : super.getDatasets();
    }

    @Override
    public IDataSourceInfo[] getDataSources()
    {
        return typeInfo != null ? typeInfo.getDataSources() : super.getDataSources();
    }

    @Override
    public IQueryInfo[] getQueries()
    {
        return typeInfo != null ? typeInfo.getQueries() : super.getQueries();
    }
}
