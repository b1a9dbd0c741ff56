// Stand-in for the Parse Android SDK's ParseException: an error with a Parse error code.
package com.parse;

public class ParseException extends Exception {

    /**
     * Package-private here; the SDK's code constants are public.
     */
    static final int OBJECT_NOT_FOUND = 101;
    static final int SCRIPT_ERROR = 141;
    static final int USERNAME_MISSING = 200;
    static final int PASSWORD_MISSING = 201;
    static final int USERNAME_TAKEN = 202;
    static final int EMAIL_TAKEN = 203;
    static final int SESSION_MISSING = 206;
    static final int INVALID_SESSION_TOKEN = 209;

    private final int code;

    public ParseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
