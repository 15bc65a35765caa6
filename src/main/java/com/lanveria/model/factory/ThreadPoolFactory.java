/*
 * Builds one shared ThreadProxy lazily and hands that same one to every caller until clearObject
 * drops it.
 */
package com.lanveria.model.factory;

import com.lanveria.model.proxy.ThreadProxy;

/**
 * The SDK's shared thread pool for network and file work.
 */
public class ThreadPoolFactory {
	private static final int CORE_POOL_SIZE = 5;
	private static final int MAX_POOL_SIZE = 10;
	private static final int KEEP_ALIVE_MS = 5000;

	private static ThreadProxy threadPool;

	/**
	 * Synchronized, so two callers arriving at the same time cannot each build a pool.
	 */
	public static synchronized ThreadProxy getThreadPool() {
		if (threadPool == null) {
			threadPool = new ThreadProxy(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_MS);
		}
		return threadPool;
	}

	/** Drops the pool, so that the next getThreadPool makes a new one (after shutdownNow). */
	public static synchronized void clearObject() {
		// Only the reference is dropped here; stopping the old pool is up to the caller.
		threadPool = null;
	}
}
