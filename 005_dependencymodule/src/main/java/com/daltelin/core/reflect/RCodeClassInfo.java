/*
 * Abstract view of the class section of compiled r-code: the header (name, base type, and class,
 * interface, final, abstract and serializable flags) and one array of member elements per kind.
 * Subclasses supply every value; nothing is computed here.
 */
package com.daltelin.core.reflect;

/**
 * The class part of r-code: the class's header and its members.
 */
public abstract class RCodeClassInfo {
	public abstract String getName();

	public abstract String getBaseType();

	public abstract boolean isClass();

	public abstract boolean isInterface();

	public abstract boolean isFinal();

	public abstract boolean isAbstract();

	public abstract boolean isSerializable();

	/**
	 * Interfaces come as TypeInformation entries that each carry a name, unlike getBaseType, which
	 * gives the base as a plain string.
	 */
	public abstract TypeInformation[] getInterfaces();

	public abstract MethodElement[] getConstructors();

	public abstract MethodElement[] getMethods();

	public abstract PropertyElement[] getProperties();

	public abstract EventElement[] getEvents();

	public abstract VariableElement[] getVariables();

	public abstract TableElement[] getTempTables();

	public abstract BufferElement[] getBuffers();

	public abstract DatasetElement[] getDatasets();

	public abstract DataSourceElement[] getDataSources();

	public abstract QueryElement[] getQueries();
}
