/*
 * Runs IServiceManagement jobs one at a time in first-in, first-out order through a lazily created
 * shared instance. push adds a job to the queue and starts the oldest queued job when fewer than
 * MAX_SERVICE are active. Each started job must report back through didComplete, which removes it
 * from the active list and starts the next one. init drops the instance, and any queued or active
 * jobs with it.
 */
package th.co.zaltefen.fungus.management;

import java.util.ArrayList;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.management.callback.IServiceManagement;

public class FungusServiceManagement {
	private static FungusServiceManagement instance;

	private ArrayList<IServiceManagement> active = new ArrayList<IServiceManagement>();
	private ArrayList<IServiceManagement> queue = new ArrayList<IServiceManagement>();
	/**
	 * With a limit of 1, push starts a job only when the active list is empty, and every other job
	 * waits in the queue.
	 */
	public static final int MAX_SERVICE = 1;

	public static FungusServiceManagement getInstance() {
		if (instance == null)
			instance = new FungusServiceManagement();
		return instance;
	}

	public static void init() {
		instance = null;
	}

	public synchronized void push(IServiceManagement service) {
		queue.add(service);
		Debugger.log("FungusServiceManagement", "Add Service queue("
				+ queue.size() + ") / active(" + active.size() + ")");
		if (active.size() < MAX_SERVICE) {
			startNext();
		}

	}

	private void startNext() {
		if (!queue.isEmpty()) {
			IServiceManagement next = queue.get(0);
			queue.remove(0);
			active.add(next);
			// onStartRequest runs on the caller's thread while the lock taken by push or
			// didComplete is still held.
			next.onStartRequest();
		}
		Debugger.log("FungusServiceManagement", "Start Service queue("
				+ queue.size() + ") / active(" + active.size() + ")");
	}

	public synchronized void didComplete(IServiceManagement service) {
		Debugger.log("FungusServiceManagement", "Remove Active Service");
		// startNext runs even if the service was not in the active list, pulling the oldest queued
		// job.
		active.remove(service);
		startNext();
	}
}
