// Host stand-in for the Forge API: the event bus (the FORGE game bus or a mod bus).
package net.minecraftforge.eventbus.api;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.Consumer;
import net.minecraftforge.fml.event.IModBusEvent;

public class EventBus implements IEventBus {
    private static final class Listener {
        Class<?> type;          // null: a lambda whose type is learnt on first delivery
        Type generic;           // GenericEvent argument, null = any
        EventPriority priority;
        boolean receiveCanceled;
        Consumer<Event> handler;
        Object owner;
        final Map<Class<?>, Boolean> accepts = new HashMap<>();
    }

    private final String name;
    private final boolean modBus;
    private final List<Listener> listeners = new ArrayList<>();

    /** The bus named "FORGE" takes game events; any other name is a mod bus taking IModBusEvent events. */
    public EventBus(String name) {
        this.name = name;
        this.modBus = !"FORGE".equals(name);
    }

    public String hostName() {
        return name;
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event argument");
                m.setAccessible(true);
                Object inst = isClass ? null : target;
                Listener l = new Listener();
                l.type = m.getParameterTypes()[0];
                l.generic = genericArg(m.getGenericParameterTypes()[0]);
                l.priority = sub.priority();
                l.receiveCanceled = sub.receiveCanceled();
                l.owner = target;
                l.handler = e -> invoke(m, inst, e);
                add(l);
            }
        }
    }

    private static Type genericArg(Type t) {
        if (t instanceof ParameterizedType p) {
            Type a = p.getActualTypeArguments()[0];
            if (a instanceof WildcardType) return null;
            return a instanceof ParameterizedType pa ? pa.getRawType() : a;
        }
        return null;
    }

    private static void invoke(Method m, Object inst, Event e) {
        try {
            m.invoke(inst, e);
        } catch (InvocationTargetException ex) {
            Throwable c = ex.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error er) throw er;
            throw new RuntimeException(c);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void unregister(Object target) {
        synchronized (listeners) {
            listeners.removeIf(l -> l.owner == target);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, null, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        Listener l = new Listener();
        l.type = eventType != null ? eventType : consumerType(consumer.getClass());
        l.priority = priority;
        l.receiveCanceled = receiveCanceled;
        l.owner = consumer;
        l.handler = (Consumer<Event>) consumer;
        add(l);
    }

    /** The event type of a named Consumer class; null for lambdas and method references (learnt later). */
    private static Class<?> consumerType(Class<?> c) {
        if (c.isHidden() || c.isSynthetic()) return null;
        for (; c != null; c = c.getSuperclass())
            for (Type t : c.getGenericInterfaces())
                if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                        && p.getActualTypeArguments()[0] instanceof Class<?> k) return k;
        return null;
    }

    private void add(Listener l) {
        synchronized (listeners) {
            int i = listeners.size();
            while (i > 0 && listeners.get(i - 1).priority.ordinal() > l.priority.ordinal()) i--;
            listeners.add(i, l);
        }
    }

    @Override
    public boolean post(Event event) {
        if (modBus != (event instanceof IModBusEvent))
            throw new IllegalArgumentException("Event " + event.getClass().getName() + " does not belong on bus " + name);
        List<Listener> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            // Forge works out a lambda's event type when it is added, but this stub learns it here
            // instead: the first post of each exact event class calls the listener through probe,
            // and that call is the delivery, so an accepting handler runs once, not twice; later
            // posts of that class use the cached answer.
            if (l.type == null) {
                Boolean ok = l.accepts.get(event.getClass());
                if (ok == null) {
                    ok = probe(l, event);
                    l.accepts.put(event.getClass(), ok);
                } else if (ok) {
                    l.handler.accept(event);
                }
                continue;
            }
            if (!l.type.isInstance(event)) continue;
            // Lambda listeners are handled above with generic left null, so they never reach this
            // generic-type filter.
            if (l.generic != null && event instanceof GenericEvent<?> g && !l.generic.equals(g.getGenericType())) continue;
            l.handler.accept(event);
        }
        return event.isCanceled();
    }

    /** Delivers to a lambda listener; a ClassCastException raised by the lambda's own argument cast means "not this type". */
    private boolean probe(Listener l, Event event) {
        try {
            l.handler.accept(event);
            return true;
        } catch (ClassCastException ex) {
            StackTraceElement[] st = ex.getStackTrace();
            String me = EventBus.class.getName();
            // A ClassCastException counts as a type mismatch only when its top frame is probe, or
            // is in the lambda's class directly above probe; any other one propagates.
            boolean atCast = st.length > 0 && (isProbe(st[0], me)
                    || (st.length > 1 && st[0].getClassName().equals(l.owner.getClass().getName()) && isProbe(st[1], me)));
            if (atCast) return false;
            throw ex;
        }
    }

    private static boolean isProbe(StackTraceElement e, String me) {
        return e.getClassName().equals(me) && e.getMethodName().equals("probe");
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
