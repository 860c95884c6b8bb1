/*
 * Static helpers that format the current time with SimpleDateFormat into char arrays, byte arrays
 * or an int, plus one path that sets the Linux system clock from a packed byte record. Each call
 * builds its own formatter, so no formatter state is shared between threads. setDateTime picks the
 * fields out of fixed byte positions and hands them to setSystemTimeLinux, which runs the date
 * command.
 */
package de.elbevia.base;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.brarara.util.GenLog;

public class CcDateTimeUtil {

	/**
	 * Liefert aktuelles Datum + Zeit
	 */
	public static final char[] getDateTime()
	{

		SimpleDateFormat formatter 	= new SimpleDateFormat ("");
		return formatter.format(new Date(System.currentTimeMillis())).toCharArray();
	}

	/**
	 * Erzeugt ein byte-Array mit aktuellem Datum + Zeit
	 */
	public static final byte[] getDateTimeAsBytes()
	{
		SimpleDateFormat formatter 	= new SimpleDateFormat ("");
		// getBytes uses the platform default charset, here and in the other byte variants.
		return formatter.format(new Date(System.currentTimeMillis())).getBytes();
	}

	/**
	 * Erzeugt ein byte-Array: "yyyy:MM:dd:HH:mm:ss"
	 */
	public static final byte[] getDateTimeAsEventFormat()
	{
		SimpleDateFormat formatter 	= new SimpleDateFormat ("yyyy:MM:dd:HH:mm:ss");
		return formatter.format(new Date(System.currentTimeMillis())).getBytes();
	}

	/**
	 * Liefert aktuelle Datum
	 */
	public static final char[] getDate()
	{

		SimpleDateFormat formatter 	= new SimpleDateFormat ("");
		return formatter.format(new Date(System.currentTimeMillis())).toCharArray();
	}
	public static final byte[] getDateAsBytes()
	{

		SimpleDateFormat formatter 	= new SimpleDateFormat ("");
		return formatter.format(new Date(System.currentTimeMillis())).getBytes();
	}

	/**
	 * getTime
	 *
	 * @return char[]
	 */
	public static final char[] getTime()
	{

		SimpleDateFormat formatter 	= new SimpleDateFormat ("");
		return formatter.format(new Date(System.currentTimeMillis())).toCharArray();
	}

	public static final int getTimeAsInt()
	{

		SimpleDateFormat formatter 	= new SimpleDateFormat ("");
		// Throws NumberFormatException if the formatted text is not a plain integer.
		return Integer.parseInt(formatter.format(new Date(System.currentTimeMillis())));
	}

	/**
	 * getTimeAsBytes
	 *
	 * @return byte[]
	 */
	public static final byte[] getTimeAsBytes()
	{

		SimpleDateFormat formatter 	= new SimpleDateFormat ("");
		return formatter.format(new Date(System.currentTimeMillis())).getBytes();
	}

	/**
	 * Expects at least 14 bytes laid out as seconds, minutes, hours, day, two skipped bytes,
	 * month, then a two-digit year that gets the prefix 20; shorter input throws
	 * IndexOutOfBoundsException. An operating system whose name lacks linux gets a
	 * RuntimeException.
	 */
	public static void setDateTime(byte[] datetime)
	{
		String	os 	= System.getProperty("os.name");
		int	index	= os.toLowerCase().indexOf("linux");
		if(index >= 0)
		{
			String	MM 	= new String(datetime,10, 2);
			String	dd 	= new String(datetime, 6, 2);
			String	yyyy 	= "20" + new String(datetime, 12, 2);
			String	hh 	= new String(datetime, 4, 2);
			String	mm 	= new String(datetime, 2, 2);
			String	ss 	= new String(datetime, 0, 2);
			setSystemTimeLinux(MM, dd, yyyy, hh, mm, ss);
		}
		else
		{
			//z.B. Windows
			throw new RuntimeException( "setDateTime not implemented for <" + os + ">");
		}
	}

	/**
	 * Builds the argument as MM/dd/yyyy hh:mm:ss and passes it as its own array element, so no
	 * shell splits it. Both processes are awaited in order; failures are only logged, so the
	 * caller cannot tell whether the clock changed.
	 */
	public static void setSystemTimeLinux(String MM, String dd, String yyyy
													, String hh, String mm, String ss)
	{
		String[] commandArray		= new String[3];
		String[] secondCommand			= new String[2];


		StringBuffer dateTimeSb	= new StringBuffer();
		Runtime runtime			= Runtime.getRuntime();

		commandArray[0]			= "date";
		commandArray[1]			= "--set";
		dateTimeSb.append (MM);
		dateTimeSb.append ('/');
		dateTimeSb.append (dd);
		dateTimeSb.append ('/');
		dateTimeSb.append (yyyy);
		dateTimeSb.append (' ');
		dateTimeSb.append (hh);
		dateTimeSb.append (':');
		dateTimeSb.append (mm);
		dateTimeSb.append (':');
		dateTimeSb.append (ss);
		commandArray[2]			= dateTimeSb.toString();
		secondCommand[0]			= "";
		secondCommand[1]			= "";

		try
		{
			runtime.exec (commandArray).waitFor() ;
			runtime.exec (secondCommand).waitFor() ;
			GenLog.dumpInfoMessage("set date time finish ...");
		}
		catch (Exception E)
		{
			GenLog.dumpException(E);
		}
	}

}
