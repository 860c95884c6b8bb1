package net.obrilin.varpool;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Default varpool implementation, which can be filled from the XML
 * representation of a varpool.
 */
public class DefaultVarpool extends AbstractVarpool
{
    public DefaultVarpool()
	{
	}


    public DefaultVarpool(Varpool varColumn)
	{
	super(varColumn);
	}


    /**
     * @param asciiDump XML text of a varpool
     */
    public DefaultVarpool(String asciiDump)
	throws VarpoolException
	{
	// The text is turned into bytes with the platform default charset, so non-ASCII content
	// depends on the running JVM's encoding.
	XMLReader.read(this,new ByteArrayInputStream(asciiDump.getBytes()));
	}


    public DefaultVarpool(InputStream in)
	throws VarpoolException
	{
	 XMLReader.read(this,in);
	}


    /**
     * Parses each argument as a varpool XML file and prints it; a missing file ends the run with
     * an exception.
     */
    public static void main(String[] args) throws Exception
	{
	for(int i=0;i<args.length;i++)
	    {
	    // The stream is never closed.
	    FileInputStream fis=new FileInputStream(args[i]);
	    DefaultVarpool varpool=new DefaultVarpool(fis);
	    System.out.println(varpool);
	    }
	}
}
