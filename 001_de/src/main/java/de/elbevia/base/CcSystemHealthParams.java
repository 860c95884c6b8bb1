/*
 * Immutable snapshot of four byte counts that an agent produces and the checker, file log and
 * listeners read. The built-in checker treats negative free memory and non-positive usable space
 * as values that were not set.
 */
package de.elbevia.base;

public class CcSystemHealthParams {

    private final long freeMemory;
    private final long totalMemory;
    private final long usableSpace;
    private final long totalSpace;

    public CcSystemHealthParams(final long freeMemory,final long totalMemory,
                                final long usableSpace,final long totalSpace) {
        this.freeMemory=freeMemory;
        this.totalMemory=totalMemory;
        this.usableSpace=usableSpace;
        this.totalSpace=totalSpace;
    }

    public long getFreeMemory() {
        return freeMemory;  // freier Speicher im Heap
    }
    
    public long getTotalMemory() {
        return totalMemory; // freier + verwendeter Speicher im Heap
    }
    
    public long getUsableSpace() {
        return usableSpace; // verfuegbarer Speicher auf Festplatte
    }
    
    public long getTotalSpace() {
        return totalSpace;  // Gesamte Groesse der Festplatte
    }
}
