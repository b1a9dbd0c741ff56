// Stand-in for the Parse Android SDK's ParseQuery: queries the in-process server.
package com.parse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Equality constraints (on an array field: the array contains the value) and a descending
 * order. Results are fresh copies of the stored rows, delivered on the main thread.
 */
public class ParseQuery<T extends ParseObject> {

    /** The in-process server is always reachable, so every policy answers from the network. */
    public enum CachePolicy {
        /**
         * Only two of the SDK's cache policies exist here, and the policy stored by setCachePolicy
         * never changes what a query returns.
         */
        IGNORE_CACHE, NETWORK_ELSE_CACHE
    }

    private final String className;
    private final Map<String, Object> where = new LinkedHashMap<>();
    private String orderDescending;
    private CachePolicy cachePolicy = CachePolicy.IGNORE_CACHE;

    public ParseQuery(Class<T> subclass) {
        this(ParseObject.classNameOf(subclass));
    }

    private ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<T>(className);
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    public ParseQuery<T> orderByDescending(String key) {
        orderDescending = key;
        return this;
    }

    public void setCachePolicy(CachePolicy policy) {
        cachePolicy = policy;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<T> run(int limit) {
        ArrayList<T> results = new ArrayList<>();
        for (ParseServer.Row row : ParseServer.find(className, where, orderDescending, limit)) {
            results.add((T) ParseServer.toClient(row));
        }
        return results;
    }

    public void findInBackground(final FindCallback<T> callback) {
        // The query runs at once on the calling thread and returns every match; only the callback
        // is deferred. The SDK runs it in the background, and the server caps a query without a
        // limit at 100 results.
        final List<T> results = run(-1);
        ParseObject.deliver(new Runnable() {
            public void run() {
                callback.done(results, null);
            }
        });
    }

    /** With no match the callback gets Parse's "object not found" (101). */
    public void getFirstInBackground(final GetCallback<T> callback) {
        List<T> results = run(1);
        final T first = results.isEmpty() ? null : results.get(0);
        final ParseException error = first == null ? new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query") : null;
        ParseObject.deliver(new Runnable() {
            public void run() {
                callback.done(first, error);
            }
        });
    }
}
