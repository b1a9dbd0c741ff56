// Stand-in for Amazon S3 (s3.amazonaws.com): stores uploaded objects as files in a folder and serves them back.
package stub.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Objects are addressed virtual-hosted (https://bucket.s3.amazonaws.com/key, as the AWS SDK
 * uploads) or path style (https://s3.amazonaws.com/bucket/key, the URLs the app saves), and kept
 * as folder/bucket/key, the folder given to {@link StandInServer#start(File)}.
 * PUT stores the body (plain or aws-chunked) and answers the ETag the SDK checks (hex MD5 of the
 * body in quotes); GET and HEAD serve a stored object. Any signature is accepted.
 */
public final class S3Server {

    static final String HOST = "s3.amazonaws.com";

    private S3Server() {
    }

    /** The folder that holds bucket/key files, or null before the first start. */
    public static File folder() {
        return (File) StandInServer.state().get("folder");
    }

    /** The file an object is (or would be) stored in, e.g. objectFile("swags", "Snaps/1") = folder/swags/Snaps/1. */
    public static File objectFile(String bucket, String key) {
        File folder = folder();
        if (folder == null) {
            throw new IllegalStateException("stand-in server not started");
        }
        // A key and a longer key under it, such as a and a/b, cannot both be stored here, since
        // one needs a file where the other needs a folder; S3 keeps both.
        File file = new File(new File(folder, bucket), key);
        try {
            if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                throw new IllegalArgumentException("key leaves the folder: " + key);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return file;
    }

    static void handle(Exchange exchange) throws IOException {
        String host = exchange.host();
        String path = URLDecoder.decode(exchange.path.replace("+", "%2B"), "UTF-8");
        String bucket;
        String key;
        if (host.endsWith("." + HOST)) {
            bucket = host.substring(0, host.length() - HOST.length() - 1);
            key = path.startsWith("/") ? path.substring(1) : path;
        } else {
            String rest = path.startsWith("/") ? path.substring(1) : path;
            int slash = rest.indexOf('/');
            bucket = slash < 0 ? rest : rest.substring(0, slash);
            key = slash < 0 ? "" : rest.substring(slash + 1);
        }
        String method = exchange.method;
        // A GET or HEAD with a query, such as ?acl or ?tagging, still serves the object's bytes,
        // whereas S3 answers those subresources with their own XML.
        if (bucket.isEmpty() || key.isEmpty() || (exchange.query != null && method.equals("PUT"))) {
            // Bucket operations and multipart uploads are not used by the app.
            error(exchange, 501, "NotImplemented", method + " " + exchange.path);
            return;
        }
        File file;
        try {
            file = objectFile(bucket, key);
        } catch (RuntimeException e) {
            // A key that climbs out of the folder, such as ../x, gets 400 here, though S3 treats
            // such a key as an ordinary name.
            error(exchange, 400, "InvalidArgument", e.getMessage());
            return;
        }
        switch (method) {
            case "PUT":
                put(exchange, file);
                break;
            case "GET":
            case "HEAD":
                get(exchange, file);
                break;
            default:
                error(exchange, 405, "MethodNotAllowed", method);
        }
    }

    private static void put(Exchange exchange, File file) throws IOException {
        byte[] body = exchange.body;
        String contentSha = exchange.headers.get("x-amz-content-sha256");
        String encoding = exchange.headers.get("Content-Encoding");
        if ((contentSha != null && contentSha.startsWith("STREAMING-"))
                || (encoding != null && encoding.contains("aws-chunked"))) {
            body = unchunk(body);
        }
        String md5 = exchange.headers.get("Content-MD5");
        if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(md5(body)))) {
            error(exchange, 400, "BadDigest", "The Content-MD5 you specified did not match what we received.");
            return;
        }
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        Files.write(file.toPath(), body);
        exchange.header("ETag", etag(body));
        exchange.header("x-amz-request-id", requestId());
        exchange.answer(200, new byte[0]);
    }

    private static void get(Exchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        // The Content-Type is guessed from the stored bytes; S3 returns the type given with the
        // PUT, and x-amz-meta- headers are not kept here.
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
        exchange.header("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.header("ETag", etag(body));
        exchange.header("Last-Modified", httpDate(file.lastModified()));
        exchange.header("x-amz-request-id", requestId());
        // A Range header is ignored and the whole object comes back with 200, where S3 answers 206
        // with only the asked bytes.
        exchange.answer(200, body);
    }

    /** Decodes aws-chunked: "hexsize;chunk-signature=...\r\n" data "\r\n", ending with a zero-size chunk. */
    static byte[] unchunk(byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int lineEnd = indexOf(body, pos);
            if (lineEnd < 0) {
                throw new IOException("bad aws-chunked body");
            }
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            int semicolon = header.indexOf(';');
            int size = Integer.parseInt((semicolon < 0 ? header : header.substring(0, semicolon)).trim(), 16);
            pos = lineEnd + 2;
            if (size == 0) {
                break;
            }
            out.write(body, pos, size);
            pos += size + 2;
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] body, int from) {
        for (int i = from; i + 1 < body.length; i++) {
            if (body[i] == '\r' && body[i + 1] == '\n') {
                return i;
            }
        }
        return -1;
    }

    private static String etag(byte[] body) {
        StringBuilder hex = new StringBuilder("\"");
        for (byte b : md5(body)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.append('"').toString();
    }

    private static byte[] md5(byte[] body) {
        try {
            return MessageDigest.getInstance("MD5").digest(body);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String httpDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    private static String requestId() {
        return Long.toHexString(System.nanoTime()).toUpperCase();
    }

    private static void error(Exchange exchange, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</Message><RequestId>"
                + requestId() + "</RequestId></Error>";
        exchange.header("Content-Type", "application/xml");
        exchange.header("x-amz-request-id", requestId());
        exchange.answer(status, xml.getBytes(StandardCharsets.UTF_8));
    }
}
