/*
 * Implements a fixed-capacity ring buffer: add writes at a rotating index and, once the buffer is
 * full, overwrites the oldest element, so size never exceeds the capacity. iterator copies the
 * array under the same lock that add uses and hands the copy, the next insert index and the size
 * to IteratorImpl, so later adds do not affect a running iteration. contains and toArray both read
 * through such snapshots, and the removal methods throw UnsupportedOperationException.
 */
package de.elbevia.base;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * CcWrapAroundCollection implements a collection of objects with given size of
 * capacity that wraps-around, e.g. if collection is full and new element is added
 * the oldest element will be deleted. This collection is thread-safe.
 *
 */
public class CcWrapAroundCollection extends AbstractCollection implements java.util.Collection {

    /**
     * Also serves as the lock for add and iterator; its length is the capacity, and with bufSize 0
     * the first add throws an index exception.
     */
    private final Object[] buffer;
    /**
     * Slot for the next add, which once the buffer is full also holds the oldest element.
     */
    private volatile int index = 0;
    private volatile int size = 0;

    public CcWrapAroundCollection(final int bufSize) {
        super();
        buffer = new Object[bufSize];
    }

    /* à la Collection#add */
    public boolean add(Object o) {
        synchronized (buffer) {
            // Example with capacity 3: adding a, b, c and then d leaves [d, b, c] with index 1 and
            // size 3.
            buffer[index++] = o;
            // realize wrap around...
            if (index >= buffer.length) {
                index = 0;
            }
            size++;
            if (size > buffer.length) {
                size = buffer.length;
            }
        }
        return true;
    }

    /* à la Collection#clear */
    public void clear() {
        // Resets only the counters; old references stay in the array until overwritten, but
        // iteration no longer reaches them.
        index = 0;
        size = 0;
    }

    /** @return a snapshot iterator */
    public Iterator iterator() {
        synchronized (buffer) {
            // grab snapshot
            final Object[] buf = new Object[buffer.length];
            System.arraycopy(buffer, 0, buf, 0, buffer.length);
            return new IteratorImpl(buf, index, size);
        }
    }

    public static class IteratorImpl implements Iterator {

        private final Object[] buffer;
        private int index;
        private int size;

        public IteratorImpl(final Object[] buf, final int lastInsert, final int sizeToNavigate) {
            buffer = buf;
            // calculate current index
            index = (sizeToNavigate < buffer.length) ? 0 : lastInsert;
            size = sizeToNavigate;
        }

        public boolean hasNext() {
            return (size > 0);
        }

        public Object next() {
            final Object ret = buffer[index];
            index++;
            size--;
            if (index >= buffer.length) {
                index = 0;
            }
            return ret;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    public boolean contains(Object o) {
        boolean found = false;
        for (final Iterator i = iterator(); i.hasNext() && !found;) {
            final Object oo = i.next();
            // Null-aware equality, and the loop stops at the first match.
            found = (oo == null) ? (o == null) : oo.equals(o);
        }
        return found;
    }

    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    public boolean removeAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    public boolean retainAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    public int size() {
        return size;
    }

    /* this is what increases consistency.. pay price though */
    public Object[] toArray() {
        final IteratorImpl i = (IteratorImpl) iterator();
        // The length comes from the snapshot's size, so it equals the number of elements the
        // iterator returns.
        final Object[] a = new Object[i.size];
        int ii = 0;
        while (i.hasNext()) {
            a[ii] = i.next();
            ii++;
        }
        return a;
    }

}
