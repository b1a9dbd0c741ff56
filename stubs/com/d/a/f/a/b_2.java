// Stand-in for the socket.io client's IO (renamed com.d.a.f.a.b_2): makes sockets for a server address.
package com.d.a.f.a;

import java.net.URI;
import java.net.URISyntaxException;

public class b_2 {

    /** socket(uri): a new, not yet connected socket for the server at uri. */
    public static e a(String uri) throws URISyntaxException {
        return new e(new URI(uri));
    }
}
