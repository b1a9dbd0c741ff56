// Stand-in for the Parse Android SDK's ParseInstallation (renamed com.parse.ar): this device's installation object.
package com.parse;

import java.util.UUID;

@ParseClassName("_Installation")
public class ar extends av {

    private static ar current;

    public ar() {
        super();
    }

    /** getCurrentInstallation */
    public static synchronized ar c() {
        if (current == null) {
            current = new ar();
            current.a("installationId", (Object) UUID.randomUUID().toString());
            current.a("deviceType", (Object) "android");
        }
        return current;
    }

    static synchronized void reset() {
        current = null;
    }
}
