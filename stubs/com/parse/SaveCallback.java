// Stand-in for the Parse Android SDK's SaveCallback: told when a save has finished.
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}
