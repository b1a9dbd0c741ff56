// Stand-in for the socket.io client's Emitter: named events with listeners.
package io.socket.emitter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Emitter {

    public interface Listener {
        void call(Object... args);
    }

    private final Map<String, List<Listener>> listeners = new ConcurrentHashMap<String, List<Listener>>();

    /** Called for every emission of event. */
    public Emitter on(String event, Listener listener) {
        List<Listener> list = listeners.get(event);
        if (list == null) {
            list = new CopyOnWriteArrayList<Listener>();
            listeners.put(event, list);
        }
        list.add(listener);
        return this;
    }

    /** Removed before its first call. */
    public Emitter once(final String event, final Listener listener) {
        on(event, new Listener() {
            @Override
            public void call(Object... args) {
                remove(event, this);
                listener.call(args);
            }
        });
        return this;
    }

    /** Removes every listener of event. */
    public Emitter off(String event) {
        listeners.remove(event);
        return this;
    }

    /** Calls the listeners of event in the order they were added. */
    public Emitter emit(String event, Object... args) {
        List<Listener> list = listeners.get(event);
        if (list != null) {
            for (Listener listener : list) {
                listener.call(args);
            }
        }
        return this;
    }

    /**
     * Private and used only by once, while the library's Emitter also has a public off(event,
     * listener), so here no single listener can be taken off from outside.
     */
    private void remove(String event, Listener listener) {
        List<Listener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }
}
