package com.galletro.openedge.dependencymodule.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Submits tasks to an executor and hands back their results in submission order.
 */
public class TaskExecutor<V> {
	private static final Logger logger = LoggerFactory.getLogger(TaskExecutor.class);
	private static final Object FAILED = new Object();
	private final ExecutorService executor;
	/**
	 * Kept in submission order; getCompletedTasks reads them back in this order.
	 */
	private final List<Future<V>> futures = new ArrayList<>();

	public TaskExecutor(ExecutorService executor) {
		this.executor = executor;
	}

	public void submit(Callable<V> task) {
		futures.add(executor.submit(task));
	}

	/**
	 * Waits for each task in turn. A task that failed is logged and left out; a task that returned
	 * null gives null.
	 */
	@SuppressWarnings("unchecked")
	public Stream<V> getCompletedTasks() {
		// The stream is lazy: each task is waited for only when the stream reaches it, one after
		// another.
		return futures.stream().map(future -> {
			try {
				return future.get();
			} catch (InterruptedException e) {
				// Sets the interrupt flag again so the caller can still see the interrupt.
				Thread.currentThread().interrupt();
				logger.error("interrupted while waiting for a task", e);
			} catch (ExecutionException e) {
				logger.error("task failed", e.getCause());
			}
			// A private marker distinct from null, so a task that returned null still passes the
			// filter.
			return FAILED;
		}).filter(x -> !Objects.equals(x, FAILED)).map(x -> (V) x);
	}
}
