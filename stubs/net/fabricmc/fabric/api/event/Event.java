// Stand-in for Fabric API's Event: keeps its callbacks in the order registered; the invoker calls them all.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
	private final List<T> callbacks = new ArrayList<>();
	private final T invoker;

	/**
	 * The factory gets the live callback list and returns the invoker that calls them.
	 */
	public Event(Function<List<T>, T> invokerFactory) {
		this.invoker = invokerFactory.apply(this.callbacks);
	}

	public void register(T callback) {
		this.callbacks.add(callback);
	}

	public T invoker() {
		return this.invoker;
	}
}
