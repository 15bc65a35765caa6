/*
 * A single hook, run by the management queue when this service may start.
 */
package th.co.zaltefen.fungus.management.callback;

/**
 * A service queued in FungusServiceManagement; onStartRequest runs when its turn comes.
 */
public interface IServiceManagement {
	void onStartRequest();
}
