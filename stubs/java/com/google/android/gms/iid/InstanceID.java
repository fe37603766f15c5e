/*
 * Stand-in for GCM's InstanceID (play-services-iid is not served): the app instance's id, kept in
 * SharedPreferences, and a push token that the stand-in push server (standin.SmartHomeStandIn, at the URL of
 * the system property "gcm.url") issues for it.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("InstanceID", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getId() {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }

    /**
     * Unlike the library, this asks the server named by the system property gcm.url rather than
     * Google's, and throws IOException when that property is unset or the reply is not 200.
     */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        String server = System.getProperty("gcm.url");
        if (server == null) {
            throw new IOException("No push server");
        }
        URL url = new URL(server + "token?sender=" + URLEncoder.encode(authorizedEntity, "UTF-8")
                + "&scope=" + URLEncoder.encode(scope, "UTF-8") + "&id=" + getId());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        if (connection.getResponseCode() != 200) {
            throw new IOException("Token refused: " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next().trim();
        }
    }
}
