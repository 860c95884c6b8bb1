package de.elbevia.base;

/**
 * System   : Elbevia<br>
 * Modul    : elbevia-base<br>
 * <br>
 * Task.    : Führt ein Runnable aus und unterdrückt wiederholt auftretende
 *            gleiche Exceptions; diese werden nur noch in wachsenden
 *            Abständen weitergereicht.<br> <br>
 * Requires : --<br>
 */
public class CcSuppressDuplicateException {

  private final int                                factor;
  private final int                                maxFactor;
  private final CcRunnableForSuppressDuplicateException runnable;
  /**
   * Reset from the constructor argument; it is the current step between passed-on repeats.
   */
  private int                                      actFactor               = 10;
  private long                                     ccBusExcCounter         = 0L;
  private String                                   lastCcBusException      = "@NA";
  
  /**
   * Constructor for CcSuppressDuplicateException.
   *
   * @param aRunnable The runnable
   */
  public CcSuppressDuplicateException(CcRunnableForSuppressDuplicateException aRunnable) {
    this(10, 1000, aRunnable);
  }

  /**
   * Constructor for CcSuppressDuplicateException.
   *
   * @param aFactor Anfangsabstand, in dem gleiche Exceptions weitergereicht werden
   * @param aMaxFactor Obergrenze, bis zu der der Abstand verzehnfacht wird
   * @param aRunnable The runnable
   */
  public CcSuppressDuplicateException(int aFactor, int aMaxFactor, CcRunnableForSuppressDuplicateException aRunnable) {
    super();
    factor = aFactor;
    actFactor = aFactor;
    maxFactor = aMaxFactor;
    runnable = aRunnable;
  }

  /**
   * Führe Berechnung aus
   */
  public void compute() throws Exception {
    try {
      runnable.run();
    }
    catch (Exception e) {

      // Exceptions count as equal when their toString text matches, so the same type with a
      // different message starts a new series.
      String currentCcBusException = e.toString();
      if (!lastCcBusException.equals(currentCcBusException)) {
        ccBusExcCounter = 0;
        actFactor = factor;
        lastCcBusException = currentCcBusException;
        // A new kind of exception resets the counter and step and is always passed on.
        throw e;
      }
      else {
        ccBusExcCounter++;
        // The first three occurrences are always passed on, counting the one that began the
        // series.
        if (ccBusExcCounter < 3) {
          throw e;
        }
        // After that only every actFactor-th repeat is passed on; with the defaults 10 and 1000
        // that is repeat 10, then 100, then every 1000th. Other repeats are swallowed and compute
        // returns normally.
        if (ccBusExcCounter % actFactor == 0) {
          // The step grows tenfold until it reaches or passes maxFactor, then stays, so a maximum
          // that is not factor times a power of ten can be overshot.
          if (actFactor < maxFactor) {
            actFactor *= 10;
          }
          throw e;
        }
      }
    }
  }

}
