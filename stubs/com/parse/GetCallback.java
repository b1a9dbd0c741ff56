// Stand-in for the Parse Android SDK's GetCallback: receives one object or an error.
package com.parse;

public interface GetCallback<T extends ParseObject> {
    void done(T object, ParseException e);
}
