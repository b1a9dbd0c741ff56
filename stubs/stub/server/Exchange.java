// Part of the local stand-in servers (stub.server): one HTTP/1.1 request read from a connection and the answer written back.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A plain HTTP/1.1 exchange. Unlike the JDK's com.sun.net.httpserver, answer header names are
 * written exactly as given: the AWS SDK looks for "ETag" and "x-amz-request-id" case-sensitively.
 */
final class Exchange {

    final String method;
    /** Raw path, still URL-encoded, e.g. /Snaps/1 or /vendor/genie/app/v1/events. */
    final String path;
    /** Raw query, still URL-encoded, or null. */
    final String query;
    /** Request headers, names compared ignoring case. */
    final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    final byte[] body;

    private final OutputStream out;
    private final Map<String, String> answerHeaders = new LinkedHashMap<String, String>();
    private boolean answered;

    private Exchange(String method, String target, InputStream in, OutputStream out) throws IOException {
        this.method = method;
        this.out = out;
        int question = target.indexOf('?');
        String path = question < 0 ? target : target.substring(0, question);
        if (path.startsWith("http://") || path.startsWith("https://")) {
            int slash = path.indexOf('/', path.indexOf("//") + 2);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        this.path = path;
        this.query = question < 0 ? null : target.substring(question + 1);
        String line;
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
        this.body = readBody(in);
    }

    /** Reads the next request of a connection, or returns null at its end. */
    static Exchange read(InputStream in, OutputStream out) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("bad request line: " + line);
        }
        return new Exchange(parts[0].toUpperCase(), parts[1], in, out);
    }

    /** The Host header without its port, in lower case. */
    String host() {
        String host = headers.get("Host");
        return host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
    }

    void header(String name, String value) {
        answerHeaders.put(name, value);
    }

    boolean answered() {
        return answered;
    }

    /** Writes the status line, the headers as named and the body (none for HEAD). The connection then closes. */
    void answer(int status, byte[] body) throws IOException {
        answered = true;
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
        if (!answerHeaders.containsKey("Content-Length")) {
            answerHeaders.put("Content-Length", String.valueOf(body.length));
        }
        // Every answer closes the connection, so each connection carries one request, whereas S3
        // keeps HTTP/1.1 connections open for further requests.
        answerHeaders.put("Connection", "close");
        for (Map.Entry<String, String> header : answerHeaders.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!method.equals("HEAD")) {
            out.write(body);
        }
        out.flush();
    }

    private byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String chunked = headers.get("Transfer-Encoding");
        if (chunked != null && chunked.toLowerCase().contains("chunked")) {
            while (true) {
                String size = readLine(in);
                int semicolon = size.indexOf(';');
                int length = Integer.parseInt((semicolon < 0 ? size : size.substring(0, semicolon)).trim(), 16);
                if (length == 0) {
                    while (!readLine(in).isEmpty()) {
                        // trailers
                    }
                    break;
                }
                copy(in, body, length);
                readLine(in);
            }
        } else if (headers.containsKey("Content-Length")) {
            copy(in, body, Long.parseLong(headers.get("Content-Length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream to, long length) throws IOException {
        byte[] buffer = new byte[8192];
        while (length > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (read < 0) {
                throw new IOException("connection closed in the body");
            }
            to.write(buffer, 0, read);
            length -= read;
        }
    }

    /** One line without its CRLF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                byte[] bytes = line.toByteArray();
                int length = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
                return new String(bytes, 0, length, StandardCharsets.ISO_8859_1);
            }
            line.write(c);
        }
        return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1.name());
    }

    private static String reason(int status) {
        switch (status) {
            case 100: return "Continue";
            case 200: return "OK";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 501: return "Not Implemented";
            // Statuses not listed get the phrase Error, so 500 goes out as "500 Error" rather than
            // HTTP's "Internal Server Error"; clients act on the number.
            default: return "Error";
        }
    }
}
