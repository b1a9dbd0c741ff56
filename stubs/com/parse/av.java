// Stand-in for the Parse Android SDK's ParseObject (renamed com.parse.av): objects kept in the process.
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
public class av {

    private static final String TAG = "ParseObject";

    private static final Map<String, Class<? extends av>> subclasses = new HashMap<>();

    final String className;
    String objectId;
    Date createdAt;
    Date updatedAt;
    final Map<String, Object> data = new LinkedHashMap<>();
    /** Keys put or removed since the last save or fetch; only these go to the server. */
    final Set<String> dirty = new HashSet<>();

    /** For subclasses: the class name comes from their @ParseClassName. */
    protected av() {
        ParseClassName name = getClass().getAnnotation(ParseClassName.class);
        if (name == null) {
            throw new IllegalArgumentException("No @ParseClassName on " + getClass().getName());
        }
        className = name.value();
    }

    public av(String className) {
        this.className = className;
    }

    /** Makes queries and results of the subclass's Parse class come back as that subclass. */
    public static void registerSubclass(Class<? extends av> subclass) {
        ParseClassName name = subclass.getAnnotation(ParseClassName.class);
        if (name == null) {
            throw new IllegalArgumentException("No @ParseClassName on " + subclass.getName());
        }
        synchronized (subclasses) {
            subclasses.put(name.value(), subclass);
        }
    }

    static String classNameOf(Class<? extends av> subclass) {
        ParseClassName name = subclass.getAnnotation(ParseClassName.class);
        if (name == null) {
            throw new IllegalArgumentException("No @ParseClassName on " + subclass.getName());
        }
        return name.value();
    }

    /** A new, empty object of the class, as the registered subclass if there is one. */
    static av create(String className) {
        Class<? extends av> subclass;
        synchronized (subclasses) {
            subclass = subclasses.get(className);
        }
        if (subclass == null && "_User".equals(className)) subclass = bm.class;
        if (subclass == null && "_Installation".equals(className)) subclass = ar.class;
        if (subclass == null) return new av(className);
        try {
            java.lang.reflect.Constructor<? extends av> ctor = subclass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + subclass.getName(), e);
        }
    }

    // ---- values ----

    /** put. A null value removes the key. */
    public void a(String key, Object value) {
        if (key == null || key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")) {
            throw new IllegalArgumentException("Cannot put key " + key);
        }
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
        dirty.add(key);
    }

    /** get */
    public Object v(String key) {
        return data.get(key);
    }

    /** getString */
    public String i(String key) {
        return getString(key);
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** getInt */
    public int n(String key) {
        return getInt(key);
    }

    public int getInt(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** getDouble */
    public double o(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    /** getBoolean */
    public boolean q(String key) {
        Object value = data.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    /** getDate */
    public Date r(String key) {
        Object value = data.get(key);
        return value instanceof Date ? (Date) value : null;
    }

    /** getJSONArray */
    public JSONArray k(String key) {
        return getJSONArray(key);
    }

    public JSONArray getJSONArray(String key) {
        Object value = data.get(key);
        if (value instanceof JSONArray) return (JSONArray) value;
        if (value instanceof Collection) return new JSONArray((Collection<?>) value);
        return null;
    }

    /** getJSONObject */
    public JSONObject m(String key) {
        Object value = data.get(key);
        if (value instanceof JSONObject) return (JSONObject) value;
        if (value instanceof Map) return new JSONObject((Map<?, ?>) value);
        return null;
    }

    /** getParseGeoPoint */
    public ParseGeoPoint t(String key) {
        Object value = data.get(key);
        return value instanceof ParseGeoPoint ? (ParseGeoPoint) value : null;
    }

    /** getObjectId */
    public String x() {
        return objectId;
    }

    /** getUpdatedAt */
    public Date q() {
        return updatedAt;
    }

    /** getCreatedAt */
    public Date r() {
        return createdAt;
    }

    // ---- save and fetch ----

    /** save: stores the object on the server at once. */
    public void B() throws aj {
        ParseServer.save(this);
    }

    /** saveInBackground */
    public void D() {
        saveLogged();
    }

    /** saveEventually */
    public void J() {
        saveLogged();
    }

    private aj saveLogged() {
        try {
            ParseServer.save(this);
            return null;
        } catch (aj e) {
            Log.w(TAG, "save of " + className + " failed: " + e.getMessage());
            return e;
        }
    }

    /** saveInBackground(SaveCallback) */
    public void a(final bw callback) {
        final aj error = saveLogged();
        if (callback != null) {
            deliver(new Runnable() {
                public void run() {
                    callback.a(error);
                }
            });
        }
    }

    /** fetchInBackground: reloads this object from the server. */
    @SuppressWarnings("unchecked")
    public <T extends av> void a(final h<T> callback) {
        aj error = null;
        try {
            ParseServer.fetch(this);
        } catch (aj e) {
            error = e;
        }
        final aj e = error;
        if (callback != null) {
            deliver(new Runnable() {
                public void run() {
                    callback.a(e == null ? (T) av.this : null, e);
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
