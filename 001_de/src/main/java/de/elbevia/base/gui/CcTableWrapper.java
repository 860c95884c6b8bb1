package de.elbevia.base.gui;

/**
 * Pairs a sortable value with the text shown in a table cell. Entries with a null value sort
 * before all others, and two null values are equal. The argument must be a CcTableWrapper or null,
 * otherwise the cast fails.
 */
public class CcTableWrapper implements Comparable {
    private final Comparable comparable;
    private final String displayText;

    public CcTableWrapper(Comparable objekt, String displayText) {
        this.comparable = objekt;
        this.displayText = displayText;
    }

    /**
     * Vergleich der beiden Objekte. Wichtig: Wenn das zu vergleichende Element
     * null ist, soll der andere als vorher sortiert werden
     *
     * @param o Object
     * @return int
     */
    public int compareTo(Object o) {
        //null wird ganz nach vorn sortiert
        if (o == null || ((CcTableWrapper)o).comparable == null) {
          if (this.comparable == null){
            return 0;   //beide null: gleich
          } else
            return 1;
        }
        if (this.comparable == null){
          return -1;
        }
        return this.comparable.compareTo(((CcTableWrapper)o).comparable);
    }



    /**
     * Anzeigetext des Elementes
     * @return String
     */
    public String toString() {
      // A null display text shows as an empty cell.
      return (displayText == null) ? "" : displayText;
    }
}
