/*
 * Variant of StringAsObjectArray whose equality compares only the wrapped strings.
 */
package net.brarara.util;

public class UniqueStringAsObjectArray extends StringAsObjectArray
{

	public UniqueStringAsObjectArray()
	{
		super();
	}

	public UniqueStringAsObjectArray(String aString)
	{
		super(aString);
	}

	public boolean equals(Object object)
	{
		boolean rv = false;
		
		if(object instanceof StringAsObjectArray) {
			StringAsObjectArray sao = (StringAsObjectArray)object;
			
			// If the other object's string is null the result is false, even when this one's
			// string is null too.
			if(sao.stringAsObjectArray != null) {
				rv = sao.stringAsObjectArray.equals(stringAsObjectArray);
			}
		}
		
		return rv;
	}
}
