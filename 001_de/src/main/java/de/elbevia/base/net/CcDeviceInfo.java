/*
 * Carries a severity type and a text from a device to the server through sendInfo. Instances
 * cannot be changed after construction and are serializable so they can cross the remote call.
 */
package de.elbevia.base.net;

import java.io.Serializable;

public class CcDeviceInfo
	implements Serializable
{
		
	/**
	 * The three type values run from 1 (error) to 3 (info). The constructor does not check the
	 * value it is given.
	 */
	public final static int TYPE_ERROR = 1;

	public final static int TYPE_WARN  = 2;

	public final static int TYPE_INFO  = 3;
	
	private final int    type;
	
	private final String text;


	public CcDeviceInfo(int type, String text)
	{
		this.type = type;
		this.text = text;
	}

	/**
	 * @return the type
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * @return the text
	 */
	public String getText()
	{
		return text;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer(64);
		// Starts with Object's class-and-hash form, then adds type and text on separate lines.
		buf.append(super.toString());
		buf.append('\n');
		buf.append("  type=").append(this.type);
		buf.append('\n');
		buf.append("  text=").append(this.text);
		return buf.toString();
	}

}
