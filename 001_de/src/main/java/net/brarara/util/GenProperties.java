package net.brarara.util;

import de.elbevia.base.CcEasyNormalize;
import de.elbevia.base.CcProfileManager;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

/** Gen_Properties</p>Diese Klasse wird zum laden und aufbereiten von Tabellen benutzt. 
 * Es wird zusaetzlich eine NLS Datei mit dem Sprachsuffix (System-Property user.language) geladen. 
 * z.B. Datei LANG wird geladen und falls dazu eine Datei <b>LANG_<i>language</i></b> z.B. LANG_de existiert, wird diese geladen
 */
public class GenProperties extends Properties {
	/** Wird bei jedem Zugriff auf eine Property aufgerufen, wenn ein Logger gesetzt ist. */
	public static interface PropertiesLogger{ void properyAccess(final String hostName, String key, String value);	};
	
	/**
	 * Both fields are set and cleared together in setLogger; a null logger also clears the ID.
	 */
	private PropertiesLogger logger=null;
	private String loggerID=null;

	/** true waehrend getProperty(key, defaultValue) den Logger selbst aufruft */
	private boolean is_inRecursion=false;

	/** Setzt den Logger fuer Property-Zugriffe; bei null wird er entfernt. */
	public synchronized void setLogger(final String hostName, final PropertiesLogger l){
		 if(l!=null){
				this.logger=l;
			 	// Without a host name the class name identifies this instance to the logger.
			 	this.loggerID = hostName!=null ? hostName : getClass().getName();
		 }
		else{ this.logger=null; this. loggerID = null;}
	}

		public GenProperties() {
			super();
		}

		public GenProperties(Properties defaults) {
			super(defaults);
		}

		/**
		 * Laedt die Datei und uebernimmt zusaetzlich die Werte der sprachabhaengigen Datei.
		 */
		public void loadWithNlsMerge(final String path) throws IOException{	
			final File file = new File(path);
			if(GenLog.isTracelevel(3))
				GenLog.dumpInfoMessage("GenProperties.loadWithNlsMerge1: "+file.getAbsolutePath());
			// The base file is loaded first; putAll afterwards lets language entries override base
			// keys with the same name.
			CcProfileManager.loadProperties(this, path);
			
			final String filename = file.getName();
      final String filePathwithoutName;
      final String basisfileName;
      final String extension;
      filePathwithoutName = getFilePathwithoutName(file.getPath());
      basisfileName = getFileName(filename);
      extension = getFileExtension(filename);	
      // Example: "conf/LANG.properties" with user.language "de" gives "conf/LANG_de.properties".
      // For a name without a dot, getFileExtension returns an empty string, so "LANG" gives
      // "LANG_de".
      final String newFileName = filePathwithoutName+basisfileName+getLanguage()+extension;
      final File newFile = new File(newFileName);
      if(newFile.exists()){
				if(GenLog.isTracelevel(3))
					GenLog.dumpInfoMessage("GenProperties.loadWithNlsMerge2: "+newFile.getAbsolutePath());
				final GenProperties pnls = new GenProperties();
				CcProfileManager.loadProperties(pnls, newFileName);
				putAll(pnls);
      }
      else{
  			// If there is no file on disk, the language file is also tried through the profile
  			// manager's stream; a missing stream leaves pnls empty, so putAll changes nothing.
  			final GenProperties pnls = new GenProperties();
  			final InputStream instream = CcProfileManager.getInputStream(newFileName);
  			if(instream!=null){
  				try{
  					pnls.load(instream);}
  				finally{instream.close();}
  			}
  			putAll(pnls);
      }
		}
		  
  /**
	 * Laedt die sprachabhaengige Datei, falls sie nicht geoeffnet werden kann die Basisdatei.
	 */
	public void load(final String path) throws IOException{		
		FileInputStream insFile = null;
		final File file = new File(path);
		final String filename = file.getName();
		String basisfileName;
		String extension;

		basisfileName = getFileName(filename);
		extension = getFileExtension(filename);

		basisfileName =
			getFilePathwithoutName(file.getPath())
				+ basisfileName
				+ getLanguage()
				+ extension;
		// Tries the language-specific file first and falls back to the base file. If the fallback
		// fails too, its FileNotFoundException reaches the caller.
		try {
			insFile = new FileInputStream(basisfileName);
		} catch (Exception ex) {
			basisfileName = getFilePathwithoutName(file.getPath());
			basisfileName += getFileName(filename) +extension;
			insFile = new FileInputStream(basisfileName);
		}
		// The stream is closed after loading.
		if(insFile!=null) {
			try { load(insFile); }
			finally { insFile.close(); }
		}
	}

	public void loadFromFile(File file) throws Exception{
		InputStream is = null;	
		try{
			if(file == null) throw new NullPointerException("file is null!");
			is = new FileInputStream(file);
			load(is);
		}
		catch(Exception ex){
			GenLog.dumpException(ex);
			throw ex;
		}
		finally{
			if(is != null){
				is.close();
			}
		}
	}
	
	public void storeToFile(File file) throws Exception{
		OutputStream os = null;
		try{
			if(file == null) throw new NullPointerException("file is null!");
			// Writes to a ".tmp" sibling first so the target is only replaced after a complete
			// store; between delete and rename, neither the old nor the new file exists under the
			// target name.
			final File tempFile = new File(file.getCanonicalPath()+".tmp"); 
			os = new FileOutputStream(tempFile);
			store(os, null);
			// The stream must be closed before renaming; setting it to null stops the finally
			// block from closing it a second time.
			os.close(); os = null;
			if(file.exists()){
				if(!file.delete()){
					throw new IOException("cannot delete File: "+file.getAbsolutePath());
				}
			}
			if(!tempFile.renameTo(file)){
				throw new IOException("cannot rename File: "+
					tempFile.getAbsolutePath()+" to "+file.getAbsolutePath());
			}
		}
		catch(Exception ex){
			GenLog.dumpException(ex);
			throw ex;
		}
		finally{
			if(os != null){
				os.close();
			}
		}
	}
	
	private String getLanguage() {
		// Empty language or none at all still yields "_" plus "null" or "", so the language file
		// name is always built.
		return "_" + System.getProperty("user.language");
	}

	private String getFileExtension(final String filename) {
		String extension = filename;

		if (filename != null) {
			final int pos = filename.lastIndexOf('.');

			if (pos >= 0)
				extension = filename.substring(pos, filename.length());
			else
				extension = "";
		}
		return extension;
	}

	private String getFilePathwithoutName(final String filename) {
		String path = filename;

		if (filename != null) {
			// File.separator is used, so on Windows a path written with '/' has no directory part
			// found here and an empty directory part is returned.
			final int pos = filename.lastIndexOf(File.separator);

			if (pos >= 0)
				path = filename.substring(0, pos + 1);
			else
				path = "";
		}
		return path;
	}

	public static final String getFileName(final String filename) {
		String name = filename;

		if (filename != null) {
			final int pos = filename.lastIndexOf('.');

			if (pos >= 0)
				name = filename.substring(0, pos);
		}
		return name;
	}

	/**
	 * Liefert den Wert des <code>Key's</code>.
	 */
	public int getInt(final String KeyName) throws Exception {
		String Value = null;
		int Ret = 0;

		try {
			// A missing key makes trim() throw NullPointerException, which is reported as an
			// invalid integer with value=null.
			Value = getProperty(KeyName).trim();
			Ret = Integer.parseInt(Value);
		} catch (Exception ex) {
			throw new Exception(
				"No valid integer in parameter "
					+ KeyName
					+ " value="
					+ Value);
		}
		return Ret;
	}

	/**
	 * Liefert den Wert des <code>Key's</code>, innerhalb der angegebenen
	 * Grenzen (einschließlich). Andernfalls wird eine Exception geworfen.
	 */
	public int getInt(final String KeyName, final int MinVal, final int MaxVal)
		throws Exception {
		String Value = null;
		int Ret = 0;

		try {
			Value = getProperty(KeyName).trim();
			Ret = Integer.parseInt(Value);
			// Both bounds are inclusive; an out-of-range value is rejected through the same catch
			// and message as a parse error.
			if ((Ret > MaxVal) || (Ret < MinVal))
				throw new NumberFormatException();
		} catch (Exception ex) {
			throw new Exception(
				"No valid integer in parameter "
					+ KeyName
					+ " value="
					+ Value);
		}
		return Ret;
	}

  /**
   * Liefert true/false wenn 'true'/1 bzw. 'false'/0
   * @param KeyName String
   * @param Default boolean
   * @return boolean
   */
  public boolean getOptionalBoolean(final String KeyName, final boolean Default) {
		try {
			final String Value = getProperty(KeyName).trim();
			// Any other text, or a missing key, gives the default rather than an error.
			return Value.equalsIgnoreCase("true") || Value.equalsIgnoreCase("1") ? true
					: Value.equalsIgnoreCase("false") || Value.equalsIgnoreCase("0") ? false
							: Default;
		}
    catch (final Exception ex) {return Default;}
  }

	/**
	 * Liefert den Wert des <code>Key's</code> als int Dieser wird zurückgegeben,
	 * wenn der Parameter nicht existiert oder der Wert kein int enthaelt.
	 */
	public int getOptionalInt(final String KeyName, final int Default) {
		try {
			final String Value = getProperty(KeyName).trim();
			return Integer.parseInt(Value);
		} catch (final Exception ex) {return Default;}
	}

  /**
   * Liefert den Wert des <code>Key's</code> als long Dieser wird zurückgegeben,
   * wenn der Parameter nicht existiert oder der Wert kein long enthaelt.
   */
  public long getOptionalLong(final String KeyName, final long Default) {
    try {
      final String Value = getProperty(KeyName).trim();
      return Long.parseLong(Value);
    } catch (final Exception ex) {return Default;}
  }

  /**
   * Liefert den Wert des <code>Key's</code> als double Dieser wird zurückgegeben,
   * wenn der Parameter nicht existiert oder der Wert kein double enthaelt.
   */
  public double getOptionalDouble(String KeyName, final double Default) {
    try {
      final String Value = getProperty(KeyName).trim();
      return Double.parseDouble(Value);
    } catch (final Exception ex) {return Default;}
  }
	  
	public int[] getOptionalIntArray(String KeyName, final int[] dflt){
	try{
		String Value = getProperty(KeyName).trim();
		
		ArrayList result = new ArrayList();
		StringTokenizer p = new StringTokenizer(Value,  ";", false);

		while (p.hasMoreTokens()) {
			String s = p.nextToken().trim();
			if (s.length() > 0) result.add(s);
		}
		// Present but holding only separators or blanks gives null, not dflt; dflt is returned
		// only for a missing key or a parse failure.
		if (result.size() <= 0) return null;
			return getIntArrayfromArrayList(result);
		}
		catch(Exception e){return dflt;}			
	}

	/** Liefert den Wert des <code>Key's</code> als int[]; die Werte sind durch ';' getrennt.
	 * @param keyName String
	 * @return int[]
	 * @throws Exception
	 */
  public int[] getIntArray(final String keyName) throws Exception {
    String Value = null;
    try {
      Value = getProperty(keyName);
      final ArrayList result = new ArrayList();
      final StringTokenizer p = new StringTokenizer(Value, ";", false);
      while (p.hasMoreTokens()) {
    	  final String s = p.nextToken().trim();
        if (s.length() > 0)
          result.add(s);
      }
      // Same rule as the optional variant: a value with no non-empty parts gives null instead of
      // throwing.
      if (result.size() <= 0)
        return null;
      return getIntArrayfromArrayList(result);
    }
    catch (final Exception ex) {
      throw new Exception("No valid string array in parameter " + keyName +
                          " value=" + Value);
    }
  }
	  
	private int[] getIntArrayfromArrayList(ArrayList l){
		String s[]=new String[l.size()];
		int out[]=new int[l.size()];
		
		// The null check comes after l.size() has been called already, so it never protects
		// anything here.
		if(l!=null){
			String i[]=(String[])l.toArray(s);
			for(int j=0;j<i.length;j++){
				out[j]=Integer.parseInt(i[j]);
			}
		}
		return out;
	}

	/**
	 * Liefert den Wert des <code>Key's</code> als int Dieser wird zurückgegeben,
	 * wenn der Parameter nicht existiert, den Wert kein int enthaelt bzw. 
	 * kleiner als MinVal oder groesser als MaxVal ist.
	 */
	public int getOptionalInt(
		final String KeyName,
		final int Default,
		final int MinVal,
		final int MaxVal) {
		int Ret = 0;

		try {
			String Value = getProperty(KeyName).trim();
			Ret = Integer.parseInt(Value);
			if ((Ret > MaxVal) || (Ret < MinVal))
				throw new NumberFormatException();
		} catch (Exception ex) {
			return Default;
		}
		return Ret;
	}
	/**
	 * Liefert den Wert des <code>Key's</code>.
	 */
	public String getOptionalString(final String KeyName, final  String Default) {
		try {
			// A present value is trimmed; an empty string stays empty and is not replaced by the
			// default.
			String Value = getProperty(KeyName).trim();
			return Value;
		} catch (Exception ex) {
			return Default;
		}
	}

	public String getString(final String keyName) throws Exception {
		String Value = null;
		try {
			Value = getProperty(keyName);
			return Value.trim();
		} catch (Exception ex) {
			throw new Exception(
				"No valid string in parameter "
					+ keyName
					+ " value="
					+ Value); 
		}
	}

	/**
	 * Liefert den Wert des <code>Key's</code> als String[]; die Werte sind durch ';' getrennt,
	 * leere Werte werden ausgelassen.
	 */
	public String[] getStringArray(final String keyName) throws Exception {
		String Value = null;
		try {
			Value = getProperty(keyName);
			ArrayList result = new ArrayList();
			StringTokenizer p = new StringTokenizer(Value, ";", false);
			while (p.hasMoreTokens()) {
				String s = p.nextToken().trim();
				if (s.length() > 0) {
					result.add(s);
				}
			}
			// Returns null instead of an empty array; getOptionalStringArray passes that null
			// through instead of the default.
			if (result.size() <= 0) {
				return null;
			}
			return (String[]) result.toArray(new String[result.size()]);
		} catch (Exception ex) {
			throw new Exception(
				"No valid string array in parameter "
					+ keyName
					+ " value="
					+ Value);
		}
	}

	/**
	 * Liefert den Wert des <code>Key's</code> als String[].
	 * Ist kein gueltiger Wert gesetzt so wird der default String[] zurückgeliefert.
	 */
	public String[] getOptionalStringArray(
		final String keyName,
		final String[] defaultValue) {
		try {
			return getStringArray(keyName);
		} catch (Exception ex) {
			return defaultValue;
		}
	}
	/**
	 * Durchsucht alle keys nach Elementen einer Liste aus Strings. Die Keys
	 * enthalten eine Zahl, die fortlaufend inkrementiert
	 * ist. ( z.B. abc.1.def="hallo welt") Rueckgabe sind alle Werte der gesuchten
	 * Listenelemente in einem Array
	 * @param stringPrepend String
	 * @param stringAppend String
	 * @param Abbruch int Anzahl Luecken nach dem die Schleife abbricht.
	 * @return String[]
	 */
	public String[] getStringArrayFromList(final String stringPrepend,
															   final String stringAppend,final int Abbruch) {
		  final ArrayList ret = new ArrayList();
		  int abbruchstoleranz = 0;

		  // Indices start at 1 here but at 0 in the two-argument overload. After Abbruch
		  // consecutive missing indices the loop stops, so Abbruch 0 or 1 stops at the first gap.
		  // Example: entries 1, 2 and 4 with Abbruch 2 collect all three.
		  for (int i=1; i <=
		       Integer.MAX_VALUE; i++) {
		    String str = getProperty(stringPrepend + "." + i + "." + stringAppend);
		    if (str != null) {
		      abbruchstoleranz = 0;
		      ret.add(str);
		    }
		    else {
		      abbruchstoleranz++;
		      if (abbruchstoleranz>=Abbruch) break;
		    }
		  }
		  return (String[])ret.toArray(new String[ret.size()]);
	}
		/**
		 * Durchsucht alle keys nach Elementen einer Liste aus Strings. Die Keys
		 * enden mit einer Zahl, die fortlaufend inkrementiert
		 * ist. ( z.B. abc.1="hallo welt") Rueckgabe sind alle Werte der gesuchten
		 * Listenelemente in einem Array
		 * @param stringPrepend String
		 * @param Abbruch int Anzahl Luecken nach dem die Schleife abbricht.
		 * @return String[]
		 */
		public String[] getStringArrayFromList(final String stringPrepend, final int Abbruch) {
			  final ArrayList ret = new ArrayList();
			  int abbruchstoleranz = 0;

			  for (int i=0; i <=
			       Integer.MAX_VALUE; i++) {
			    String str = getProperty(stringPrepend + "." + i);
			    if (str != null) {
			      abbruchstoleranz = 0;
			      ret.add(str);
			    }
			    else {
			      abbruchstoleranz++;
			      if (abbruchstoleranz>=Abbruch) break;
			    }
			  }
			  return (String[])ret.toArray(new String[ret.size()]);
		}
	public IntIntervall getIntIntervall(final String keyName) throws Exception{
		String Value = null;
		try{
			Value = getProperty(keyName);
			return getIntIntervallfromString(Value);
		}
		catch(Exception e){
			throw new Exception(
			"Error in integer intervall in parameter "
					+ keyName
					+ " value="
					+ Value);	
		}
	}
			
  public IntIntervall getIntIntervallfromString(String s) throws Exception{
     try{
 	       // "-" is the only delimiter, so negative bounds cannot be written: "-5-3" splits into
 	       // "5" and "3".
 	       StringTokenizer tokenizer = new StringTokenizer(s, "-", false);
         int state = 0;
         int erstes = 0;
         int zweites =0;
         while (tokenizer.hasMoreTokens()) {
             switch (++state) {
                 case 1:
                   erstes = getIntfromString(tokenizer.nextToken());
                   break;
                 case 2:
                   zweites = getIntfromString(tokenizer.nextToken());
                   break;
                 default:
                   throw new Exception("Invalid int interval " + s);
               }
         }
         // A single number is treated as a one-point interval, e.g. "7" gives 7..7; more than two
         // parts are rejected.
         if(state==1) zweites=erstes;
         return new IntIntervall(erstes,zweites);
  			}
  	catch(Exception e){
  		throw new Exception("Invalid int interval " + s);	
  	}
  }
      
  private int getIntfromString(String s){
    s = s.trim();
    // Drops one trailing ';' so a value such as "3;" still parses.
    if( s.endsWith(";"))
      s=s.substring(0,s.length()-1);
    return Integer.parseInt(s.trim()); 
  }

  			
	public IntIntervall[] getIntIntervallArray(final String keyName) throws Exception {
		String Value = null;
		try {
			Value = getProperty(keyName);
			ArrayList result = new ArrayList();
			StringTokenizer p = new StringTokenizer(Value, ";", false);
			while (p.hasMoreTokens()) {
				String s = p.nextToken().trim();
				if (s.length() > 0) {
					result.add(getIntIntervallfromString(s));
				}
			}
			// Unlike getIntArray, an empty list throws here instead of returning null.
			if (result.size() <= 0) throw new Exception("No values");
			return (IntIntervall[]) result.toArray(new IntIntervall[result.size()]);
		} catch (Exception ex) {
			throw new Exception(
				"Error in values in parameter "
					+ keyName
					+ " value="
					+ Value);
		}
	}
			
	public Color getColor(String key,Color _default){
		String s = getProperty(key);
		
		if(s!=null)
		{
			try {
				// Read as hexadecimal RGB, e.g. "FF0000" gives red; bits above 24 are ignored by
				// Color(int).
				int i = Integer.parseInt(s, 16);
				return new Color(i);
			}catch(Exception e){
				if(GenLog.isTracelevel(4))GenLog.dumpException(e);
				else GenLog.dumpExceptionError("GenProperties.getColor",e);
			}
			
		}
		return _default;
	}
	
	public String getProperty(final String key, final String defaultValue)
	{
		String retVal;
		if(logger != null)
		{
			// The flag tells the one-argument getProperty, if Properties delegates to it, not to
			// log a second time. Locking this keeps the flag from being seen by another thread's
			// lookup.
			synchronized(this){ 
				try{ is_inRecursion=true;
					retVal = super.getProperty(key, defaultValue);
					// The logger is checked again because setLogger may have cleared it since the
					// unlocked check.
					if(logger!=null) logger.properyAccess(loggerID,key,retVal);
				}finally{ is_inRecursion=false;}
			}
	}
		else{ retVal = super.getProperty(key, defaultValue);}
		return retVal;
	}

	public String getProperty(final String key) {
		String retVal;
		if(logger != null)
			{ 
				synchronized(this){ 
					retVal = super.getProperty(key);
					if(!is_inRecursion && logger!=null) logger.properyAccess(loggerID,key,retVal);
			}
		}
			else{ retVal = super.getProperty(key);}

			if(GenLog.isTracelevel(4))
				GenLog.dumpDebugMessage("GenProperties.getProperty: Key="+key+" value="+retVal);
			return retVal;
	}				

	/** gibt es diesen Schluessel schon ?
	 */
	public boolean keyExists(String key)
	{
		// Bypasses the logger and trace output.
		return super.getProperty(key)!=null;
	}

	/** Fasst die Schluessel der Form prefix.Nummer.name nach Nummer sortiert zusammen.
	 * @param stringPrepend Praefix der Schluessel
	 * @return je Nummer eine Map von name auf Wert
	 */
	public Collection getMapArrayFromList(final String stringPrepend) {
	     // TreeMap orders the groups numerically by index; each inner LinkedHashMap keeps property
	     // enumeration order.
	     final Map /*<Integer,Map<String,String>>*/ ret = new TreeMap();
	      Map /*<String,String>*/ map;
	      for (Enumeration e = propertyNames();e.hasMoreElements();) {
	    	  final String key = (String)e.nextElement();
	    	  // Keys are expected as prefix.number.name, e.g. "col.2.width" with prefix "col"
	    	  // gives entry 2, name "width". Keys whose middle part is not a number, or that lack
	    	  // a second dot, are skipped silently by the empty catch.
	    	  if(!key.startsWith(stringPrepend)) continue;

	    	  try{
	    			int ip1=key.indexOf('.', stringPrepend.length());
	    			int ip2=key.indexOf('.', ip1+1);
	    			final Integer sortindex = new Integer(key.substring(ip1+1, ip2));
	    			if((map = (Map/*<String,String>*/)ret.get(sortindex))==null){
	    				map = new LinkedHashMap();
	    				ret.put(sortindex, map);
	    			}
	    			map.put(key.substring(ip2+1),getProperty(key));
	    	   }
	    	  catch(Exception E){
	    	  }
	      }	      
	      return ret.values();
	}

  /** return differently encoded passwords correctly
	 * @param key String: the key
	 * @param password String: default if the key does not exist
   * @return String the corresponding password
   */
  public String getPassword(String key, String password)
	{
  	String s = getProperty(key);
  	if(s==null) return password;
    // Only values framed by "<X" and ":]" go through CcEasyNormalize; any other value is returned
    // unchanged.
    if(s.startsWith("<X")&&s.endsWith(":]"))
    	password = CcEasyNormalize.doWork(s, false, 3);
    else
    	password=s; //plain text
    return password;
	}

	 
		  public class IntIntervall {
        private int von;
        private int bis;

        public IntIntervall(int von, int bis) {
          this.von = von;
          this.bis = bis;
          // Bounds are swapped when given in reverse, so von <= bis always holds and isInIntervall
          // works with both ends inclusive.
          if( von> bis ){
            this.von = bis;
            this.bis = von;
          }
        }
      
          public int getBis() {
          return bis;
        }
      
        public int getVon() {
          return von;
        }
        
        public boolean isInIntervall(int i){
          return (i>= getVon() && i<= getBis());
        }
      }
}
