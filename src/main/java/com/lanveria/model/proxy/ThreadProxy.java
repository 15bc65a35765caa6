/*
 * Wraps one ThreadPoolExecutor built from the sizes given to the constructor and forwards submit,
 * execute, remove and the shutdown calls to it unchanged.
 */
package com.lanveria.model.proxy;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadProxy {
	private ThreadPoolExecutor threadPoolExecutor;
	private int corePoolSize;
	private int maximumPoolSize;
	private long keepAliveTime;
	
	public ThreadProxy(int corePoolSize, int maximumPoolSize, int keepAliveTime) {
		this.corePoolSize = corePoolSize;
		this.maximumPoolSize = maximumPoolSize;
		this.keepAliveTime = keepAliveTime;
		
		initThreadPool();
	}
	
	private void initThreadPool() {
		// keepAliveTime is read as milliseconds, so idle threads above the core count end after
		// that many ms.
		TimeUnit unit = TimeUnit.MILLISECONDS;
		// The queue has no bound, so once corePoolSize threads are busy, new tasks wait here and
		// the pool does not grow toward maximumPoolSize.
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		ThreadFactory threadFactory = Executors.defaultThreadFactory();
		// Rejected tasks, such as those sent after shutdown, are dropped silently with no
		// exception.
		RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();

		// This returns early while a live pool exists. The locked re-check below means a pool is
		// created only when none exists or the old one is shut down.
		if (threadPoolExecutor != null && !threadPoolExecutor.isShutdown()
				&& !threadPoolExecutor.isTerminated()) {
			return;
		}
		
		synchronized (this) {
			if (threadPoolExecutor == null || threadPoolExecutor.isShutdown()
					|| threadPoolExecutor.isTerminated()) {
				threadPoolExecutor = new ThreadPoolExecutor(corePoolSize,
						maximumPoolSize, keepAliveTime, unit, workQueue,
						threadFactory, handler);
			}
		}
	}
	
	public Future<?> submit(Runnable pTask) {
		return threadPoolExecutor.submit(pTask);
	}
	
	public void execute(Runnable command) {
		threadPoolExecutor.execute(command);
	}

	public boolean remove(Runnable pTask) {
		return threadPoolExecutor.remove(pTask);
	}
	
	public List<Runnable> shutdownNow() {
		return threadPoolExecutor.shutdownNow();
	}

	public void shutdown() {
		threadPoolExecutor.shutdown();
	}
}
