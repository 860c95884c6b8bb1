package com.daltelin.core.reflect;

import com.daltelin.core.util.BufferedRandomAccessFile;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IPath;

/**
 * Compiled code of one class, interface or procedure, with the elements it declares.
 * Part of the r-code reader stand-in: r-code is the compiled form, which no served package
 * reads; this stand-in reports every r-code file as unreadable, so no element is ever built.
 */
public class RCodeObject {
	private static final String UNREADABLE = "R-code cannot be read by this stand-in reader: ";

	/**
	 * Every constructor throws RCodeReadException, so no instance of this class or a subclass is
	 * ever made. Callers must catch it and go on without r-code for that file.
	 */
	public RCodeObject(File file) throws IOException, RCodeReadException {
		throw new RCodeReadException(UNREADABLE + file);
	}

	public RCodeObject(IPath path) throws IOException, RCodeReadException {
		throw new RCodeReadException(UNREADABLE + path);
	}

	/**
	 * The message names only the offset; the file argument is never read.
	 */
	public RCodeObject(BufferedRandomAccessFile file, long offset) throws RCodeReadException {
		throw new RCodeReadException(UNREADABLE + "library entry at offset " + offset);
	}

	public boolean isClass() throws IOException, RCodeReadException {
		return false;
	}

	public boolean isInterface() throws IOException, RCodeReadException {
		return false;
	}

	public String getClassName() {
		return null;
	}

	public String getSuperClassName() {
		return null;
	}

	/**
	 * Array getters answer an empty array and single-value getters answer null, so a caller can
	 * loop over the arrays without a null check.
	 */
	public String[] getInterfaceNames() {
		return new String[0];
	}

	public IParameter[] getParameters() {
		return new IParameter[0];
	}

	public VariableElement[] getVariables() {
		return new VariableElement[0];
	}

	public TableElement[] getTempTables() {
		return new TableElement[0];
	}

	public BufferElement[] getBuffers() {
		return new BufferElement[0];
	}

	public DatasetElement[] getDatasets() {
		return new DatasetElement[0];
	}

	public QueryElement[] getQueries() {
		return new QueryElement[0];
	}

	public DataSourceElement[] getDataSources() {
		return new DataSourceElement[0];
	}

	public RCodeClassInfo getClassInfo() {
		return null;
	}

	/** Include file names are taken as absolute paths from then on. */
	public void setUseAbsolutePath() {
		// no r-code is read
	}

	public DebugBlock getDebug() {
		return null;
	}

	/**
	 * Null whether or not relative names are asked for.
	 */
	public DebugBlock getDebug(boolean relativeNames) {
		return null;
	}

	public void dispose() {
		// nothing is held
	}
}
