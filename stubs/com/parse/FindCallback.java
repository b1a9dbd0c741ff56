// Stand-in for the Parse Android SDK's FindCallback: receives a query's results.
package com.parse;

import java.util.List;

public interface FindCallback<T extends ParseObject> {
    void done(List<T> objects, ParseException e);
}
