// Stand-in for the socket.io client's IO: makes sockets for a server address.
package io.socket.client;

import java.net.URI;
import java.net.URISyntaxException;

public class IO {

    /** A new, not yet connected socket for the server at uri. */
    public static Socket socket(String uri) throws URISyntaxException {
        return new Socket(new URI(uri));
    }
}
