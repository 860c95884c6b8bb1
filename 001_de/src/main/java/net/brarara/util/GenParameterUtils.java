/*
 * Writes typed values as "&name=value" pairs onto a StringBuffer, and turns received string values
 * back into typed values and arrays. An array becomes one pair per element under the same name. An
 * empty array becomes a single pair holding a marker, which the array readers turn back into an
 * empty array. A null value writes nothing, and booleans travel as 1 or 0. Strings are URL-encoded
 * as UTF-8 unless the system property GenParameterUtils.convertToParameter.UseOldEncoding is
 * "true", in which case only space, &, = and ? are replaced.
 */
package net.brarara.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Hilfsmethoden, um Werte als String-Argumente in CGIs zu kommunizieren */
public class GenParameterUtils{
	/**
	 * The array readers compare only the first received value with this marker.
	 */
	private static final String ARRAY_LENGTH_0 = "length_null";

	private GenParameterUtils() {
	}

	/**
	 * @param binArgs
	 * @param argName
	 *            Name des Argumentes
	 * @param arg
	 */
	public static void convertToParameter(StringBuffer binArgs, String argName, int[] arg) {
		if(arg!=null) {
		// An empty array still writes a pair, so the receiver can tell it apart from a null array,
		// which writes nothing: an empty int[] named "x" gives "&x=length_null".
		if(arg.length==0) {
			binArgs.append("&" + argName + "=");
			binArgs.append(ARRAY_LENGTH_0);
			return;
		}
			 // Each element is appended as its own pair with the same name, so {3, 4} under "n"
			 // gives "&n=3&n=4".
			 for (int i=0; i<arg.length; i++) {
			 	convertToParameter(binArgs, argName, arg[i]);
			}
		}
	}

	public static void convertToParameter(StringBuffer binArgs, String argName, int arg) {
		binArgs.append("&" + argName + "=");
		binArgs.append(arg);
	}

	public static void convertToParameter(StringBuffer binArgs, String argName, double[] arg) {
		if(arg!=null) {
		if(arg.length==0) {
			binArgs.append("&" + argName + "=");
			binArgs.append(ARRAY_LENGTH_0);
			return;
		}
		for (int i=0; i<arg.length; i++) {
			 	convertToParameter(binArgs, argName, arg[i]);
			}
		}
	}

	public static void convertToParameter(StringBuffer binArgs, String argName, double arg) {
		binArgs.append("&" + argName + "=");
		binArgs.append(arg);
	}

	public static void convertToParameter(StringBuffer binArgs, String argName, String[] arg) {
		if(arg!=null) {
		if(arg.length==0) {
			binArgs.append("&" + argName + "=");
			binArgs.append(ARRAY_LENGTH_0);
			return;
		}
		for (int i=0; i<arg.length; i++) {
			 	convertToParameter(binArgs, argName, arg[i]);
			}
		}
	}

	public static void convertToParameter(StringBuffer binArgs, String argName, String arg) {
		if(arg!=null) {
			// The property is read on every call, so switching it takes effect at once; the old
			// scheme turns "a b&c" into "a%20b%26c", while URLEncoder gives "a+b%26c".
			if(System.getProperty("GenParameterUtils.convertToParameter.UseOldEncoding", "false").trim().equalsIgnoreCase("true")) {
				arg =  StringUtil.substString(arg, new String[] {" ", "&", "=", "?"}, new String[] {"%20", "%26", "%3D", "%3F"});
			}
			else {
				try {
					arg  = URLEncoder.encode(arg, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Falls back to the same four-character replacement as the old encoding.
					arg = StringUtil.substString(arg, new String[] {" ", "&", "=", "?"}, new String[] {"%20", "%26", "%3D", "%3F"});
				}
			}

			binArgs.append("&" + argName + "=");
			binArgs.append(arg);
		}
	}

	public static void convertToParameter(StringBuffer binArgs, String argName, Object[] arg) {
		if(arg!=null) {
		if(arg.length==0) {
			binArgs.append("&" + argName + "=");
			binArgs.append(ARRAY_LENGTH_0);
			return;
		}
		for (int i=0; i<arg.length; i++) {
			// GenDate elements go through the date overload; every other element is written
			// through its toString value.
			if (arg[i] instanceof GenDate) convertToParameter(binArgs, argName, (GenDate)arg[i]);
			else convertToParameter(binArgs, argName, arg[i].toString());
		}
		}
	}

	public static void convertToParameter(StringBuffer binArgs, String argName, GenDate[] arg) {
		if(arg!=null) {
		if(arg.length==0) {
			binArgs.append("&" + argName + "=");
			binArgs.append(ARRAY_LENGTH_0);
			return;
		}
		for (int i=0; i<arg.length; i++) {
			 	convertToParameter(binArgs, argName, arg[i]);
			}
		}
	}

	public static void convertToParameter(StringBuffer binArgs, String argName, GenDate arg) {
		if(arg!=null) {
		// Pattern 0 matches the one GenDate(arg, 0) uses in getDateFromParameter, so a date
		// written here can be read back there.
		String dateTime = GenDate.getDateFormat(0).format(arg.getTime());
		if(System.getProperty("GenParameterUtils.convertToParameter.UseOldEncoding", "false").trim().equalsIgnoreCase("true")) {
			binArgs.append("&" + argName + "=");
			binArgs.append(StringUtil.substString(dateTime, new String[] {" ", "&", "=", "?"}, new String[] {"%20", "%26", "%3D", "%3F"}));
		}
		else {
			// fuegt "&argName=" selbst an
			convertToParameter(binArgs, argName, dateTime);
		}
		}
	}

	public static void convertToParameter(StringBuffer binArgs, String argName, boolean[] arg) {
		if(arg!=null) {
		if(arg.length==0) {
			binArgs.append("&" + argName + "=");
			binArgs.append(ARRAY_LENGTH_0);
			return;
		}
		for (int i=0; i<arg.length; i++) {
			 	convertToParameter(binArgs, argName, arg[i]);
			}
		}
	}

	public static void convertToParameter(StringBuffer binArgs, String argName, boolean arg) {
		binArgs.append("&" + argName + "=");
		// Written as 1 or 0 because getBoolFromParameter parses an int.
		binArgs.append(arg ? 1 : 0);
	}

	public static int[] getIntArrayFromParameter(String[] arg) {
		if(arg==null) return null;
		if (arg.length<1) return new int[0];
		// A first value equal to the marker means an empty array was sent, whatever follows it.
		if (arg[0].equals(ARRAY_LENGTH_0)) return new int[0];
		int retInt[] = new int[arg.length];
		
		for (int i=0; i<arg.length; i++) {
			// A non-numeric value throws NumberFormatException, which the caller receives.
			retInt[i] = getIntFromParameter(arg[i]);
		}
		return retInt;
	}

	public static int getIntFromParameter(String arg) {
		return Integer.parseInt(arg);
	}

	public static double[] getDoubleArrayFromParameter(String[] arg) {
		if(arg==null) return null;
		if (arg.length<1) return new double[0];
		if (arg[0].equals(ARRAY_LENGTH_0)) return new double[0];
		
		double retDouble[] = new double[arg.length];
		
		for (int i=0; i<arg.length; i++) {
			retDouble[i] = getDoubleFromParameter(arg[i]);
		}
		return retDouble;
	}

	public static double getDoubleFromParameter(String arg) {
		return Double.parseDouble(arg);
	}

	public static String[] getStringArrayFromParameter(String[] arg) {
		if(arg==null) return null;
		if (arg.length<1) return new String[0];
		if (arg[0].equals(ARRAY_LENGTH_0)) return new String[0];
		
		// Returns the received array itself rather than a new one.
		return arg;
	}

	public static String getStringFromParameter(String arg) {
		return arg;
	}

	public static GenDate[] getDateArrayFromParameter(String[] arg) {
		if(arg==null) return null;
		if (arg.length<1) return new GenDate[0];
		if (arg[0].equals(ARRAY_LENGTH_0)) return new GenDate[0];
		
		GenDate retDate[] = new GenDate[arg.length];
		
		for (int i=0; i<arg.length; i++) {
			retDate[i] = getDateFromParameter(arg[i]);
		}
		return retDate;
	}

	public static GenDate getDateFromParameter(String arg) {
		if(arg==null) return null;
		try{
			// Pattern 0 is the one used when writing dates in convertToParameter.
			return new GenDate(arg, 0);
		}
		catch(Exception e){
			// A value that cannot be parsed is logged and yields null, so
			// getDateArrayFromParameter can return arrays with null entries.
			GenLog.dumpException(e);
			return null;
		}
	}

	public static boolean[] getBooleanArrayFromParameter(String[] arg) {
		if(arg==null) return null;
		if (arg.length<1) return new boolean[0];
		if (arg[0].equals(ARRAY_LENGTH_0)) return new boolean[0];
		
		boolean retBool[] = new boolean[arg.length];
		
		for (int i=0; i<arg.length; i++) {
			retBool[i] = getBoolFromParameter(arg[i]);
		}
		return retBool;
	}

	public static boolean getBoolFromParameter(String arg) {
		// Only the integer 1 gives true, so "2" gives false, and text such as "true" throws
		// NumberFormatException.
		return (Integer.parseInt(arg) == 1) ? true : false;
	}
}
