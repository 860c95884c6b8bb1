package de.elbevia.ccuser2.comparator;

import de.elbevia.ccuser2.CcUser2RealmId;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.persistence.CcUser2RoleDAO;
import de.elbevia.ccuser2.persistence.CcUser2UserDAO;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * Various predefined comparators for comparing users and roles by their 
 * name or id.
 */
public class CcUser2Comparator
{

    /**
     * Sort ids accepted by the two factory methods below.
     */
    public static final int DONT_SORT=0;
    
    
    public static final int SORT_BY_ID=1;
    
    
    public static final int SORT_BY_NAME=2;
    

    /**
     * Returns the comparator for the role map keys, or null if not sorted.
     * 
     * @param theRoleMap the roles by their ids
     * @param theSortId  one of DONT_SORT, SORT_BY_ID, SORT_BY_NAME
     * @return the comparator or null
     */
	public static Comparator<String> getSortedRoleMapComparator(
		Map <String,CcUser2RoleDAO> theRoleMap,
	    int theSortId)
	{

		// DONT_SORT and unknown ids both yield null, which callers must handle.
		switch (theSortId) {
	        case DONT_SORT:
	        	return null;
			case SORT_BY_ID:
				return CcUser2Comparator.getSortedByIdComparator();
			case SORT_BY_NAME:
				return new RoleMapSortedByNameComp(theRoleMap);
			default:
				return null;
		}
	}

	
	/**
	 * Returns the comparator for the user map keys; sorts by name by default.
	 * 
	 * @param theUserMap the users by their ids
	 * @param theSortId  one of SORT_BY_ID, SORT_BY_NAME
	 * @return the comparator
	 */
	public static Comparator<String> getSortedUserMapComparator(
		Map <String,CcUser2UserDAO> theUserMap, 
		int theSortId)
	{

		switch (theSortId) {
			case SORT_BY_ID:
				return getSortedByIdComparator();
			case SORT_BY_NAME:
				return new UserMapSortedByNameComp(theUserMap);
			// Unknown ids fall back to name order for users, unlike roles, which get null.
			default:
				return new UserMapSortedByNameComp(theUserMap);
		}

	}
	  
	 
	
	/**
	 * Compares ids by the key of their realm id.
	 *  
	 * @return Comparator The completed comparator.
	 * 
	 */
	static public Comparator<String> getSortedByIdComparator() {
		
		return new Comparator<String>() {
           
        	public int compare(String theKeyStr1, String theKeyStr2) {

                // A null key sorts before anything else.
                if      (theKeyStr1 == null) return -1;
                else if (theKeyStr2 == null) return  1;
                else if (theKeyStr1.equals(theKeyStr2)) return 0;
                
               	CcUser2RealmId k1 = null;
            	try {
            		// An id that cannot be parsed leaves k1 or k2 null. The later getKey call then
            		// throws NullPointerException, which is caught and gives -1.
            		k1 = new CcUser2RealmId(theKeyStr1);
				} catch (CcUser2InvalidIdException | CcUser2IllegalArgumentException ex) {
					ex.printStackTrace();
				}

            	CcUser2RealmId k2 = null;
            	try {
            		k2 = new CcUser2RealmId(theKeyStr2);
				} catch (CcUser2InvalidIdException | CcUser2IllegalArgumentException ex) {
					ex.printStackTrace();
				}

            	try {
					// Realm keys are compared with a Collator for the default locale, fetched on
					// every compare call.
					return Collator.getInstance(Locale.getDefault()).compare(k1.getKey(),k2.getKey());
				} catch (NullPointerException ex) {
					ex.printStackTrace();
					return -1;
				}
        	}
		};

	}

	
	
	
	
    /**
     * The default user comparator, that orders by user names.
     * Equal names never compare as equal.
     *
     */
    static class UserMapSortedByNameComp implements Comparator<String> {
        Map<String,CcUser2UserDAO> base;

        UserMapSortedByNameComp(Map<String,CcUser2UserDAO> theMap) {
        	super();
            base = theMap;
        }
        
        
        public int compare(String theId1, String theId2) {
        	
        	if (theId1 == null) return -1;
        	else if (theId2 == null) return 1;

        	// An id absent from the map makes get return null, and this line throws
        	// NullPointerException.
        	String name1 = base.get(theId1).getName();
        	String name2 = base.get(theId2).getName();

        	int result = Collator.getInstance(Locale.getDefault()).compare(name1,name2);

            // Ties return -1, so different ids with the same name never collapse into one key of a
            // sorted map.
            if (result==0 ) return -1;
            else   	        return result;

        }
    }

  
    /**
     * The default role comparator, that orders by role names.
     * Equal names never compare as equal.
     *
     */
    static class RoleMapSortedByNameComp implements Comparator<String> {
        Map<String,CcUser2RoleDAO> base;

        RoleMapSortedByNameComp(Map<String,CcUser2RoleDAO> theMap) {
        	super();
            base = theMap;
        }
        
        
        /**
         * Same rules as the user comparator: nulls first, name order by default-locale Collator,
         * and ties give -1.
         */
        public int compare(String theId1, String theId2) {
        	
        	if (theId1 == null) return -1;
        	else if (theId2 == null) return 1;

        	String name1 = base.get(theId1).getName();
        	String name2 = base.get(theId2).getName();

        	int result = Collator.getInstance(Locale.getDefault()).compare(name1,name2);

            if (result==0 ) return -1;
            else   	        return result;

        }
    }

}
