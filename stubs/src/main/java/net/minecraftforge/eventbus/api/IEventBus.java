// Host stand-in for the Forge API: event bus interface.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/**
 * Only part of Forge's IEventBus; addGenericListener is absent.
 */
public interface IEventBus {
    void register(Object target);

    void unregister(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    boolean post(Event event);
}
