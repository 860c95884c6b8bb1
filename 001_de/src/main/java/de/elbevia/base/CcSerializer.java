/*
 * Converts objects to and from Base64 text by delegating to Base64. Serializable and
 * Externalizable objects encode through separate calls, and both decode entry points funnel into
 * one private method.
 */
package de.elbevia.base;

import java.io.Externalizable;
import java.io.Serializable;

import net.brarara.util.Base64;

/**
 * Serialize and deserialize objects with Base64
 */
public class CcSerializer
{
	public final static String serializeObjToBase64( Serializable pObj) throws Exception
	{
		return Base64.encodeObject(pObj);
	}
	
	public final static String externalizeObjToBase64( Externalizable pObj) throws Exception
	{
		return Base64.encodeExternalizableObject(pObj);
	}
	
	public final static Object deserializeBase64ToObj( String pString) throws Exception
	{
		return deserializeBase64ToObj(pString, null);
	}
	
	public final static Externalizable deExternalizeBase64ToObj( String pString, Externalizable readObject) throws Exception
	{
		return ((Externalizable)deserializeBase64ToObj(pString, readObject));
	}
	
	private final static Object deserializeBase64ToObj( String pString, Externalizable readObject) throws Exception
	{
		java.lang.Object oOut = null;
		
		// A non-null readObject selects the Base64 overload that takes an instance, so
		// deExternalizeBase64ToObj passes its instance here while deserializeBase64ToObj passes
		// null.
		if (readObject != null)
			oOut = Base64.decodeToObject(pString, readObject);
		else
			oOut = Base64.decodeToObject(pString);
		
		return oOut;
	}
}
