/*
 * Describes one log filter: a value matched as a prefix of the caller (class type) or as a
 * substring of the text (text type), with an include or exclude mode. doFilter only reports
 * whether the value hits; the caller decides from the mode what a hit means.
 */
package net.brarara.util;

import java.util.Properties;

public class GenLogFilter
  { 
    public static final int TYPE_CLASS=1;
    public static final int TYPE_TEXT=2;
    public static final int MODE_INCLUDE=1;
    public static final int MODE_EXCLUDE=2;
    
    private String mValue = null;
    private int mType = -1;
    private int mMode = -1;
    
    public GenLogFilter(String value, int type, int mode) throws IllegalArgumentException {
      if(value==null) throw new NullPointerException("Null for value not allowed");
      if(type<TYPE_CLASS || type>TYPE_TEXT) throw new IllegalArgumentException("Invalid type");
      if(mode<MODE_INCLUDE || mode>MODE_EXCLUDE) throw new IllegalArgumentException("Invalid mode");
      mValue=value;
      mType=type;
      mMode=mode;
    }
    
    public static GenLogFilter getFilterFromProperties(Properties p, int filterNr) {
      GenLogFilter f = null;
      try {
        String value = p.getProperty("ClassFilter."+filterNr+".Value");
        if(value==null || value.length()==0) return f;
        String type = p.getProperty("ClassFilter."+filterNr+".Type", "").trim().toUpperCase();
        String mode = p.getProperty("ClassFilter."+filterNr+".Mode", "").trim().toUpperCase();
        // A missing or unknown Type or Mode maps to 0, which the constructor rejects. The
        // exception is caught below, so the result is null; for example, Mode "SKIP" yields null.
        f = new GenLogFilter(value, type.equals("CLASS")?TYPE_CLASS:type.equals("TEXT")?TYPE_TEXT:0, mode.equals("EXCLUDE")?MODE_EXCLUDE:mode.equals("INCLUDE")?MODE_INCLUDE:0);
      }
      catch(Exception e) {f=null;}
      return f;
    }
    
    public boolean equals(GenLogFilter f) {
      if(f==null) return false;
      if(f.getValue().equals(mValue) && f.getType()==mType && f.getMode()==mMode) return true;
      else return false;
    }
    
    public boolean doFilter(String text, String caller) {  
      // Throws NullPointerException if the caller or text passed in is null.
      if(mType==TYPE_CLASS) return caller.startsWith(mValue);
      else return text.indexOf(mValue)>=0;
    }
    
    public int getMode() {return mMode;}
    public int getType() {return mType;}
    public String getValue() {return mValue;} 
    
  }
