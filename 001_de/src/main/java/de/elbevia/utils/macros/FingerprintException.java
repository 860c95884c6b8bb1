/*
 * Exception that carries either a fingerprint mismatch (name, expected and found hash in the
 * message) or a Throwable caught on another thread. That Throwable is rethrown later by
 * fireExceptionIfOccured on the caller's thread.
 */
package de.elbevia.utils.macros;

/**
 * Legt eine Fehlermeldung im Falle eines Exceptions bei fingerprint ab.
 * 
 */
public class FingerprintException extends Exception {
   private String name;
   private String hashcodeExpected;
   private String hashcodeFound;

   /**
    * volatile, so a value set on the event dispatch thread is seen by the waiting macro thread.
    */
   private volatile Throwable  nestedException = null;


   public FingerprintException() {
      super();
   }

   public FingerprintException(String name, String hashcodeExpected, String hashcodeFound) {
      super("FingerprintException Name:" + name + " Expected:" + hashcodeExpected + " Found:" + hashcodeFound);
      this.name = name;
      this.hashcodeExpected = hashcodeExpected;
      this.hashcodeFound = hashcodeFound;
   }

   public void setThrowable(Throwable t) {
      nestedException = t;
   }
   
   /**
    * Rethrows the stored Throwable itself, not a wrapper, so callers see the original exception
    * type.
    */
   public void fireExceptionIfOccured() throws Throwable {
      if (nestedException != null) {
         throw nestedException;
      }
   }
}
