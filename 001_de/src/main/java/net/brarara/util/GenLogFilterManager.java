/*
 * Loads numbered filters and a minimum level from properties, then decides for each log entry
 * whether it is filtered in. Entries below the level always pass. For all other entries the
 * GenLogFilter list applies, and an exclude hit beats everything.
 */
package net.brarara.util;

import java.util.ArrayList;
import java.util.Properties;

public class GenLogFilterManager
  {
    private ArrayList filters = new ArrayList();
    private int filterLevel = GenLogExt.PRIO_DEBUG;
    
    public GenLogFilterManager(Properties p) {     
      loadFiltersFromProperties(p);    
    }
    
    public void addFilter(GenLogFilter f) {filters.add(f);}
    public void removeFilter(GenLogFilter f) {filters.remove(f);}
    
    private void loadFiltersFromProperties(Properties p) {
      setupFilterLevel(p);
      int index = 0;
      GenLogFilter f = null;
      // Reads ClassFilter.0, ClassFilter.1, ... and stops at the first index with no valid filter,
      // so a gap or a bad entry hides all later ones.
      while(true) {
        f = GenLogFilter.getFilterFromProperties(p, index);
        if(f==null) break;
        addFilter(f);
        index++;       
      }
    }
    
    private void setupFilterLevel(Properties p) {
      filterLevel = GenLogExt.PRIO_DEBUG;
      if(p==null) return;
      String v = p.getProperty("FilterLevel", "DEBUG");
      // Unknown values keep DEBUG, and ALL sets 0 so that every level goes through the filters.
      // Values match by case-sensitive prefix.
      if(v.startsWith("ERROR")) filterLevel = GenLogExt.PRIO_ERROR;
      else if(v.startsWith("WARNING")) filterLevel = GenLogExt.PRIO_WARN;
      else if(v.startsWith("INFO")) filterLevel = GenLogExt.PRIO_INFO;
      else if(v.startsWith("ALL")) filterLevel = 0;
    }
    
    public boolean hasFilters() {return filters.size()>0;}
    
    public boolean doFilter(int level, String text, String caller) {
      if(level<filterLevel) return true;
      if(!hasFilters()) return true;
      GenLogFilter f = null;
      
      // A matching exclude filter filters the text out. Otherwise the text is
      // filtered in if an include filter matches or if there is no include filter.
      
      boolean result = false;
      boolean ignoreResult = false; // used to "sum" the filter result
      boolean hasFilterIn=false;
      for(int i=0; i<filters.size(); i++) {
        f = (GenLogFilter)filters.get(i);
        hasFilterIn |= f.getMode()==GenLogFilter.MODE_INCLUDE;
        // Once an include filter has hit, further include filters are skipped, but exclude filters
        // are still tested.
        if(result && f.getMode()==  GenLogFilter.MODE_INCLUDE) continue;
        boolean resultThis = f.doFilter(text, caller);   
        if(!resultThis) continue;
        if(f.getMode()== GenLogFilter.MODE_EXCLUDE) return false;
        else result = resultThis;
      }
      // With no include filter at all, the text passes unless an exclude filter matched. For
      // example, a single exclude filter that does not match gives true.
      ignoreResult |= !hasFilterIn;
      result |= ignoreResult;
      return result;
    }
    
  }
