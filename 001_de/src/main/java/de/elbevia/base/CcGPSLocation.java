/*
 * Optional coordinate pair stored as boxed doubles, where a missing coordinate means no location.
 * Serialization writes a long version and a boolean presence flag and, only when present,
 * longitude then latitude; readExternal reads them back in the same order. toXml and toString
 * render the pair and emit no coordinates when it is absent.
 */
package de.elbevia.base;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.io.Serializable;

public class CcGPSLocation implements Serializable, Externalizable
{
  public final static long serialVersionUID = 200806120000001L;

	/**
	 * Either may be null; isLocation needs both to be set.
	 */
	private Double longitude;
	private Double latitude;

  public CcGPSLocation()
  {
  }

	/**
	 * Takes longitude first, unlike toString, which prints latitude first.
	 */
	public CcGPSLocation (double longitude, double latitude)
	{
  		setLocation(longitude, latitude);
	}

	public Double getLongitude()
	{
  		return longitude;
	}

	/**
	 * Setting only one coordinate leaves isLocation false until the other is set.
	 */
	public void setLongitude(double longitude)
	{
  		this.longitude = new Double(longitude);
	}

	public Double getLatitude()
	{
  		return latitude;
	}

	public void setLatitude(double latitude)
	{
  		this.latitude = new Double(latitude);
	}

	public void setLocation(double longitude, double latitude)
	{
  		setLongitude(longitude);
  		setLatitude(latitude);
	}

	public boolean isLocation()
	{
  		return  this.longitude != null && this.latitude != null;
	}

	public void clearLocation()
	{
  		this.longitude = null;
  		this.latitude = null;
	}

  /***************************************************************************
  * readExternal
  *
  * @param in ObjectInput
  * @throws IOException
  * @throws ClassNotFoundException
  *
  **************************************************************************/
  public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
  {
  		// The version is read so the following fields line up with the layout writeExternal
  		// produces.
  		long	internVersion= in.readLong();
  		boolean isLocation 	= in.readBoolean();
  		if(isLocation)
  		{
  			setLongitude(in.readDouble());
  			setLatitude (in.readDouble());
  		}
  		else
  		{
  			// A false flag resets both coordinates, so a reused instance loses any earlier
  			// location.
  			clearLocation();
  		}
	}

    /***************************************************************************
    * writeExternal
    *
    * @param out ObjectOutput
    * @throws IOException
    *
    **************************************************************************/
    public void writeExternal(ObjectOutput out) throws IOException
    {
  		out.writeLong(serialVersionUID);
  		boolean isLocation	= isLocation();
  		out.writeBoolean(isLocation);
  		if(isLocation)
  		{
  			out.writeDouble(getLongitude().doubleValue());
  			out.writeDouble(getLatitude().doubleValue());
  		}
    }

  public void toXml(PrintWriter writer)  throws Exception
  {
  	writer.println("<GPSLocation>");
  	if(isLocation())
  	{
  		writer.print   ("<Longitude>");
  		writer.print   (getLongitude().toString());
  		writer.println ("</Longitude>");
  		writer.print   ("<Latitude>");
  		writer.print   (getLatitude().toString());
  		writer.println ("</Latitude>");
  	}
  	writer.println("</GPSLocation>");
  	writer.flush();
  }


  @Override
  public String toString()
  {
  	String result = "";
  	if(isLocation())
  	{
	  	// Example: longitude 13.4 and latitude 52.5 give "lat:52.5,lon:13.4"; without a location
	  	// the result is an empty string.
	  	result =  "lat:" + getLatitude().toString() + ",lon:" + getLongitude().toString();
  	}
	  return result;
  }
}
