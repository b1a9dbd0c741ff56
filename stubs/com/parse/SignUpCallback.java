// Stand-in for the Parse Android SDK's SignUpCallback: told when a sign-up has finished.
package com.parse;

public interface SignUpCallback {
    void done(ParseException e);
}
