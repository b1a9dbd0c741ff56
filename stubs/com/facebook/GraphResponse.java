// Stand-in for the Facebook SDK's GraphResponse (getError/getRawResponse renamed a()/c()).
package com.facebook;

public class GraphResponse {
    private final String rawResponse;
    private final FacebookRequestError error;

    GraphResponse(String rawResponse, FacebookRequestError error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    /** getError */
    public FacebookRequestError a() {
        return error;
    }

    /** getRawResponse */
    public String c() {
        return rawResponse;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: " + (error == null ? 200 : 400) + ", graphObject: " + rawResponse
                + ", error: " + error + "}";
    }
}
