package com.daltelin.core.metadata;

/**
 * A class, interface or enum.
 */
public interface ITypeInfo extends ICodeContainerInfo {
    /**
     * Constructors are kept apart from getMethods.
     */
    IMethodInfo[] getConstructors();

    IMethodInfo[] getMethods();

    IPropertyInfo[] getProperties();

    IEventInfo[] getEvents();

    String getPackageName();

    /** The base class, once resolved (null for none or not yet resolved). */
    ITypeInfo getSuperClass();

    ITypeInfo[] getInterfaces();

    String[] getImportedPackages();

    boolean isAbstract();

    boolean isFinal();

    boolean isInterface();

    boolean isSerializable();

    /** Whether the type derives, directly or through its bases, from the named type. */
    boolean isInheritedFrom(String qualifiedName);

    /**
     * Until this is true, getSuperClass and the getObjectType of data types may still be null.
     */
    boolean isResolved();

    boolean isGeneric();

    IDataType[] getGenericArguments();

    boolean isConstructedType();

    int getArrayRank();

    IFunctionInfo[] getFunctionPrototypes();


    /**
     * With true, members of base classes are included. Without the flag, only this type's own
     * members are returned.
     */
    IMethodInfo[] getMethods(boolean includeInherited);

    IPropertyInfo[] getProperties(boolean includeInherited);

    IEventInfo[] getEvents(boolean includeInherited);

    IVariableInfo[] getVariables(boolean includeInherited);

    IBufferInfo[] getBuffers(boolean includeInherited);

    ITempTableInfo[] getTempTables(boolean includeInherited);

    IDatasetInfo[] getDatasets(boolean includeInherited);

    IDataSourceInfo[] getDataSources(boolean includeInherited);

    IQueryInfo[] getQueries(boolean includeInherited);

    IHandleInfo[] getHandles(boolean includeInherited);
}
