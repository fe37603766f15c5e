/*
 * Decodes a JSON string into an instance of the given class with Gson. When the text is malformed,
 * it returns null instead of throwing.
 */
package com.cybemex.lib_mf_signin.util;

import com.google.gson.JsonParseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class JsonParser {

    public static <T> T fromJson(Class<T> clazz, String jsonBody) {
        T jo = null;
        InputStreamReader in;
        try {
            in = new InputStreamReader(new ByteArrayInputStream(jsonBody.getBytes()), "UTF-8");
            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
            jo = gson.fromJson(in, clazz);
        } catch (JsonParseException ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
        } catch (IOException ex) {
        }
        // The result is null when parsing failed or the body held no JSON value.
        return jo;
    }
}
