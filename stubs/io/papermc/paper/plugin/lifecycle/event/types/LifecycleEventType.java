// Stand-in for Paper's LifecycleEventType: a kind of lifecycle event, told apart by identity.
package io.papermc.paper.plugin.lifecycle.event.types;

public final class LifecycleEventType<E> {

    LifecycleEventType() {
    }
}
