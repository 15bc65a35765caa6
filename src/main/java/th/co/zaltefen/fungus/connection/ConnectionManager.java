/*
 * A lazily created singleton keeps two lists guarded by its monitor: queue, served in FIFO order,
 * and active. Each started request runs on its own new Thread.
 */
package th.co.zaltefen.fungus.connection;

import java.util.ArrayList;

/**
 * Runs queued requests on worker threads in arrival order, with at most MAX_CONNECTION running. A
 * request must call didComplete when it ends, so that the next one starts.
 */
public class ConnectionManager {
	private static ConnectionManager instance;

	public static final int MAX_CONNECTION = 5;

	private ArrayList<Runnable> active = new ArrayList<Runnable>();
	private ArrayList<Runnable> queue = new ArrayList<Runnable>();

	public static synchronized ConnectionManager getInstance() {
		if (instance == null)
			instance = new ConnectionManager();
		return instance;
	}

	public synchronized void push(Runnable runnable) {
		queue.add(runnable);
		// For example, with five requests active, a sixth push waits in queue until a request
		// calls didComplete, which frees a slot and starts it.
		if (active.size() < MAX_CONNECTION) {
			startNext();
		}
	}

	private void startNext() {
		if (!queue.isEmpty()) {
			Runnable next = queue.remove(0);
			active.add(next);
			new Thread(next).start();
		}
	}

	public synchronized void didComplete(Runnable runnable) {
		active.remove(runnable);
		startNext();
	}
}
