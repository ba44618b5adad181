// Stand-in for Fabric's Event: keeps its listeners, and its invoker calls them in order.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** makeInvoker builds the one callback that runs every listener of the live list. */
    public Event(Function<List<T>, T> makeInvoker) { invoker = makeInvoker.apply(listeners); }

    public void register(T listener) { listeners.add(listener); }

    public T invoker() { return invoker; }
}
