/*
 * Opens a session with the licence service as soon as it is built: it requests the session path,
 * and on an answer holding a token it keeps that token. It also publishes the answer's details
 * list, empty if absent, into PluginLoader.sessionDetails. Later calls go through request, which
 * adds the token as a query parameter and passes the URL to the static get. get turns a missing
 * address, a non-200 status, a network error or an unparsable body into null.
 */
package com.evvalia.plugins;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A session with the licence service at the address set in the core's config. The token stays
 * empty when the service refuses or cannot be reached.
 */
public class ClientSession {

    private final String address;
    private String token = "";

    public ClientSession(String address) {
        this.address = address;
        JsonObject answer = request("session");
        if (answer != null && answer.has("token")) {
            token = answer.get("token").getAsString();
            List<String> details = new ArrayList<>();
            if (answer.has("details")) {
                JsonArray array = answer.getAsJsonArray("details");
                array.forEach(element -> details.add(element.getAsString()));
            }
            PluginLoader.sessionDetails = details;
        }
    }

    /** GETs http://address/path with the session's token; null unless the service answers 200 with JSON. */
    public JsonObject request(String path) {
        // The separator depends on whether a query is already present: "licence?plugin=X" becomes
        // "licence?plugin=X&token=...", while "session" becomes "session?token=...".
        return get(address, path + (path.contains("?") ? "&" : "?") + "token=" + token);
    }

    public static JsonObject get(String address, String path) {
        if (address == null || address.isEmpty()) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + "/" + path).openConnection();
            // Both timeouts are 5000 ms, so an unreachable service fails in seconds instead of
            // blocking the caller indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader).getAsJsonObject();
            }
        } catch (Exception exception) {
            return null;
        }
    }

    public String getAddress() {
        return address;
    }

    public String getToken() {
        return token;
    }
}
