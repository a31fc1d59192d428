// Stand-in for Paper's LifecycleEventManager: a plugin's lifecycle handlers, run when the server fires an event.
package io.papermc.paper.plugin.lifecycle.event;

import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class LifecycleEventManager {

    private final List<Map.Entry<LifecycleEventType<?>, Consumer<?>>> handlers = new ArrayList<>();

    public <E> void registerEventHandler(LifecycleEventType<E> type, Consumer<? super E> handler) {
        handlers.add(Map.entry(type, handler));
    }

    /** Host side: hands the event to every handler registered for its type. */
    @SuppressWarnings("unchecked")
    public <E> void fire(LifecycleEventType<E> type, E event) {
        for (Map.Entry<LifecycleEventType<?>, Consumer<?>> entry : handlers) {
            if (entry.getKey() == type) {
                ((Consumer<E>) entry.getValue()).accept(event);
            }
        }
    }
}
