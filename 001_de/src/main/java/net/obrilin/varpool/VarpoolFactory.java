/*
 * Creates DefaultVarpool instances: empty, from another varpool, or filled from XML read from a
 * stream or string.
 */
package net.obrilin.varpool;

import java.io.InputStream;

/**
 * Factory class which is to create varpool objects.
 */


public final class VarpoolFactory
{
    public Varpool createVarpool()
	{
	return(new DefaultVarpool());
	}


    public Varpool createVarpool(Varpool varpool)
	{
	return(new DefaultVarpool(varpool));
	}


    /**
     * Read failures surface as VarpoolException.
     */
    public Varpool createVarpool(InputStream in)
	throws VarpoolException
	{
	return(new DefaultVarpool(in));
	}


    public Varpool createVarpool(String xmlAsAscii)
	throws VarpoolException
	{
	return(new DefaultVarpool(xmlAsAscii));
	}
}
