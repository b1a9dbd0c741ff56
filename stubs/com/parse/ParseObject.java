// Stand-in for the Parse Android SDK's ParseObject: objects kept in the process.
package com.parse;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A client-side copy of one row of the in-process Parse server (ParseServer). Values put here
 * reach the server on save; fetch and query results bring server values back.
 */
public class ParseObject {

    private static final String TAG = "ParseObject";

    private static final Map<String, Class<? extends ParseObject>> subclasses = new HashMap<>();

    final String className;
    String objectId;
    Date createdAt;
    Date updatedAt;
    final Map<String, Object> data = new LinkedHashMap<>();
    /** Keys put or removed since the last save or fetch; only these go to the server. */
    final Set<String> dirty = new HashSet<>();

    /** For subclasses: the class name comes from their @ParseClassName. */
    protected ParseObject() {
        ParseClassName name = getClass().getAnnotation(ParseClassName.class);
        if (name == null) {
            throw new IllegalArgumentException("No @ParseClassName on " + getClass().getName());
        }
        className = name.value();
    }

    public ParseObject(String className) {
        this.className = className;
    }

    /** Makes queries and results of the subclass's Parse class come back as that subclass. */
    public static void registerSubclass(Class<? extends ParseObject> subclass) {
        ParseClassName name = subclass.getAnnotation(ParseClassName.class);
        if (name == null) {
            throw new IllegalArgumentException("No @ParseClassName on " + subclass.getName());
        }
        synchronized (subclasses) {
            subclasses.put(name.value(), subclass);
        }
    }

    static String classNameOf(Class<? extends ParseObject> subclass) {
        ParseClassName name = subclass.getAnnotation(ParseClassName.class);
        if (name == null) {
            throw new IllegalArgumentException("No @ParseClassName on " + subclass.getName());
        }
        return name.value();
    }

    /** A new, empty object of the class, as the registered subclass if there is one. */
    static ParseObject create(String className) {
        Class<? extends ParseObject> subclass;
        synchronized (subclasses) {
            subclass = subclasses.get(className);
        }
        if (subclass == null && "_User".equals(className)) subclass = ParseUser.class;
        if (subclass == null && "_Installation".equals(className)) subclass = ParseInstallation.class;
        if (subclass == null) return new ParseObject(className);
        try {
            java.lang.reflect.Constructor<? extends ParseObject> ctor = subclass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + subclass.getName(), e);
        }
    }

    // ---- values ----

    /** A null value removes the key. */
    public void put(String key, Object value) {
        if (key == null || key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")) {
            throw new IllegalArgumentException("Cannot put key " + key);
        }
        // The SDK's put throws IllegalArgumentException for a null value rather than removing the
        // key.
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
        dirty.add(key);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String key) {
        Object value = data.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public Date getDate(String key) {
        Object value = data.get(key);
        return value instanceof Date ? (Date) value : null;
    }

    public JSONArray getJSONArray(String key) {
        Object value = data.get(key);
        if (value instanceof JSONArray) return (JSONArray) value;
        if (value instanceof Collection) return new JSONArray((Collection<?>) value);
        return null;
    }

    public JSONObject getJSONObject(String key) {
        Object value = data.get(key);
        if (value instanceof JSONObject) return (JSONObject) value;
        if (value instanceof Map) return new JSONObject((Map<?, ?>) value);
        return null;
    }

    public ParseGeoPoint getParseGeoPoint(String key) {
        Object value = data.get(key);
        return value instanceof ParseGeoPoint ? (ParseGeoPoint) value : null;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    // ---- save and fetch ----

    /** Stores the object on the server at once. */
    public void save() throws ParseException {
        ParseServer.save(this);
    }

    public void saveInBackground() {
        // Saves at once on the calling thread; the SDK saves in the background.
        saveLogged();
    }

    public void saveEventually() {
        // One immediate attempt whose failure is only logged; the SDK keeps the save queued and
        // retries it once the server is reachable.
        saveLogged();
    }

    private ParseException saveLogged() {
        try {
            ParseServer.save(this);
            return null;
        } catch (ParseException e) {
            Log.w(TAG, "save of " + className + " failed: " + e.getMessage());
            return e;
        }
    }

    public void saveInBackground(final SaveCallback callback) {
        // The save runs on the caller's thread before this returns; only the callback is posted to
        // the main thread, as in the SDK.
        final ParseException error = saveLogged();
        if (callback != null) {
            deliver(new Runnable() {
                public void run() {
                    callback.done(error);
                }
            });
        }
    }

    /** Reloads this object from the server. */
    @SuppressWarnings("unchecked")
    public <T extends ParseObject> void fetchInBackground(final GetCallback<T> callback) {
        ParseException error = null;
        try {
            // Fetched at once on the calling thread, unlike the SDK's background fetch.
            ParseServer.fetch(this);
        } catch (ParseException e) {
            error = e;
        }
        final ParseException e = error;
        if (callback != null) {
            deliver(new Runnable() {
                public void run() {
                    callback.done(e == null ? (T) ParseObject.this : null, e);
                }
            });
        }
    }

    /** Runs a callback on the main thread, as the SDK delivers its callbacks. */
    static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    @Override
    public String toString() {
        return className + "[" + objectId + "]" + data;
    }
}
