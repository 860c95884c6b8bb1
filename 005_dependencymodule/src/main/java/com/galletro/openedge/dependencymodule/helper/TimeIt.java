/*
 * Times a step and logs the elapsed milliseconds at info or debug level, or only past a threshold.
 * Each method logs in a finally block, so a step that throws is still timed.
 */
package com.galletro.openedge.dependencymodule.helper;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a step and logs how long it took. A checked exception of the step passes through
 * unchanged, though these methods declare none.
 */
public class TimeIt {
	public static final Logger logger = LoggerFactory.getLogger(TimeIt.class);

	private TimeIt() {
	}

	public static <T> T printTime(String message, Callable<T> step) {
		long start = System.currentTimeMillis();
		try {
			return call(step);
		} finally {
			logger.info("{} took {} ms", message, System.currentTimeMillis() - start);
		}
	}

	public static <T> T printTimeDebug(String message, Callable<T> step) {
		long start = System.currentTimeMillis();
		try {
			return call(step);
		} finally {
			if (logger.isDebugEnabled()) {
				logger.debug("{} took {} ms", message, System.currentTimeMillis() - start);
			}
		}
	}

	public static <T> T printTimeIfLongerThanGivenSec(String message, Callable<T> step, int seconds) {
		long start = System.currentTimeMillis();
		try {
			return call(step);
		} finally {
			long took = System.currentTimeMillis() - start;
			// The threshold is strict: with 2 seconds, a step of exactly 2000 ms is not logged.
			// The 1000L keeps the multiplication in long.
			if (took > seconds * 1000L) {
				logger.info("{} took {} ms", message, took);
			}
		}
	}

	private static <T> T call(Callable<T> step) {
		try {
			return step.call();
		} catch (Exception e) {
			// The cast in rethrow is erased, so the step's own exception, checked or not, is
			// thrown as it is.
			throw TimeIt.<RuntimeException>rethrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Exception> E rethrow(Exception e) throws E {
		throw (E) e;
	}
}
