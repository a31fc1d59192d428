// Stand-in for Paper's ReloadableRegistrarEvent: a lifecycle event that hands the plugin a registrar.
package io.papermc.paper.plugin.lifecycle.event.registrar;

@FunctionalInterface
public interface ReloadableRegistrarEvent<R> {

    R registrar();
}
