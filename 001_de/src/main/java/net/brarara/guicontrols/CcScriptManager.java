/*
 * Hands out one shared instance, created on the first getInstance call; the private constructor
 * stops other instantiation.
 */
package net.brarara.guicontrols;

public class CcScriptManager
{
	private static CcScriptManager instance = null ;

	private CcScriptManager()
	{
			
	}

	public static CcScriptManager getInstance()
	{
		if ( instance == null )
		{
			instance = new CcScriptManager() ;
		}
		return instance ;
	}

	public void loadAvailableScriptMethods ( Class thisBaseClass )
	{
	}
	
	
}
