/*
 * Pairs a key with an object store id so that equal keys from different objects stay distinct when
 * sorted.
 */
package net.brarara.objectstore;

public class EsKeyUnifier implements Comparable
{
  private Comparable    key;
  private int           objectStoreID;

  public EsKeyUnifier( Comparable aKey, int aObjectStoreID )
  {
    key            = aKey;
    objectStoreID  = aObjectStoreID;
  }


  @SuppressWarnings("unchecked")
  public int compareTo( Object anOther )
  {
    int               comparison       = 0;
    final EsKeyUnifier other          = ( EsKeyUnifier )anOther;

    // Equal keys are ordered by their object store id.
    comparison = this.key.compareTo( other.key );
    // Example: ("A", 3) against ("A", 5) gives -1, and ("B", 1) against ("A", 9) takes the
    // positive key comparison regardless of the ids.
    if ( comparison == 0 ) {
      if ( this.objectStoreID < other.objectStoreID )
        comparison = -1;
      else if ( this.objectStoreID > other.objectStoreID )
        comparison = 1;
    }

    return( comparison);

  } // compareTo

  @Override
  public boolean equals ( Object anOther )
  {
    final EsKeyUnifier other = ( EsKeyUnifier )anOther;

      // Agrees with compareTo returning 0 as long as the key's equals agrees with its compareTo.
      return( ( this.key.equals( other.key ) && this.objectStoreID == other.objectStoreID ) );
  } // equals

}
