package de.elbevia.base;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.brarara.guicontrols.EsComponentFactory;
import net.brarara.guicontrols.EsPanelFieldInputValidator;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

/**
 * Resource bundle whose entries come from getContents(), overlaid by an optional binary ".res"
 * file and, at lookup time, by an NLS map that takes precedence over both.
 */
public abstract class CcResourceBundle extends ResourceBundle
{
	/**
	 * Guards ccNlsMap only; lookup is built separately under the instance lock in loadLookup.
	 */
	private Object ccNlsMapSem = new Object();
	private Map ccNlsMap = null;
	private EsPanelFieldInputValidator validator = null;
	private Map lookup=null;
	private final static char SPLIT = ';';
	public final static byte TYPE_NULL = 3;
	public final static byte TYPE_STRING = 1;
	public final static byte TYPE_STRINGARRAY = 2;
	public final static String NULL_MASK = "NuLl";

	public CcResourceBundle()
	{
		CcNlsResourceManager.addCcResourceBundle(this);
	}

	
	/**
	 * @param ccNlsMap1
	 */
	public void setCcNlsMap(Map ccNlsMap1)
	{
		synchronized(ccNlsMapSem)
		{
			ccNlsMap = ccNlsMap1;
		}
	}
	
	public boolean hasNlsMap()
	{
		boolean bbRet;
		synchronized(ccNlsMapSem)
		{
			bbRet = ccNlsMap != null;
		}
		return bbRet;
	}

	/**
	 * setValidator
	 */
	public void setValidator(EsPanelFieldInputValidator pValidator)
	{
		validator = pValidator;
	}
	
	public EsPanelFieldInputValidator getValidator()
	{
		return validator;
	}

	/**
	 * Gets an object for the given key from this resource bundle or one of its parents. This method is called by the
	 * getObject method. If not found, returns null.
	 * 
	 * @param key
	 *            the key for the desired object
	 * @exception NullPointerException
	 *                if key is null
	 * @return the object for the given key, or null Will roughly support on the fly changes for values during runtime
	 */
	
	public final Object handleGetObject(String key)
	{
		// Lazy load; loadLookup rechecks lookup under its own lock, so concurrent first calls
		// build it once.
		if (lookup == null)
			loadLookup();
		
		if (key == null)
		{
			throw new NullPointerException();
		}
		/*
		 * check nls map
		 */
		synchronized(ccNlsMapSem)
		{
			if (ccNlsMap != null)
			{
				Object oo = ccNlsMap.get(key);
				if (oo != null)
				{
					return checkObject(key, oo);
				}
			}
		}
		return checkObject(key, lookup.get(key));
	}

	/**
	 * Returns an enumeration of keys of this resource bundle and its parents. Does not return duplicate keys and may
	 * therefore differ from calling keySet().iterator() on the lookup directly.
	 * 
	 * @return an enumeration of the keys
	 */
	public Enumeration getKeys()
	{
		if (lookup == null)
			loadLookup();
		// Keys of this bundle come first, then parent keys not already in this bundle.
		ResourceBundle parent = this.parent;
		return new CcResourceBundleEnumeration(lookup.keySet(), (parent != null) ? parent.getKeys() : null);
	}

	/**
	 * Enumeration for java resource bundle combining all bundles. Normally, we should need it
	 */
	class CcResourceBundleEnumeration implements Enumeration
	{
		Set set;
		Iterator iterator;
		Enumeration enumeration;
		Object next = null;

		/**
		 * @param aSet
		 * @param enume
		 */
		CcResourceBundleEnumeration(Set aSet, Enumeration enume)
		{
			set = aSet;
			iterator = set.iterator();
			enumeration = enume;
		}

		/**
		 * hasMoreElements.
		 * 
		 * @see java.util.Enumeration#hasMoreElements()
		 */
		public boolean hasMoreElements()
		{
			// next caches one pending element, so repeated hasMoreElements calls do not advance; a
			// null key would end the enumeration.
			if (next == null)
			{
				if (iterator.hasNext())
				{
					next = iterator.next();
				}
				else
				{
					if (enumeration != null)
					{
						while ((next == null) && (enumeration.hasMoreElements()))
						{
							next = enumeration.nextElement();
							// Parent keys that this bundle also defines are skipped so each key
							// appears once.
							if (set.contains(next))
								next = null;
						}
					}
				}
			}
			return next != null;
		}

		/**
		 * nextElement.
		 * 
		 * @see java.util.Enumeration#nextElement()
		 */
		public Object nextElement()
		{
			if (hasMoreElements())
			{
				Object nextElement = next;
				next = null;
				return nextElement;
			}
			else
			{
				throw new NoSuchElementException();
			}
		}
	}
	
	
	/**
	 * Only String-to-String entries are collected, sorted by key, as the source for NLS
	 * translation files.
	 */
	public TreeMap getNlsRelevantEntrysForCheck() throws Exception
	{
		TreeMap tmRet = new TreeMap();
		Object[][] contents = getContents();
		for (int i = 0; i < contents.length; i++)
		{
			if ((contents[i][0] instanceof String) && (contents[i][1] instanceof String))
			{

				tmRet.put(contents[i][0], new CcResourceBundleEntry(
						(String) contents[i][0], (String) contents[i][1], null));
			}
		}
		return tmRet;
	}

	/**
	 * getContents Gets the contents of the resource bundle as a by a list of key value tuples: Object[][] where index 0
	 * is for keys and index 1 is for the values Strings may be of different type
	 */
	protected abstract Object[][] getContents();

	/**
	 * loadLookup.
	 */
	private synchronized void loadLookup()
	{
		if (lookup != null)
			return;
		// Every key must be a String and no key or value may be null, otherwise the whole load
		// fails with an exception.
		Object[][] contents = getContents();
		Map tempLookup = new HashMap(contents.length);
		for (int i = 0; i < contents.length; i++)
		{
			String key = (String) contents[i][0];
			Object value = contents[i][1];
			if ((key == null) || (value == null))
			{
				throw new NullPointerException();
			}
			if (value instanceof EsComponentFactory)
			{
				((EsComponentFactory) value).setResourceBundle(this);
			}
			tempLookup.put(key, value);
		}
		// Entries from the binary file replace getContents() entries with the same key.
		Map hm = loadBinaryFile();
		if (hm != null) 
			tempLookup.putAll(hm);
		
		// Assigned last so other threads never see a partially filled map.
		lookup = tempLookup;
		
	}
	
	
	
	/**
	 * @param arr
	 * @return
	 */
	public static String toString(String[] arr)
	{
		// Inverse of the array parsing in checkObject: {"a;b", null} becomes "[a/;b;NULL]".
		StringBuffer sBuf = new StringBuffer("[");
		for (int ii = 0; ii < arr.length; ii++)
		{
			if (ii != 0)
			{
				sBuf.append(SPLIT);
			}

			if (arr[ii]==null)
				sBuf.append("NULL");
			else
				sBuf.append(StringUtil.substString(arr[ii], new String[] { new String(new char[] { SPLIT }) }, new String[] { "/" + SPLIT }));
		}
		sBuf.append(']');		

		return sBuf.toString();
	}
	
	/**
	 * isMessageFormatPattern.
	 * 
	 * @param ppIn
	 * @return
	 */
	private boolean isMessageFormatPattern(String ppIn)
	{
		// check
		// [{][0-9]+[^{]*[}]+
		  Matcher m = Pattern.compile(".*[{][0-9]+[^{]*[}]+.*",Pattern.MULTILINE).matcher(ppIn);
			   
		return m.find();
	}

	/**
	 * checkObject.
	 * 
	 * @param key
	 * @param object
	 * @return
	 */
	public Object checkObject(Object key, Object object)
	{
		Object obj = object;
		// check for patterns and quotation tags
		if ((obj != null) && (obj instanceof String))
		{
			String ppIn = (String) obj;
			// Only MessageFormat patterns are rewritten so that lone apostrophes survive
			// formatting: "don't {0}" becomes "don''t {0}", while "''" and "'{'" stay as they are.
			if (isMessageFormatPattern(ppIn))
			{
				StringBuffer ppOut = new StringBuffer();
				final String DOUBLE_QUOTE = "''";
				final String apos = "'"; // ascii single quote="'"
				int len = ppIn.length();
				for (int i = 0; i < len; i++)
				{
					char ch = ppIn.charAt(i);
					if (ch == '\'') // '
					{
						if (i < len - 1 && ppIn.charAt(i + 1) == '\'') // '
						{ // ... then quote is doubled
							ppOut.append(DOUBLE_QUOTE);
							// skip duplicate character
							i++;
						}
						else if (i < len - 2
								&& (ppIn.charAt(i + 1) == '{' || ppIn.charAt(i + 1) == '}')
								&& ppIn.charAt(i + 2) == '\'')
						{
							// Single quotes start quoted literal strings. The
							// literal string is terminated by a closing single
							// quote
							ppOut.append(apos).append(ppIn.charAt(i + 1))
									.append(apos);
							// skip duplicate character
							i = i + 2;
						}
						else
						{ // problem
							// A single apostrophe that is neither doubled nor quoting a brace is
							// doubled into a literal apostrophe.
							ppOut.append(DOUBLE_QUOTE);
						}
					}
					else
					{
						ppOut.append(ch);
					}
				}
				obj = ppOut.toString();
			}
				
				int ixPos;
			
			if ((obj != null) && (obj instanceof String))
			{
				ixPos = ((String) obj).length();
				String sWert = (String) obj;
				// "[a;b;c]" is split into a String array, "/;" escapes the separator
				if (ixPos > 1 && 
						sWert.charAt(0) == '['
						&& sWert.charAt(ixPos - 1) == ']')
				{
					int ixStart = 1;
					int nextIx = 0;
					List lstTemp = new ArrayList();
					StringBuffer sBuf = new StringBuffer("");
					do
					{
						// An escape is recognised only by the character right before the
						// separator, so "/;" yields ";" and the "/" is dropped.
						nextIx = sWert.indexOf(SPLIT, ixStart);
						if (nextIx != -1)
						{
							if (sWert.charAt(nextIx - 1) != '/')
							{
								sBuf.append(sWert.substring(ixStart, nextIx));
								String s2 = sBuf.toString();
								// The literal token "NULL" becomes a null element, matching
								// toString(String[]).
								lstTemp.add(s2.equals("NULL")?null:s2);
								sBuf = new StringBuffer();
							}
							else
							{
								sBuf.append(sWert.substring(ixStart, nextIx - 1)).append(SPLIT);
							}
							ixStart = nextIx + 1;

						}
					}
					while (nextIx != -1);
					// The final token runs up to the closing "]"; "[]" yields one empty string.
					sBuf.append(sWert.substring(ixStart, ixPos - 1));
					String s2 = sBuf.toString();
					lstTemp.add(s2.equals("NULL")?null:s2);
					String[] ary = (String[]) lstTemp.toArray(new String[lstTemp.size()]);

					obj = ary;

				}
			}
		}
		return obj; 
	}
	
	
	
/**
 * loadBinaryFile.  return null if not found
 * @return
 */
	public Map loadBinaryFile()
	{
	try
	{
		String mName = this.getClass().getName();
	
	
		String lang = CcNlsResourceManager.getCurrentLanguage();
		if (lang == null)
		{
			try
			{
				lang = System.getProperty("user.language");
			}
			catch (Exception ex)
			{
				// no exception handling
			}
		}

		if ((lang != null) &&  (! lang.equals("en"))  && (!mName.endsWith("_" + lang)) )
		{
			mName = mName + '_' + lang;
		}
		mName = mName + ".res";
		
		
		InputStream is = this.getClass().getResourceAsStream("/" + mName);
		if (is == null)
			return null;
		
	
		try
		{
			return loadBinaryFile(is);
		}
		catch (Exception ie)
		{
			GenLog.dumpException(ie);
			return null;
		}
	}
	catch (Exception ex)
	{
		GenLog.dumpException(ex);
		return null;
	}
	
	}

	/**
	 * Reads records until EOF: UTF key, type byte, then either nothing (TYPE_NULL), an int count
	 * followed by that many UTF strings with NULL_MASK meaning null, or one UTF string. A record
	 * cut off mid-way also ends reading and drops only that record.
	 */
	public static Map loadBinaryFile(InputStream is) throws IOException
	{
		Map<String, Object> map = new HashMap<String, Object>();
		DataInputStream dis = new DataInputStream(is);
		try
		{
			while (true)
			{
				// read line
				String key = dis.readUTF();
				byte type = dis.readByte();
				
				Object value;
				if (type == TYPE_NULL)
				{
					value = null;
				}
				else if (type == TYPE_STRINGARRAY)
				{
					int cnt = dis.readInt();
					int i=0;
					value = new String[cnt];
					while (i<cnt)
					{
						String s = dis.readUTF();
						((String[])value)[i] = s.equals(NULL_MASK)?null:s;
						i++;
					}
				}
				else
				{
					value = dis.readUTF();
				}
				map.put(key, value);

			}
		}
		catch (EOFException eof)
		{
			// we hit eof, simply ignore
		}
		return map;

	}

}
