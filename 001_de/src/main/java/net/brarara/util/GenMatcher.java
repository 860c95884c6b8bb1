package net.brarara.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 *  A simple matcher using a {@link GenMatcherDefinition}.
 *  See {@link #doMatch(Collection)} and {@link #doMatch(Object)}
 */

public class GenMatcher 
  {
    
    private GenMatcherDefinition matcherDefinition = null;
    private GenMatcherMemberMatcher[] memberMatchers = null;
    private Object[] matchValues = null;
    private boolean allMustMatch=false;
    
    private GenMatcher() {super();}
    
    public GenMatcher(GenMatcherDefinition matcherDefinition) {
      super();
      // A null definition is rejected at construction.
      if(matcherDefinition==null) throw new NullPointerException("GenMatcherDefinition null allowed"); 
      this.matcherDefinition=matcherDefinition;
      memberMatchers = this.matcherDefinition.createMemberMatcher();
      allMustMatch = this.matcherDefinition.allMustMatch;
    }
    
    /**
     * Matches the objects stored in col using the definition of matchers. Only the
     * objects matching are returned in a new collection. Ordering of the collection is
     * not guaranteed to be unchanged in the return collection. If the passed collection is
     * null, the returned collection is empty.
     * @param col Collection containing the objects to be mached
     * @return the new collection containing all objects that matched.
     */
    public Collection doMatch(Collection col) {   
      // A null collection yields an empty list, never null.
      ArrayList returnList = new ArrayList(col!=null?col.size():0);
      if(col!=null) {
        Iterator it = col.iterator();
        while(it.hasNext()) {Object o = it.next(); if(doMatch(o)) returnList.add(o);}
      }
      return returnList;
    }
    
    /**
     *  Returns weather the given object matched what the set of matchers define. 
     * @param m The object
     * @return true if the object matched. false if not.
     */
    public boolean doMatch(Object m) {     
      // Default is allMustMatch (also in case no matchers are defined)
      boolean result=allMustMatch;
      if(memberMatchers==null) return result;
      for(int i=0; i<memberMatchers.length; i++) {
        if(memberMatchers[i].matchObject(m)) {
          // Any-mode stops at the first match, all-mode at the first mismatch.
          if(!allMustMatch) {
            result = true;
            break;
          }
        }
        else {
          if(allMustMatch) {
            result = false;
            break;
          }
        }
      }
      return result;
    }
    
    
  }
