// Stand-in for the socket.io client's Socket: talks to the in-process CommentServer.
package io.socket.client;

import android.os.Handler;
import android.os.Looper;

import io.socket.emitter.Emitter;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Events to and from the server travel as messages posted to the main looper, the way the real
 * client hands them over from its own thread. Emissions made before the connection is up are kept
 * and sent once it is, as the real client does.
 */
public class Socket extends Emitter {
    private final URI uri;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object[]> sendBuffer = new ArrayList<Object[]>();
    private CommentServer server;
    private boolean connecting;
    private boolean connected;

    Socket(URI uri) {
        this.uri = uri;
    }

    /** Emits "connect" once the server has taken the socket, "connect_error" if none answers. */
    public Socket connect() {
        if (connecting || connected) {
            return this;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                CommentServer found = CommentServer.at(uri);
                if (found == null) {
                    // A missing server gives one connect_error and no retry; the real client, with
                    // its default settings, keeps trying to reconnect.
                    local("connect_error", new Exception("no server answers at " + uri));
                    return;
                }
                server = found;
                connected = true;
                local("connect");
                List<Object[]> pending = new ArrayList<Object[]>(sendBuffer);
                sendBuffer.clear();
                server.accept(Socket.this);
                for (Object[] packet : pending) {
                    send(packet);
                }
            }
        });
        return this;
    }

    /** Leaves the server and emits "disconnect" if the socket was connected. */
    public Socket disconnect() {
        connecting = false;
        if (connected) {
            connected = false;
            server.leave(this);
            server = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    local("disconnect", "io client disconnect");
                }
            });
        }
        return this;
    }

    /**
     * Called by the server when it goes away: the socket emits "disconnect", then connects again by
     * itself, as the real client's reconnection does, until disconnect() is called.
     */
    void dropped() {
        if (connected) {
            connected = false;
            server = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    local("disconnect", "transport close");
                }
            });
            // Reconnects with no delay, where the real client waits with a growing back-off
            // between attempts.
            connect();
        }
    }

    /** Sends the event to the server. */
    @Override
    public Emitter emit(String event, Object... args) {
        Object[] packet = new Object[args.length + 1];
        packet[0] = event;
        System.arraycopy(args, 0, packet, 1, args.length);
        if (connected) {
            send(packet);
        } else {
            sendBuffer.add(packet);
        }
        return this;
    }

    /** Called by the server: delivers event to this socket's listeners on the main thread. */
    void receive(final String event, final Object... args) {
        // Listeners run on the Android main thread here; the real client calls them on its own
        // event thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    local(event, args);
                }
            }
        });
    }

    private void send(final Object[] packet) {
        final CommentServer target = server;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Object[] args = new Object[packet.length - 1];
                System.arraycopy(packet, 1, args, 0, args.length);
                target.receive(Socket.this, (String) packet[0], args);
            }
        });
    }

    private void local(String event, Object... args) {
        super.emit(event, args);
    }
}
