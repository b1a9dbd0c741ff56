// Stand-in for the two servers the app reaches over HTTPS (Amazon S3 and the survey SDK's api.sdk.example): one local listener.
package stub.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One HTTPS listener on 127.0.0.1:443 for both stand-ins (a TLS server socket of the JDK's own
 * provider; see {@link Exchange} for why not com.sun.net.httpserver). Requests whose Host is api.sdk.example
 * (or whose path starts with /vendor/genie/) go to {@link SdkServer}, all others to {@link S3Server}.
 *
 * Runs and tests reach it by settings, not code: -Djdk.net.hosts.file=stubs/hosts maps the fixed
 * host names to 127.0.0.1, and stand-in.p12 (next to this file, on the class path as
 * /stub/server/stand-in.p12) is both the server's key store and the client's trust store
 * (-Djavax.net.ssl.trustStore=stubs/stub/server/stand-in.p12 -Djavax.net.ssl.trustStorePassword=stand-in
 * -Djavax.net.ssl.trustStoreType=PKCS12). Under Robolectric also -Drobolectric.conscryptMode=OFF: with
 * Conscrypt as the first security provider the JDK's own TLS server cannot start its handshakes.
 *
 * Robolectric loads this class again in each sandbox, so the running server and everything it
 * was given live in one map of JDK types kept in the system properties, which every class loader
 * of the JVM sees.
 */
public final class StandInServer {

    /** Password of stand-in.p12 (a test fixture, not a secret). */
    public static final String KEY_STORE_PASSWORD = "stand-in";
    public static final String KEY_STORE_RESOURCE = "/stub/server/stand-in.p12";
    public static final int PORT = 443;

    private static final String STATE = "stub.server.state";

    private StandInServer() {
    }

    /**
     * Starts the listener once per JVM, storing uploaded objects under s3Folder/bucket/key. A
     * later call only changes the folder. If the port is taken by another process, that one is
     * assumed to be a stand-in too and nothing is started.
     */
    public static void start(File s3Folder) throws IOException {
        Map<String, Object> state = state();
        synchronized (state) {
            state.put("folder", s3Folder.getAbsoluteFile());
            if (state.containsKey("server")) {
                return;
            }
            final ServerSocket server;
            try {
                server = sslContext().getServerSocketFactory()
                        .createServerSocket(PORT, 50, InetAddress.getByAddress(new byte[] {127, 0, 0, 1}));
            } catch (BindException e) {
                System.err.println("stand-in server: port " + PORT + " is taken, assuming a stand-in runs there");
                return;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("stand-in server could not start", e);
            }
            final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stand-in-server");
                thread.setDaemon(true);
                return thread;
            });
            executor.execute(() -> accept(server, executor));
            state.put("server", server);
            state.put("executor", executor);
        }
    }

    /** The JVM-wide state: JDK types only, so any class loader can read it. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> state() {
        synchronized (System.getProperties()) {
            Object state = System.getProperties().get(STATE);
            if (state == null) {
                state = new ConcurrentHashMap<String, Object>();
                System.getProperties().put(STATE, state);
            }
            return (Map<String, Object>) state;
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandInServer.class.getResourceAsStream(KEY_STORE_RESOURCE)) {
            if (in == null) {
                throw new IOException(KEY_STORE_RESOURCE + " is not on the class path");
            }
            keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        // The JDK's own TLS provider, whatever provider a sandbox put first.
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void accept(ServerSocket server, ExecutorService executor) {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                executor.execute(() -> serve(socket));
            } catch (IOException | RuntimeException | Error e) {
                if (!server.isClosed()) {
                    // Under Robolectric with its Conscrypt provider put first, the JDK's TLS
                    // classes fail to initialize: tests run with -Drobolectric.conscryptMode=OFF.
                    System.err.println("stand-in server: a connection failed: " + e);
                }
            }
        }
    }

    /** One request per connection: Host api.sdk.example or a /vendor/genie/ path goes to SdkServer, the rest to S3Server. */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            Exchange exchange = Exchange.read(in, out);
            if (exchange == null) {
                return;
            }
            try {
                // A path-style S3 URL for bucket vendor with a key under genie/ also lands in
                // SdkServer, so such an object cannot be reached.
                if (exchange.host().equals(SdkServer.HOST) || exchange.path.startsWith("/vendor/genie/")) {
                    SdkServer.handle(exchange);
                } else {
                    S3Server.handle(exchange);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!exchange.answered()) {
                    // A failure in a handler answers 500 with an empty body, while S3 sends an XML
                    // InternalError document.
                    exchange.answer(500, new byte[0]);
                }
            }
        } catch (IOException e) {
            // the client went away or did not complete the TLS handshake
        }
    }
}
