/*
 * Manages one Socket.IO connection that logs the current Parse user in and relays comments.
 * connect creates the socket and registers its listeners only when the shared connectionStatus is
 * failed or disconnected. The server's welcome event triggers a login_with_Id emit, login_success
 * sets loginState to 1, and a disconnect event resets both fields so the next connect starts over.
 * Incoming updateComment events go to the static commentListener. The status fields are static and
 * volatile, so all instances and threads see one shared state.
 */
package com.welralia.socket;

import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import com.parse.ParseUser;
import com.welralia.helper.CommentListener;

import java.net.URISyntaxException;

public class SocketManager {
    public static CommentListener commentListener;
    /**
     * Statuses are compared with ==, which works because autoboxing goes through Integer.valueOf,
     * whose cache makes equal small values the same object. The value 0 means "socket created, not
     * yet connected" in connectionStatus and "not logged in" in loginState.
     */
    public static final Integer STATUS_CONNECTED = 1;
    public static final Integer STATUS_LOGGED_IN = 0;
    public static final Integer STATUS_DISCONNECTED = -1;
    public static final Integer STATUS_FAILED = -2;
    public static volatile Integer loginState = STATUS_LOGGED_IN;
    /**
     * Starts as failed so that the first connect call creates a socket.
     */
    public static volatile Integer connectionStatus = STATUS_FAILED;
    private Socket socket;

    public void setCommentListener(CommentListener listener) {
        commentListener = listener;
    }

    /**
     * If no socket has been created yet, the resulting exception is caught and printed, and the
     * comment is dropped.
     */
    public void sendComment(Integer id, String comment) {
        try {
            socket.emit("comment", id, comment);
            Integer currentStatus = connectionStatus;
            Integer connectedStatus = STATUS_CONNECTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect() {
        Log.d("SOCKET", "welcome connect called current status = " + connectionStatus);
        // Any other status, pending or connected, makes this a no-op, so repeated calls do not
        // open a second socket.
        if (connectionStatus == STATUS_FAILED || connectionStatus == STATUS_DISCONNECTED) {
            if (createSocket()) {
                Log.d("SOCKET", "Welcome logged in called");
                connectionStatus = STATUS_LOGGED_IN;
                registerListeners();
            } else {
                Log.d("SOCKET", "Welcome connection failed");
                connectionStatus = STATUS_FAILED;
                Log.e("SOCKET", "socket connection failed");
            }
        } else Log.d("SOCKET", "welcome not calling loggin");
    }

    /**
     * Returns false without creating anything when no Parse user is logged in, and disconnects an
     * existing socket before replacing it. IO.socket only builds the client; registerListeners
     * opens the network connection later.
     */
    public boolean createSocket() {
        boolean created = false;
        try {
            if (ParseUser.getCurrentUser() != null) {
                if (socket != null) socket.disconnect();
                socket = IO.socket("http://socket-server.example:8000");
                created = true;
            } else Log.d("SOCKET", "user not logged in not calling init ");
        } catch (URISyntaxException e) {
            Log.e("SOCKET", "error " + e.getMessage() + " cause " + e.getCause() + " Reason " + e.getReason());
            e.printStackTrace();
        }
        return created;
    }

    public void disconnect() {
        // loginState goes back to 0 and the status to disconnected, so a later connect builds a
        // new socket and logs in again.
        loginState = STATUS_LOGGED_IN;
        Log.d("SOCKET", "Welcome disconnected manually");
        connectionStatus = STATUS_DISCONNECTED;
        try {
            socket.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerListeners() {
        try {
            // Earlier updateComment handlers are removed so comments are not delivered twice.
            // connect, welcome and login_success use once, while the other events keep their
            // handlers. socket.connect is called only after every listener is registered.
            socket.off("updateComment");
            socket.once("connect", new io.socket.emitter.Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    connectionStatus = STATUS_CONNECTED;
                }
            }).once("welcome", new io.socket.emitter.Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    connectionStatus = STATUS_CONNECTED;
                    Log.d("SOCKET", (String) args[0]);
                    if (loginState.intValue() == 0 && ParseUser.getCurrentUser() != null)
                        socket.emit("login_with_Id", ParseUser.getCurrentUser().getObjectId());
                    else SocketManager.this.disconnect();
                }
            }).once("login_success", new io.socket.emitter.Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    String message = (String) args[0];
                    loginState = 1;
                    Log.d("SOCKET", "Welcome loggin success");
                    Log.d("SOCKET", message);
                }
            }).on("login_error", new io.socket.emitter.Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("SOCKET", "welcome loggin error" + (String) args[0]);
                }
            }).on("done", new io.socket.emitter.Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("SOCKET", "welcome comment posted");
                }
            }).on("updateComment", new io.socket.emitter.Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // The arguments are positional: user id, target id, comment text, first name,
                    // image URL.
                    String userId = (String) args[0];
                    Integer targetId = (Integer) args[1];
                    String comment = (String) args[2];
                    String firstName = (String) args[3];
                    String imgUrl = (String) args[4];
                    Log
                            .d("SOCKET", userId + " commented on " + targetId + " msg " + comment);
                    if (commentListener != null)
                        commentListener.onResult(userId, targetId, comment, firstName, imgUrl);
                }
            }).on("disconnect", new io.socket.emitter.Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    loginState = 0;
                    connectionStatus = STATUS_DISCONNECTED;
                    Log.d("SOCKET", "Welcome disconnected automatically");
                }
            });
            socket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
