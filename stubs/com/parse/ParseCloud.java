// Stand-in for the Parse Android SDK's ParseCloud: calls the app's cloud functions (CloudCode) in the process.
package com.parse;

import java.util.Map;

public class ParseCloud {

    /**
     * Runs the function for the current user and delivers its result, or its error, to the
     * callback on the main thread.
     */
    @SuppressWarnings("unchecked")
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, final FunctionCallback<T> callback) {
        Object result = null;
        ParseException error = null;
        try {
            // Runs at once on the calling thread, unlike the SDK, which calls the server in the
            // background.
            result = CloudCode.call(name, params, ParseUser.getCurrentUser());
        } catch (ParseException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new ParseException(ParseException.SCRIPT_ERROR, "Error in function " + name + ": " + e);
        }
        final T r = (T) result;
        final ParseException e = error;
        if (callback != null) {
            ParseObject.deliver(new Runnable() {
                public void run() {
                    callback.done(r, e);
                }
            });
        }
    }
}
