/*
 * Wraps one TimeRange so it can be held as a GenObjectArrayEnabled element, showing it either as
 * the object itself or as its string form. The string setter builds a new TimeRange from the text,
 * and editing in place is refused.
 */
package net.brarara.util;

public class TimeRangeAsObjectArray implements GenObjectArrayEnabled
{

	private TimeRange timeRangeAsObjectArray;

	public TimeRangeAsObjectArray()
	{
		super();
		// Starts from a default TimeRange so the getters and toString have an object to work on.
		timeRangeAsObjectArray = new TimeRange();
	}

	public TimeRangeAsObjectArray(TimeRange timeRangeAsObjectArray)
	{
		super();
		this.timeRangeAsObjectArray = timeRangeAsObjectArray;
	}

	public String getTimeRangeAsObjectArray()
	{
		return timeRangeAsObjectArray.toString();
	}

	public void setTimeRangeAsObjectArray(String timeRangeAsObjectArray) {
		// Replaces the held range rather than changing it, so a TimeRange returned earlier by
		// getTimeRange keeps its old value.
		this.timeRangeAsObjectArray = new TimeRange(timeRangeAsObjectArray);
	}

	public TimeRange getTimeRange()
	{
		return timeRangeAsObjectArray;
	}

	public void setTimeRange(TimeRange timeRangeAsObjectArray)
	{
		this.timeRangeAsObjectArray = timeRangeAsObjectArray;
	}

	////////////////////////
	//
	// From GenObjectArrayEnabled
	//
	//

	public boolean hasOwnEditPanel(Object container)
	{
		return false;
	}

	public GenObjectArrayEnabled editTheDataObject(Object container) throws Exception
	{
		// Throws an unchecked exception on every call; hasOwnEditPanel returns false to match.
		throw new RuntimeException("editDataObject not supported !!!");
	}


	//////////////////////
	//
	// Helper methods
	public String toString()
	{
		return timeRangeAsObjectArray.toString();
	}

	public Object clone() throws CloneNotSupportedException
	{
	        return super.clone();
	}
}
