/*
 * Turns a JSON reply into a map. Each key is a member name under the reply's top-level "Page"
 * object, and each value is that member's value as a string.
 */
package com.cybemex.lib_mf_signin.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public final class XmlPageParser {

    public static HashMap<String, String> parsePages(String result) {
        HashMap<String, String> pages = new HashMap<>();
        try {
            final com.google.gson.Gson gson = new com.google.gson.Gson();
            final StringReader jsonReader = new StringReader(result);
            // If the text is not JSON, has no Page member, or Page is not an object, the exception
            // is logged and an empty map is returned.
            final JsonObject rootObj = new JsonParser().parse(jsonReader).getAsJsonObject().getAsJsonObject("Page");
            for (Map.Entry entry : rootObj.entrySet()) {
                try {
                    // Members whose value cannot be read as one string, such as nested objects or
                    // null, are skipped without logging.
                    pages.put((String) entry.getKey(), rootObj.get((String) entry.getKey()).getAsString());
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
            FileLogger.logException(ex);
        }
        return pages;
    }
}
