package net.obrilin.varpool;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import net.obrilin.basetypes.CPDate;
import net.obrilin.basetypes.CPTime;
import net.obrilin.basetypes.CPTimeStamp;

/**
 * Interface for any varpool implementations.
 */


public interface Varpool extends Externalizable,VarpoolConsts
{
    /**
     * Shared factory; every pool it makes is a DefaultVarpool.
     */
    static public final VarpoolFactory FACTORY=new VarpoolFactory();


    /**
    * Get value of an non array based variable.
    * @param varName name of the variable
    * @return value of the variable
    * @exception NoSuchVariableException In case no such variable can be found.
    * @exception IllegalVarnameException User friendly exception for illegal
    * variable name identifier.
    * @exception InvalidParameterException if varName is null or an empty string.
    */
    public abstract Object getValue(String varName) throws VarpoolException;


    /**
     * Reads one element of an array variable; index checks and the exception thrown are left to
     * the implementation.
     */
    public abstract Object getValue(String aryName,int arrayIndex) throws VarpoolException;


    public abstract byte[] getBlob(String varName) throws VarpoolException;


    public abstract byte[] getBlob(String aryName,int arrayIndex) throws VarpoolException;


    public abstract  boolean getBoolean(String varName) throws VarpoolException;


    public abstract boolean getBoolean(String aryName,int arrayIndex) throws VarpoolException;


    public abstract CPDate getCPDate(String varName) throws VarpoolException;


    public abstract CPDate getCPDate(String aryName,int arrayIndex) throws VarpoolException;


    public abstract CPTime getCPTime(String varName) throws VarpoolException;


    public abstract CPTime getCPTime(String aryName,int arrayIndex) throws VarpoolException;


    public abstract CPTimeStamp getCPTimeStamp(String varName) throws VarpoolException;


    public abstract CPTimeStamp getCPTimeStamp(String aryName,int arrayIndex) throws VarpoolException;


    public abstract double getDouble(String varName) throws VarpoolException;


    public abstract double getDouble(String aryName,int arrayIndex) throws VarpoolException;


    public abstract int getInt(String varName) throws VarpoolException;


    public abstract int getInt(String aryName,int arrayIndex) throws VarpoolException;


    public abstract String getString(String varName) throws VarpoolException;


    public abstract String getString(String aryName,int arrayIndex) throws VarpoolException;


    public abstract Varpool getVarpool(String varName) throws VarpoolException;


    public abstract Varpool getVarpool(String aryName,int arrayIndex) throws VarpoolException;


    /**
     * Set value of an non array based variable.
     * @param varName name of the variable
     * @param varValue value of the variable
     * @exception IllegalVarnameException
     * @exception NoSuchVariableException
     * @exception IllegalOperationException
     */
    public abstract void setValue(String varName,Object varValue)
	throws VarpoolException;


    /**
     * Set value of an array based variable.
     * @param aryName name of the variable.
     * @param arrayIndex index of the array element.
     * @param aryValue value of the variable.
     * @exception IllegalVarnameException
     * @exception NoSuchVariableException
     * @exception TypeMismatchException
     * @exception OutOfBoundsException
     */
    public abstract void setValue(String aryName,int arrayIndex,Object aryValue)
	throws VarpoolException;


    /**
     * Typed setters store a scalar; the first value set fixes its class, so later values of
     * another type fail.
     */
    public abstract void setBlob(String varName,byte[] blobValue) throws VarpoolException;


    public abstract void setBlob(String aryName,int arrayIndex,byte[] aryValue) throws VarpoolException;


    public abstract void setBoolean(String varName,boolean booleanValue) throws VarpoolException;


    public abstract void setBoolean(String aryName,int arrayIndex,boolean aryValue) throws VarpoolException;


    public abstract void setDouble(String varName,double doubleValue) throws VarpoolException;


    public abstract void setDouble(String aryName,int arrayIndex,double aryValue) throws VarpoolException;


    public abstract void setInt(String varName,int intValue) throws VarpoolException;


    public abstract void setInt(String aryName,int arrayIndex,int aryValue) throws VarpoolException;


    /**
     * @exception IllegalStateException Strange errors inside the cloning process.
     */
    public abstract Object clone();


    /**
     * Unlike clone, this may throw VarpoolException while copying nested content.
     */
    public abstract Varpool deepClone() throws VarpoolException;


    /**
     * Causes a deletion of the variable.
     * @param varName name of the variable.
     * @exception NoSuchVariableException
     * @exception IllegalVarnameException
     * @exception RuntimeException
     */
    public abstract void delete(String varName) throws VarpoolException;


    /**
     * Causes a deletion of all variables.
     */
    public abstract void deleteAll();


    /**
     * Returns false instead of throwing when the variable is absent.
     */
    public abstract boolean existVar(String varName);


    /**
     *
     * @param varName name of the variable.
     * @return variable type.
     * @exception NoSuchVariableException
     * @exception IllegalVarnameException
     * @exception InvalidParameterException
     */
     public abstract int getType(String varName) throws VarpoolException;


    /**
     *
     * @param aryName name of the variable.
     * @return variable type.
     * @exception NoSuchVariableException
     * @exception IllegalVarnameException
     * @exception InvalidParameterException
     */
     public abstract int getArrayType(String aryName) throws VarpoolException;


    /**
     * Returns an Enumeration which represents all objects of the varpool.
     * This Enumeration can be used to get all values of the varpool (getType
     * can be used to identify the type of the variable).
     * @return Enumeration for all variables
     **/
    public abstract Enumeration getVarEnumeration();


    /**
     * Returns the number of stored objects
     * @return number of stored objects
     */
    public abstract int size();


    /**
     * Returns size of array
     * @throws IllegalVarnameException
     * @throws InvalidParameterException
     * @throws NoSuchVariableException
     */
    public abstract int arraySize(String aryName) throws VarpoolException;


    /**
     * Sets state for pretty printing on output of xml data
     */
    public abstract void setPrettyPrinting(boolean aStatus);


    /**
     * listens whole varpool
     * @param listener listener object
     * @param eventMask can be defined as OR combination by integers TYPE_NEW,
     * TYPE_CHANGED and TYPE_DELETED. If no additional value is set
     * all events which are related to the specified variable must
     * be returned.
     */
    public abstract void addVarpoolListener(VarpoolListener listener,int eventMask);


    /**
     * listens whole varpool
     * @param listener listener object
     * @param eventMask can be defined as OR combination by integers TYPE_NEW,
     * TYPE_CHANGED and TYPE_DELETED. If no additional value is set
     * all events which are related to the specified variable must
     * be returned.
     */
    public abstract void removeVarpoolListener(VarpoolListener listener,int eventMask);


    /**
     * The listener is called immediately with the current value, then after each change.
     */
    public abstract void addVarpoolVarListener(String varName,ScalarListener listener)
         throws VarpoolException;


    public abstract void removeVarpoolVarListener(String varName,ScalarListener listener)
         throws VarpoolException;


    /**
     * Unlike the scalar form, this one declares no checked exception.
     */
    public abstract void addVarpoolVarListener(String aryName,ArrayListener listener);


    /**
     * @param aryName name of the array.
     * @param listener instance of the listener object interested in changes.
     */
    public abstract void removeVarpoolVarListener(String aryName,ArrayListener listener);


    /**
    * Writing ascii data as latest XML data format.
    * @param dos output
    * @exception IOException output stream access error
    * @exception VarpoolException varpool operation error
    */
    public abstract void writeAscii(DataOutput dos) throws IOException,VarpoolException;


    /**
     * Get binary data.
     * @exception VarpoolException varpool operation error
     */
    public abstract byte[] toByteArray() throws VarpoolException;


    /**
    * Reading ascii data as latest XML data format.
    * @param dis input
    * @exception IOException input stream access error
    * @exception IllegalInputFormatException wrong version
    * @exception VarpoolException varpool operation error
    */
    public abstract void readAscii(DataInput dis) throws IOException,VarpoolException;


    /**
     * Same as <var>readAscii(DataInput dis)</var>.
     * the <var>DataInput dis</var> object is wrapped into a
     * <var> new DataInputStream(in)</var> object.
     *
     * @param in inputstream.
     * @exception IOException input stream access error
     * @exception IllegalInputFormatException wrong version
     * @exception VarpoolException varpool operation error
     *
     * @see #readAscii(DataInput dis)
     */
    public abstract void readAscii(InputStream in) throws IOException, VarpoolException;


    /**
     * Dump this varpool to system.out.
     */
    public abstract void dump();


    /**
     * Dump this varpool to a specified print stream.
     */
    public abstract void dump(PrintStream out);
}
