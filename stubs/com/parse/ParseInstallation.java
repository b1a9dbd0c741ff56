// Stand-in for the Parse Android SDK's ParseInstallation: this device's installation object.
package com.parse;

import java.util.UUID;

@ParseClassName("_Installation")
public class ParseInstallation extends ParseObject {

    private static ParseInstallation current;

    public ParseInstallation() {
        super();
    }

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (current == null) {
            current = new ParseInstallation();
            // Regenerated after reset; the SDK persists the installation id.
            current.put("installationId", UUID.randomUUID().toString());
            current.put("deviceType", "android");
        }
        return current;
    }

    static synchronized void reset() {
        current = null;
    }
}
