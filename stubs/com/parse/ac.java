// Stand-in for the Parse Android SDK's ParseCloud (renamed com.parse.ac): calls the app's cloud functions (CloudCode) in the process.
package com.parse;

import java.util.Map;

public class ac {

    /** callFunctionInBackground */
    public static <T> void a(String name, Map<String, ?> params, f<T> callback) {
        callFunctionInBackground(name, params, callback);
    }

    /**
     * Runs the function for the current user and delivers its result, or its error, to the
     * callback on the main thread.
     */
    @SuppressWarnings("unchecked")
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, final f<T> callback) {
        Object result = null;
        aj error = null;
        try {
            result = CloudCode.call(name, params, bm.getCurrentUser());
        } catch (aj e) {
            error = e;
        } catch (RuntimeException e) {
            error = new aj(aj.SCRIPT_ERROR, "Error in function " + name + ": " + e);
        }
        final T r = (T) result;
        final aj e = error;
        if (callback != null) {
            av.deliver(new Runnable() {
                public void run() {
                    callback.b(r, e);
                }
            });
        }
    }
}
