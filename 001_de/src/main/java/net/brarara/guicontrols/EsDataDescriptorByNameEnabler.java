/*
 * Lets a data object expose named values through typed accessors instead of one Java member per
 * field; EsDataDescriptor switches to this mode for implementing classes.
 */
package net.brarara.guicontrols;

import net.brarara.util.GenDate;

/**
 * EsDataDescriptor prefixes the result of getMethodName with get and set, so each getter here
 * takes only the field name and its setter takes the name plus a value of the getter's return
 * type.
 */
public interface EsDataDescriptorByNameEnabler {

	/**
	 * mapping logic from fieldName to method base part
	 */
	public String getMethodName(String fieldName) throws Exception;
	
	// getter
	public GenDate getGenDate(String fieldName) throws Exception;
	public GenDate getGenDateAsTime(String fieldName) throws Exception;
	public boolean getBoolean(String fieldName) throws Exception;
	public double getDouble(String fieldName) throws Exception;
	public int getInt(String fieldName) throws Exception;
	public String getString(String fieldName) throws Exception;

	// setter
	public void setGenDate(String fieldName, GenDate value) throws Exception;
	public void setGenDateAsTime(String fieldName, GenDate value) throws Exception;
	public void setBoolean(String fieldName, boolean value) throws Exception;
	public void setDouble(String fieldName, double value) throws Exception;
	public void setInt(String fieldName, int value) throws Exception;
	public void setString(String fieldName, String value) throws Exception;
	
}
