package com.daltelin.pdt.project.util;

/**
 * Util class for to process custom exceptions and other exceptions
 */
public class OEExceptionUtil {

    private OEExceptionUtil() {
        // Throwing here also blocks instantiation through reflection.
        throw new IllegalStateException("Util class for Exceptions");
    }

    /**
     * Returns whether given exception is present under root cause or not
     * 
     * @param exception
     * @param expectedCause
     * @param maxCount
     * @return
     */
    public static boolean checkIfCauseIsPresent(Throwable exception, Class<? extends Throwable> expectedCause, int maxCount) {
        boolean isPresent = false;
        // The exception itself is not tested, only its causes.
        Throwable cause = exception.getCause();
        int count = 1;

        // maxCount limits how many causes are examined, e.g. 2 checks the cause and its cause;
        // zero or less always returns false.
        while (cause != null && count <= maxCount) {
            if (expectedCause.isInstance(cause)) {
                isPresent = true;
                break;
            }
            cause = cause.getCause();
            count++;
        }

        return isPresent;
    }
}
