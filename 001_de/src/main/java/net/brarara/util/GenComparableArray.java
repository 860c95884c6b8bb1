package net.brarara.util;

/**
 * This class can be used to combine several Comparables into one resulting Comparable.
 * This Comparable operates with an array of Comparables where the order of Comparables
 * in the array determines the evaluation order. The first one that does not evaluate
 * to 0 is the result of the compare.
 * This Comparable does work only with subclasses of Comparable that can be cast to their
 * respective Comparable interface.
 */
public class GenComparableArray implements Comparable{
    
	private Comparable[] comparables=null;

	/**
	 * Kept private so every instance goes through the checking constructor and comparables is
	 * never null.
	 */
	private GenComparableArray(){super();}
	
	/**
	 * Creates a new instance of GenComparableArray
	 * @param comparables the comparables to compare.
	 * @throws RuntimeException if the comparables array is null or does have 0 or less elements.
	 */
	public GenComparableArray(Comparable[] comparables){
		// The array is kept as given, not copied, so later changes by the caller alter ordering;
		// an array holding only nulls is accepted.
		if(comparables!=null && comparables.length>=1)
			this.comparables=comparables;
		else
			throw new RuntimeException("Invalid value or null");

	}
	
	public int compareTo(Object o){
		// Throws ClassCastException for any other type, so equals also throws when given a foreign
		// object.
		return compareTo((GenComparableArray)o);
	}

	public int compareTo(GenComparableArray toCompare){
		int result=0;
		// Only the common prefix is walked; e.g. lengths 3 and 5 compare positions 0 to 2, then
		// length decides.
		for(int i=0; i<Math.min(this.comparables.length,toCompare.comparables.length);i++){
				// A null element sorts before any non-null one and two nulls count as equal, so
				// the loop goes on to the next position.
				if(this.comparables[i]==null){
					if(toCompare.comparables[i]!=null){
						result=-1;
						break;
					}
				}
				else if(toCompare.comparables[i]==null){
					if(this.comparables[i]!=null){
						result=1;
						break;
					}
				}
				else{
					// Elements at the same position must be mutually comparable, or the element's
					// own compareTo may throw.
					result=this.comparables[i].compareTo(toCompare.comparables[i]);
					if(result!=0) break;
				}
		}

		// equal common part: the shorter array is the smaller one
		if(result==0) {
			// Example: [a,b] against [a,b,c] gives -1, and the reverse gives 1.
			if(this.comparables.length<toCompare.comparables.length){
				result=-1;
			}
			else if(this.comparables.length>toCompare.comparables.length){
				result=1;
			}}
		return result;
	}

	
	
    /**
     * toString method.
     * @return the representation of the Object as String.
     */    
	public String toString(){
		// Nulls appear as "null"; elements are joined with ";" and no separator precedes the
		// first.
		StringBuffer tmp=new StringBuffer();
		for(int i=0;i<this.comparables.length;i++){
			if(i>0) tmp.append(";");
			tmp.append(this.comparables[i]);
		}
		return tmp.toString();
	}
	
	public boolean equals(Object o){
		// Equality is defined by compareTo, but hashCode is not overridden, so equal instances
		// need not share a hash code.
		if(o==null) return false;
		else return compareTo(o)==0;
	}	

}
