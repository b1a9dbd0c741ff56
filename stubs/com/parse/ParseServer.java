// Stand-in for the Parse server's data store (not an SDK class): rows kept in the process, loaded from example_data.json.
package com.parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * Rows per Parse class. Fields whose name starts with "_" (password, session token) stay on
 * the server. All methods lock the class, so cloud functions (which also lock it) see a
 * consistent state.
 */
final class ParseServer {

    static final class Row {
        final String className;
        final String objectId;
        Date createdAt;
        Date updatedAt;
        final Map<String, Object> fields = new LinkedHashMap<>();

        Row(String className, String objectId, Date createdAt) {
            this.className = className;
            this.objectId = objectId;
            this.createdAt = createdAt;
            this.updatedAt = createdAt;
        }

        Object get(String key) {
            return fields.get(key);
        }

        int getInt(String key) {
            Object value = fields.get(key);
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        String getString(String key) {
            Object value = fields.get(key);
            return value instanceof String ? (String) value : null;
        }

        void put(String key, Object value) {
            if (value == null) fields.remove(key);
            else fields.put(key, value);
            updatedAt = new Date();
        }
    }

    static final String DATA_FILE = "example_data.json";

    /**
     * Rows live only in this process, so every save is lost when it ends, and reset() puts back
     * exactly the example data.
     */
    private static final Map<String, LinkedHashMap<String, Row>> classes = new HashMap<>();
    private static Random random = new Random(1);

    private ParseServer() {
    }

    /** Drops every row and loads the example data set. */
    static synchronized void reset() {
        classes.clear();
        random = new Random(1);
        InputStream in = ParseServer.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IllegalStateException("com/parse/" + DATA_FILE + " is not on the class path");
        }
        try {
            load(new JSONObject(readAll(in)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot load com/parse/" + DATA_FILE, e);
        }
        CloudCode.afterLoad();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** {"ClassName": [ {field: value, ...}, ... ], ...}; dates and geo points as Parse encodes them. */
    private static void load(JSONObject json) throws JSONException {
        Iterator<String> names = json.keys();
        while (names.hasNext()) {
            String className = names.next();
            JSONArray rows = json.getJSONArray(className);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject source = rows.getJSONObject(i);
                String id = source.optString("objectId", null);
                Date created = source.has("createdAt") ? parseDate(source.getString("createdAt")) : new Date();
                Row row = new Row(className, id != null ? id : newId(), created);
                row.updatedAt = source.has("updatedAt") ? parseDate(source.getString("updatedAt")) : created;
                Iterator<String> keys = source.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")) continue;
                    Object value = decode(source.get(key));
                    if (value != null) row.fields.put(key, value);
                }
                table(className).put(row.objectId, row);
            }
        }
    }

    private static Object decode(Object value) throws JSONException {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            String type = object.optString("__type", "");
            if (type.equals("Date")) return parseDate(object.getString("iso"));
            if (type.equals("GeoPoint")) {
                return new ParseGeoPoint(object.getDouble("latitude"), object.getDouble("longitude"));
            }
        }
        return value;
    }

    private static Date parseDate(String iso) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(iso);
        } catch (java.text.ParseException e) {
            throw new JSONException("Bad date " + iso);
        }
    }

    private static LinkedHashMap<String, Row> table(String className) {
        LinkedHashMap<String, Row> table = classes.get(className);
        if (table == null) {
            table = new LinkedHashMap<>();
            classes.put(className, table);
        }
        return table;
    }

    static synchronized String newId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 10; i++) id.append(chars.charAt(random.nextInt(chars.length())));
        return id.toString();
    }

    // ---- rows, for the SDK classes and cloud code ----

    static synchronized Row get(String className, String objectId) {
        return objectId == null ? null : table(className).get(objectId);
    }

    static synchronized List<Row> rows(String className) {
        return new ArrayList<>(table(className).values());
    }

    /** A new row, stored at once. */
    static synchronized Row insert(String className) {
        Row row = new Row(className, newId(), new Date());
        table(className).put(row.objectId, row);
        return row;
    }

    static synchronized void delete(Row row) {
        table(row.className).remove(row.objectId);
    }

    /** Rows matching every constraint, newest-first by orderDescending if given; limit < 0 for all. */
    static synchronized List<Row> find(String className, Map<String, Object> where,
                                       final String orderDescending, int limit) {
        List<Row> result = new ArrayList<>();
        for (Row row : table(className).values()) {
            boolean match = true;
            for (Map.Entry<String, Object> c : where.entrySet()) {
                Object actual = c.getKey().equals("objectId") ? row.objectId : row.fields.get(c.getKey());
                if (!matches(actual, c.getValue())) {
                    match = false;
                    break;
                }
            }
            if (match) result.add(row);
        }
        if (orderDescending != null) {
            Collections.sort(result, new Comparator<Row>() {
                public int compare(Row a, Row b) {
                    return compareValues(orderValue(b, orderDescending), orderValue(a, orderDescending));
                }
            });
        }
        // A negative limit returns every match; the Parse server applies a default limit of 100
        // when none is given.
        if (limit >= 0 && result.size() > limit) return new ArrayList<>(result.subList(0, limit));
        return result;
    }

    static Row first(String className, String key, Object value) {
        Map<String, Object> where = new HashMap<>();
        where.put(key, value);
        List<Row> rows = find(className, where, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Object orderValue(Row row, String key) {
        if (key.equals("createdAt")) return row.createdAt;
        if (key.equals("updatedAt")) return row.updatedAt;
        return row.fields.get(key);
    }

    /** Equal values (numbers by value); on an array field, the array contains the value. */
    static boolean matches(Object actual, Object wanted) {
        if (actual instanceof JSONArray && !(wanted instanceof JSONArray)) {
            JSONArray array = (JSONArray) actual;
            for (int i = 0; i < array.length(); i++) {
                if (sameValue(array.opt(i), wanted)) return true;
            }
            return false;
        }
        return sameValue(actual, wanted);
    }

    private static boolean sameValue(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        return a.toString().compareTo(b.toString());
    }

    /** A value as the other side gets it: mutable JSON values and dates are copied, a Float comes back as the Double of its text. */
    static Object copy(Object value) {
        if (value instanceof Float) return Double.valueOf(value.toString());
        try {
            if (value instanceof JSONObject) return new JSONObject(value.toString());
            if (value instanceof JSONArray) return new JSONArray(value.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof Map) return new JSONObject((Map<?, ?>) value);
        if (value instanceof java.util.Collection) return new JSONArray((java.util.Collection<?>) value);
        return value;
    }

    /** A fresh client object (of the registered subclass, if any) holding the row's values. */
    static synchronized ParseObject toClient(Row row) {
        ParseObject object = ParseObject.create(row.className);
        fill(object, row);
        return object;
    }

    private static void fill(ParseObject object, Row row) {
        object.objectId = row.objectId;
        object.createdAt = new Date(row.createdAt.getTime());
        object.updatedAt = new Date(row.updatedAt.getTime());
        for (Map.Entry<String, Object> field : row.fields.entrySet()) {
            if (!field.getKey().startsWith("_")) object.data.put(field.getKey(), copy(field.getValue()));
        }
    }

    // ---- save and fetch ----

    static synchronized void save(ParseObject object) throws ParseException {
        Row row;
        boolean isNew = object.objectId == null;
        if (object instanceof ParseUser) {
            ParseUser current = ParseUser.getCurrentUser();
            if (object.objectId == null) {
                throw new ParseException(ParseException.SESSION_MISSING, "Cannot save a user that has not signed up");
            }
            if (current == null || !object.objectId.equals(current.objectId)) {
                throw new ParseException(ParseException.SESSION_MISSING, "Cannot modify user " + object.objectId);
            }
        }
        if (isNew) {
            row = insert(object.className);
            for (Map.Entry<String, Object> field : object.data.entrySet()) {
                row.fields.put(field.getKey(), copy(field.getValue()));
            }
            object.objectId = row.objectId;
            object.createdAt = new Date(row.createdAt.getTime());
        } else {
            row = get(object.className, object.objectId);
            if (row == null) {
                throw new ParseException(ParseException.OBJECT_NOT_FOUND, "Object not found for update");
            }
            for (String key : object.dirty) {
                if (key.equals("password") && object instanceof ParseUser) {
                    // The password is stored as given, while the Parse server keeps only a bcrypt
                    // hash of it.
                    row.fields.put("_password", ((ParseUser) object).password);
                } else if (object.data.containsKey(key)) {
                    row.fields.put(key, copy(object.data.get(key)));
                } else {
                    row.fields.remove(key);
                }
            }
            row.updatedAt = new Date();
        }
        object.updatedAt = new Date(row.updatedAt.getTime());
        object.dirty.clear();
        CloudCode.afterSave(row, isNew);
    }

    /** Replaces the object's values with the stored ones, keeping its unsaved changes. */
    static synchronized void fetch(ParseObject object) throws ParseException {
        Row row = get(object.className, object.objectId);
        if (row == null) {
            throw new ParseException(ParseException.OBJECT_NOT_FOUND, "Object not found");
        }
        Map<String, Object> unsaved = new HashMap<>();
        for (String key : object.dirty) {
            if (object.data.containsKey(key)) unsaved.put(key, object.data.get(key));
        }
        object.data.clear();
        fill(object, row);
        for (String key : object.dirty) {
            if (unsaved.containsKey(key)) object.data.put(key, unsaved.get(key));
            else object.data.remove(key);
        }
    }

    // ---- users ----

    static synchronized void signUp(ParseUser user) throws ParseException {
        if (user.objectId != null) {
            throw new ParseException(ParseException.USERNAME_TAKEN, "This user has already signed up");
        }
        String username = user.getString("username");
        String email = user.getString("email");
        if (username == null || username.isEmpty()) {
            throw new ParseException(ParseException.USERNAME_MISSING, "Username cannot be missing or blank");
        }
        if (user.password == null) {
            throw new ParseException(ParseException.PASSWORD_MISSING, "Password cannot be missing");
        }
        if (first("_User", "username", username) != null) {
            throw new ParseException(ParseException.USERNAME_TAKEN, "Account already exists for this username.");
        }
        if (email != null && first("_User", "email", email) != null) {
            throw new ParseException(ParseException.EMAIL_TAKEN, "Account already exists for this email address.");
        }
        if (!user.data.containsKey("ssPoints")) user.data.put("ssPoints", 0);
        Row row = insert("_User");
        for (Map.Entry<String, Object> field : user.data.entrySet()) {
            row.fields.put(field.getKey(), copy(field.getValue()));
        }
        row.fields.put("_password", user.password);
        row.fields.put("_sessionToken", newSessionToken());
        user.objectId = row.objectId;
        user.createdAt = new Date(row.createdAt.getTime());
        user.updatedAt = new Date(row.updatedAt.getTime());
        user.sessionToken = row.getString("_sessionToken");
        user.dirty.clear();
    }

    static synchronized String newSessionToken() {
        return "r:" + newId() + newId();
    }

    static synchronized ParseUser become(String sessionToken) throws ParseException {
        Row row = sessionToken == null ? null : first("_User", "_sessionToken", sessionToken);
        if (row == null) {
            throw new ParseException(ParseException.INVALID_SESSION_TOKEN, "invalid session token");
        }
        ParseUser user = (ParseUser) toClient(row);
        user.sessionToken = sessionToken;
        return user;
    }

    /** The _User row the client's session belongs to, or null. */
    static synchronized Row sessionUser(ParseUser user) {
        if (user == null || user.sessionToken == null) return null;
        Row row = first("_User", "_sessionToken", user.sessionToken);
        return row != null && row.objectId.equals(user.objectId) ? row : null;
    }
}
