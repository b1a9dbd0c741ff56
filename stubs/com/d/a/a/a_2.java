// Stand-in for the socket.io client's Emitter (renamed com.d.a.a.a_2): named events with listeners.
package com.d.a.a;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {

    /** Emitter.Listener: call(Object... args). */
    public interface a_3 {
        void a(Object... args);
    }

    private final Map<String, List<a_3>> listeners = new ConcurrentHashMap<String, List<a_3>>();

    /** on(event, listener): called for every emission of event. */
    public a_2 a(String event, a_3 listener) {
        List<a_3> list = listeners.get(event);
        if (list == null) {
            list = new CopyOnWriteArrayList<a_3>();
            listeners.put(event, list);
        }
        list.add(listener);
        return this;
    }

    /** once(event, listener): removed before its first call. */
    public a_2 b(final String event, final a_3 listener) {
        a(event, new a_3() {
            @Override
            public void a(Object... args) {
                remove(event, this);
                listener.a(args);
            }
        });
        return this;
    }

    /** off(event): removes every listener of event. */
    public a_2 a(String event) {
        listeners.remove(event);
        return this;
    }

    /** emit(event, args): calls the listeners of event in the order they were added. */
    public a_2 a(String event, Object... args) {
        List<a_3> list = listeners.get(event);
        if (list != null) {
            for (a_3 listener : list) {
                listener.a(args);
            }
        }
        return this;
    }

    private void remove(String event, a_3 listener) {
        List<a_3> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }
}
