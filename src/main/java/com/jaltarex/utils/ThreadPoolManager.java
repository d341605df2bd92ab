/*
 * Runs background tasks on a fixed pool of POOL_SIZE threads; tasks beyond that wait in the pool's
 * unbounded queue in order.
 */
package com.jaltarex.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 应用内共用的线程池：固定数量的后台线程执行提交的任务
 */
public class ThreadPoolManager {

	private static final int POOL_SIZE = 5;

	private final ExecutorService executor;

	public ThreadPoolManager() {
		// Daemon threads, so a task that never ends (the play-progress loop) does not keep the
		// process alive.
		executor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
			private int count = 0;

			@Override
			public synchronized Thread newThread(Runnable r) {
				// synchronized keeps the counter unique, so threads are named jaltarex-pool-1, -2
				// and so on.
				Thread thread = new Thread(r, "jaltarex-pool-" + (++count));
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * 提交一个任务到线程池
	 */
	public void addTask(Runnable runnable) {
		// A null task is ignored instead of being passed to execute.
		if (runnable != null) {
			executor.execute(runnable);
		}
	}
}
