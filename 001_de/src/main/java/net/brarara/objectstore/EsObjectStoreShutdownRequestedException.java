/*
 * Unchecked signal that the store is shutting down; as an IllegalStateException it needs no throws
 * clause, and the four constructors mirror the superclass ones.
 */
package net.brarara.objectstore;

public class EsObjectStoreShutdownRequestedException extends IllegalStateException {

    public EsObjectStoreShutdownRequestedException() {
    }

    public EsObjectStoreShutdownRequestedException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public EsObjectStoreShutdownRequestedException(String s) {
        super(s);
    }

    public EsObjectStoreShutdownRequestedException(Throwable throwable) {
        super(throwable);
    }
}
