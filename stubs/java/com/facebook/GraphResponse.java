// Stand-in for the Facebook SDK (the sign-in and social service is not served here).
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse {
    private final Object body;
    private final FacebookRequestError error;

    GraphResponse(Object body, FacebookRequestError error) {
        this.body = body;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return body instanceof JSONObject ? (JSONObject) body : null;
    }

    public JSONArray getJSONArray() {
        return body instanceof JSONArray ? (JSONArray) body : null;
    }
}
