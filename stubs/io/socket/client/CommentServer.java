// Stands in for the app's comment server (socket.io at socket-server.example:8000), run inside the process.
package io.socket.client;

import android.util.Log;

import com.parse.ParseQuery;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.GetCallback;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the events the app uses. A socket that connects gets "welcome"; "login_with_Id"(objectId)
 * looks the user up in the Parse stand-in and answers "login_success" or "login_error";
 * "comment"(storeId, text) from a logged-in socket is saved as an SS_Comments object (which the
 * Comments cloud function reads), answered with "done" and sent as "updateComment"(userId,
 * storeId, text, firstName, imageUrl) to every other connected socket. The poster is left out, as
 * the app adds its own comment to the list before sending it.
 * Runs on the main thread: sockets post their events there.
 */
public class CommentServer {
    static final String HOST = "socket-server.example";
    static final int PORT = 8000;
    private static final String TAG = "CommentServer";

    private static CommentServer instance;

    private final List<Socket> sockets = new ArrayList<Socket>();
    private final Map<Socket, User> users = new HashMap<Socket, User>();

    private static final class User {
        final String id;
        final String firstName;
        final String imageUrl;

        User(String id, String firstName, String imageUrl) {
            this.id = id;
            this.firstName = firstName;
            this.imageUrl = imageUrl;
        }
    }

    /** The server listening at uri's host and port, or null when none does. */
    static synchronized CommentServer at(URI uri) {
        int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        if (!HOST.equalsIgnoreCase(uri.getHost()) || port != PORT) {
            return null;
        }
        if (instance == null) {
            instance = new CommentServer();
        }
        return instance;
    }

    /** Shuts the server down: every connected socket gets "disconnect". The next connection starts a fresh one (for tests). */
    public static synchronized void reset() {
        if (instance != null) {
            for (Socket socket : new ArrayList<Socket>(instance.sockets)) {
                socket.dropped();
            }
            instance = null;
        }
    }

    void accept(Socket socket) {
        sockets.add(socket);
        socket.receive("welcome", "Welcome to the comment server");
    }

    void leave(Socket socket) {
        sockets.remove(socket);
        users.remove(socket);
    }

    void receive(Socket socket, String event, Object[] args) {
        if (!sockets.contains(socket)) {
            return;
        }
        if ("login_with_Id".equals(event)) {
            login(socket, args.length > 0 ? args[0] : null);
        } else if ("comment".equals(event)) {
            comment(socket, args);
        } else {
            Log.d(TAG, "no handler for event " + event);
        }
    }

    private void login(final Socket socket, Object id) {
        if (!(id instanceof String) || ((String) id).length() == 0) {
            socket.receive("login_error", "no user id given");
            return;
        }
        final String userId = (String) id;
        ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
        query.whereEqualTo("objectId", userId);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject user, ParseException error) {
                if (!sockets.contains(socket)) {
                    return;
                }
                if (user == null) {
                    socket.receive("login_error", "unknown user " + userId);
                    return;
                }
                users.put(socket, new User(userId, user.getString("firstName"), user.getString("profilePictureUrl")));
                socket.receive("login_success", "logged in as " + userId);
            }
        });
    }

    private void comment(Socket socket, Object[] args) {
        User user = users.get(socket);
        if (user == null) {
            socket.receive("login_error", "log in before commenting");
            return;
        }
        if (args.length < 2 || !(args[0] instanceof Number) || !(args[1] instanceof String)) {
            Log.w(TAG, "comment needs a store id and a text");
            return;
        }
        Integer storeId = Integer.valueOf(((Number) args[0]).intValue());
        String text = (String) args[1];
        ParseObject c = new ParseObject("SS_Comments");
        c.put("store_id", storeId);
        c.put("comment", text);
        c.put("user", user.id);
        c.put("user_fname", user.firstName);
        c.put("user_imgurl", user.imageUrl);
        try {
            c.save();
        } catch (Exception ex) {
            Log.e(TAG, "comment not saved", ex);
            return;
        }
        socket.receive("done");
        for (Socket other : new ArrayList<Socket>(sockets)) {
            if (other != socket) {
                other.receive("updateComment", user.id, storeId, text, user.firstName, user.imageUrl);
            }
        }
    }
}
