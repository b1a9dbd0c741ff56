// Stand-in for the Parse Android SDK's LogInCallback: receives the logged-in user.
package com.parse;

public interface LogInCallback {
    void done(ParseUser user, ParseException e);
}
