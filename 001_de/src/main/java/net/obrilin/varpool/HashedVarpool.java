package net.obrilin.varpool;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Implements a hashed varpool. Variable names are not checked, and
 * reading or writing ascii data is not supported.
 */
public class HashedVarpool extends AbstractVarpool
{
    public HashedVarpool()
	{
	}


    public HashedVarpool(Varpool varColumn)
	{
	super(varColumn);
	}


    /**
     * Empty on purpose: any identifier is accepted, so names are not checked in this varpool.
     */
    protected void checkIdentifier(String identifier)
	throws IllegalVarnameException
	{
	}


    /**
     * Always throws; this varpool has no ascii form.
     */
    public void writeAsciiData(DataOutput dos)
	throws IOException, VarpoolException
	{
	throw(new IllegalOperationException("Method not supported by HashedVarpool."));
	}


    public void readAsciiData(DataInput dis)
	throws IOException, VarpoolException
	{
	throw(new IllegalOperationException("Method not supported by HashedVarpool."));
	}
}
