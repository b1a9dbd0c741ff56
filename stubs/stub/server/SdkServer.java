// Stand-in for the survey SDK's server (https://api.sdk.example): answers events, referrer and survey updates and records each request.
package stub.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The three calls of com.mitazo.session.GenieApi:
 * POST /vendor/genie/app/v1/events -> {"status":"success"}, plus "campaigns" once after a run or
 * test hands some over with {@link #campaigns(String)};
 * POST /vendor/genie/app/v1/users/{userId}/referrer -> {"status":"success"};
 * PUT /vendor/genie/app/v1/campaigns/survey/update -> {"status":"success"}.
 *
 * Once {@link #session(String, String)} has told it the api key and session salt, each call must
 * carry apiKey and signature as GenieUtils.signRequest computes them (Base64 HMAC-SHA256 of the
 * query value salt, keyed by path~apiKey~sessionSalt), else 401. Every request is recorded.
 */
public final class SdkServer {

    static final String HOST = "api.sdk.example";

    private static final String PREFIX = "/vendor/genie/app/v1/";
    private static final Pattern REFERRER = Pattern.compile("/vendor/genie/app/v1/users/[^/]+/referrer");

    private SdkServer() {
    }

    /** Hands the next events answer this JSON array of offers (as the SDK's Offer reads them); null hands none. */
    public static void campaigns(String jsonArray) {
        put("campaigns", jsonArray);
    }

    /** The api key and session salt the SDK signs with; null for both accepts any signature. */
    public static void session(String apiKey, String sessionSalt) {
        put("apiKey", apiKey);
        put("sessionSalt", sessionSalt);
    }

    /**
     * Every request so far, oldest first. Each map has "method", "path" (raw, e.g.
     * /vendor/genie/app/v1/events), "query" (raw, still URL-encoded, "" when absent), "body" and
     * "status" (the answer's HTTP status, e.g. "200").
     */
    public static List<Map<String, String>> requests() {
        List<Map<String, String>> requests = recorded();
        synchronized (requests) {
            return new ArrayList<Map<String, String>>(requests);
        }
    }

    /** Forgets the recorded requests, the campaigns not yet handed over and the session. */
    public static void reset() {
        recorded().clear();
        StandInServer.state().remove("campaigns");
        StandInServer.state().remove("apiKey");
        StandInServer.state().remove("sessionSalt");
    }

    /** The decoded value of name in a raw query such as "apiKey=K&salt=1", or null. */
    public static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        try {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (key.equals(name)) {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** Base64 of HMAC-SHA256(salt) keyed by path + "~" + apiKey + "~" + sessionSalt, path with its leading "/". */
    public static String signature(String path, String apiKey, String sessionSalt, String salt) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((path + "~" + apiKey + "~" + sessionSalt).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(salt.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static void handle(Exchange exchange) throws IOException {
        String method = exchange.method;
        String path = exchange.path;
        String query = exchange.query;
        String body = new String(exchange.body, StandardCharsets.UTF_8);

        int status;
        String answer;
        if (!signed(path, query)) {
            status = 401;
            answer = "{\"status\":\"error\",\"message\":\"bad signature\"}";
        } else if (path.equals(PREFIX + "events") && method.equals("POST")) {
            status = 200;
            String campaigns = (String) StandInServer.state().remove("campaigns");
            answer = campaigns == null ? "{\"status\":\"success\"}"
                    : "{\"status\":\"success\",\"campaigns\":" + campaigns + "}";
        } else if (REFERRER.matcher(path).matches() && method.equals("POST")) {
            status = 200;
            answer = "{\"status\":\"success\"}";
        } else if (path.equals(PREFIX + "campaigns/survey/update") && method.equals("PUT")) {
            status = 200;
            answer = "{\"status\":\"success\"}";
        } else {
            status = 404;
            answer = "{\"status\":\"error\",\"message\":\"no such call\"}";
        }

        Map<String, String> request = new LinkedHashMap<String, String>();
        request.put("method", method);
        request.put("path", path);
        request.put("query", query == null ? "" : query);
        request.put("body", body);
        request.put("status", String.valueOf(status));
        recorded().add(Collections.unmodifiableMap(request));

        exchange.header("Content-Type", "application/json;charset=utf-8");
        exchange.answer(status, answer.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean signed(String path, String query) {
        String apiKey = (String) StandInServer.state().get("apiKey");
        String sessionSalt = (String) StandInServer.state().get("sessionSalt");
        if (apiKey == null && sessionSalt == null) {
            return true;
        }
        String salt = queryParam(query, "salt");
        String signature = queryParam(query, "signature");
        return apiKey != null && apiKey.equals(queryParam(query, "apiKey")) && salt != null && signature != null
                && signature.equals(signature(path, apiKey, sessionSalt, salt));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> recorded() {
        Map<String, Object> state = StandInServer.state();
        synchronized (state) {
            Object list = state.get("requests");
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<Map<String, String>>());
                state.put("requests", list);
            }
            return (List<Map<String, String>>) list;
        }
    }

    private static void put(String key, String value) {
        if (value == null) {
            StandInServer.state().remove(key);
        } else {
            StandInServer.state().put(key, value);
        }
    }
}
