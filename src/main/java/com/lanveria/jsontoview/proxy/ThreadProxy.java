/*
 * Wraps one ThreadPoolExecutor built from the sizes given to the constructor and forwards submit,
 * execute, remove and both shutdown calls to it. The pool is created once, in the constructor.
 * After either shutdown call the wrapper keeps the stopped executor, so tasks sent later are not
 * run.
 */
package com.lanveria.jsontoview.proxy;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池代理类
 *
 */
public class ThreadProxy {

    // 核心线程池数量,表示能够同时执行的任务数量
    private int corePoolSize;
    // 最大线程池数量,表示最大能处理多少个任务线程数量
    private int maximumPoolSize;
    // 存活时间,表示最大线程处于多长时间的闲置状态,就会被销毁
    private long keepAliveTime;

    private ThreadPoolExecutor threadPoolExecutor;

    /**
     * keepAliveTime is read as milliseconds, e.g. 3000 means idle extra threads end after three
     * seconds.
     */
    public ThreadProxy(int corePoolSize, int maximumPoolSize, int keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
        this.keepAliveTime = keepAliveTime;
        initThreadPool();
    }

    /**
     * 初始化线程池
     */
    private void initThreadPool() {
        /**
         * 如果池中的线程数少于corePoolSize，则创建新线程来执行请求。
         * 如果池中的线程数多于corePoolSize，但少于maximumPoolSize，则在队列没有满的情况下，将请求加入队列中。
         * 如果池中的线程数多于corePoolSize，但队列已经满，且线程数少于maximumPoolSize，则创建新线程来执行请求。
         * 如果池中的线程数大于maximumPoolSize，则新的请求会被RejectedExecutionHandler拒绝执行。 
         */
        // 时间单位
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // 任务队列
        BlockingQueue<Runnable> workQueu = new LinkedBlockingQueue<Runnable>();
        // 线程创建工厂
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        // 处理被拒绝的任务
        RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();

        // The queue has no capacity limit, so once corePoolSize threads are busy, new tasks wait
        // in it rather than starting more threads; DiscardPolicy drops any task the executor
        // rejects, such as one sent after shutdown, without an exception.
        if (threadPoolExecutor == null || threadPoolExecutor.isShutdown() || threadPoolExecutor.isTerminated()) {
            synchronized (ThreadProxy.this) {
                if (threadPoolExecutor == null || threadPoolExecutor.isShutdown() || threadPoolExecutor.isTerminated()) {
                    threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                            workQueu, threadFactory, handler);
                }
            }
        }
    }

    /**
     * 将任务提交线程池分配线程执行
     * @param task
     * @return
     */
    public Future<?> submit(Runnable task) {
        // Unlike execute, this returns a Future, so callers can wait on the task or cancel it.
        return threadPoolExecutor.submit(task);
    }

    /**
     * 执行任务
     * @param task
     */
    public void execute(Runnable task) {
        threadPoolExecutor.execute(task);
    }

    /**
     * 将任务从线程队列中剔除
     * @param task
     * @return
     */
    public boolean remove(Runnable task) {
        // Removes only a task still waiting in the queue; a task that is already running is not
        // affected.
        return threadPoolExecutor.remove(task);
    }

    /**
     * 立即关闭线程池
     * @return 返回尚未开始执行的任务
     */
    public List<Runnable> shutdownNow() {
        return threadPoolExecutor.shutdownNow();
    }
    
    /**
     * 关闭任务队列
     */
    public void shutdown(){
        threadPoolExecutor.shutdown();
    }
}
