// Stand-in for the Facebook SDK (the sign-in and social service is not served here): requests are
// answered on the main looper from GRAPH, an in-memory graph by path that a test or run fills.
// GET answers the node at the path, POST stores the posted object there, DELETE removes it; a path
// with no node answers with an error. A login's grants stand at /me/permissions/NAME.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GraphRequest {
    public static final Map<String, Object> GRAPH = new ConcurrentHashMap<>();
    private static final String PERMISSIONS = "/me/permissions/";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;
    private JSONObject graphObject;

    /**
     * The access token is ignored, so no request fails for a missing or expired token, as it would
     * against the real Graph API.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "/me/friends", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONArray(), response));
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject,
                                              Callback callback) {
        GraphRequest request = new GraphRequest(accessToken, graphPath, null, HttpMethod.POST, callback);
        request.graphObject = graphObject;
        return request;
    }

    public static GraphRequest newDeleteObjectRequest(AccessToken accessToken, String id, Callback callback) {
        return new GraphRequest(accessToken, id, null, HttpMethod.DELETE, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public static void executeBatchAsync(GraphRequest... requests) {
        Handler main = new Handler(Looper.getMainLooper());
        for (GraphRequest request : requests)
            main.post(request::answer);
    }

    private void answer() {
        // Parameters are only logged here; unlike the real API, they never pick or filter the
        // fields answered.
        Log.i("GraphRequest", httpMethod + " " + graphPath + " " + parameters);
        Object node = GRAPH.get(graphPath);
        // A POST answers with the posted object itself and a DELETE with the removed node, where
        // the real API answers with the new id or a success flag.
        if (httpMethod == HttpMethod.POST)
            GRAPH.put(graphPath, node = graphObject);
        else if (httpMethod == HttpMethod.DELETE && node != null)
            GRAPH.remove(graphPath);
        callback.onCompleted(node == null
                ? new GraphResponse(null, new FacebookRequestError("No node at " + graphPath))
                : new GraphResponse(node, null));
    }

    public static Set<String> grantedPermissions() {
        Set<String> granted = new HashSet<>();
        for (String path : GRAPH.keySet())
            if (path.startsWith(PERMISSIONS))
                granted.add(path.substring(PERMISSIONS.length()));
        return granted;
    }

    public static void grant(Iterable<String> permissions) {
        for (String permission : permissions)
            GRAPH.put(PERMISSIONS + permission, "granted");
    }
}
