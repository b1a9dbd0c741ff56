// Stand-in for the Facebook SDK's GraphResponse.
package com.facebook;

public class GraphResponse {
    private final String rawResponse;
    private final FacebookRequestError error;

    GraphResponse(String rawResponse, FacebookRequestError error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    @Override
    public String toString() {
        // The code is 200 or 400 by whether there is an error; the SDK shows the actual HTTP
        // status.
        return "{Response:  responseCode: " + (error == null ? 200 : 400) + ", graphObject: " + rawResponse
                + ", error: " + error + "}";
    }
}
