/*
 * An ArrayList that refuses duplicates on add, so it acts as a set that keeps insertion order.
 * Inserting at an index is rejected, so elements only enter through the duplicate-checking path.
 */
package de.elbevia.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class CcLinkedHashSet extends ArrayList implements Set {
    
    @Override
    public void add(int ix, Object o) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean add(Object o) {
        // `contains` scans the whole list using equals, so each add costs time linear in the size.
        boolean retval = ! contains(o);
        if (retval) {
            retval = super.add(o);
        }
        return retval;
    } 

    @Override
    public boolean addAll(Collection c) {
        boolean retval = false;
        for (Iterator it = c.iterator(); it.hasNext();) {
            Object o = it.next();
            // The result is true if at least one element was actually added.
            retval |= add(o);
        }
        return retval;
    }

    @Override
    public boolean addAll(int index, Collection c) {
        throw new UnsupportedOperationException();
    }

}
