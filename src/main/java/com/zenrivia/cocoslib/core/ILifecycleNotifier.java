/*
 * Lets observers register and unregister for forwarded activity lifecycle callbacks.
 */
package com.zenrivia.cocoslib.core;

public interface ILifecycleNotifier {
    abstract void addObserver(ILifecycleObserver observer);
    abstract void removeObserver(ILifecycleObserver observer);
}
