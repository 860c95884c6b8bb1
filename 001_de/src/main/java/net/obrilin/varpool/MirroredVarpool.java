package net.obrilin.varpool;

import java.util.Enumeration;

/**
 * Implements a special varpool implementation which contains all
 * variables from the given varpool. Changes of these variables
 * will not change the variable in the source varpool. On a call of
 * method "commit", all changes will become valid in the source
 * varpool.
 */
public class MirroredVarpool extends AbstractVarpool
{
    private Varpool vpOrigin;

    /**
     * Private constructors keep a mirror from being made without a source varpool.
     */
    private MirroredVarpool()
	{
	}


    private MirroredVarpool(int cap)
	{
	}


    private MirroredVarpool(int cap, float incr)
	{
	}


    public MirroredVarpool(Varpool vpOrigin) throws VarpoolException
	{
	this.vpOrigin=vpOrigin;
	// Copies every source variable, then hooks a listener so later source changes flow into this
	// copy.
	for(Enumeration en=vpOrigin.getVarEnumeration();en.hasMoreElements();)
	    {
	    Variable var=(Variable)en.nextElement();
	    setValue(var.getName(),vpOrigin.getValue(var.getName()));
	    concatenateVarpoolMember(var.getName());
	    }
	}


    public MirroredVarpool(Varpool vpOrigin,String[] varnames) throws VarpoolException
	{
	this.vpOrigin=vpOrigin;
	for(int i=0;i<varnames.length;i++)
	    {
	    // Each name must exist in the source, or getValue throws and construction stops partway.
	    setValue(varnames[i],vpOrigin.getValue(varnames[i]));
	    concatenateVarpoolMember(varnames[i]);
	    }
	}


    protected Varpool getOrigin()
	{
	return(vpOrigin);
	}


    /**
     * Copies every change of the variable in the source varpool into this varpool.
     */
    private void concatenateVarpoolMember(String varname)
        throws  VarpoolException
	{
	// The listener swallows VarpoolException, so a value this copy rejects is dropped without
	// notice.
	vpOrigin.addVarpoolVarListener(varname,new ScalarListener()
	    {
	    public void varpoolVarChanged(ScalarChangedEvent e)
		{
		try
		{
		    setValue(e.getVarname(),e.getNewValue());
		}
		catch (VarpoolException vpe) {}
		}
	    });
	}


    public void commit()
	throws VarpoolException
	{
 	// Pushes every local value to the source; listeners hooked on the source then echo it back
 	// here.
 	for(Enumeration en=getVarEnumeration();en.hasMoreElements();)
 	    {
 	    Variable var=(Variable)en.nextElement();
	    // remember whether the variable already exists in the source varpool
	    boolean contained=vpOrigin.existVar(var.getName());
	    // Must be read before setValue, since setValue adds the variable to the source if it is
	    // new.
	    vpOrigin.setValue(var.getName(),getValue(var.getName()));
	    // if value didn't exist before (add)
	    if(contained==false)
		concatenateVarpoolMember(var.getName());
	    }
	}


    /**
     * Local variables missing from the source are deleted rather than restored.
     */
    public void rollback()
	throws VarpoolException
	{
	for(Enumeration en=getVarEnumeration();en.hasMoreElements();)
	    {
	    Variable var=(Variable)en.nextElement();
	    if(vpOrigin.existVar(var.getName()))
		// restore original value
		setValue(var.getName(),vpOrigin.getValue(var.getName()));
	    else
		// or remove value if not present in original varpool
		delete(var.getName());
	    }
	}
}
