/*
 * Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor (not served): keeps persistent
 * cookies in the "CookiePersistence" SharedPreferences, one entry per cookie, as its Set-Cookie
 * text with the URL it came from.
 */
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor {
    private final SharedPreferences preferences;

    public SharedPrefsCookiePersistor(Context context) {
        preferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : preferences.getAll().values()) {
            // The library stores each cookie in its own serialized form; this stub keeps the
            // response URL and the Set-Cookie text on two lines and rebuilds each cookie with
            // Cookie.parse.
            String[] parts = ((String) value).split("\n", 2);
            Cookie cookie = Cookie.parse(HttpUrl.parse(parts[0]), parts[1]);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    /**
     * Unlike the library, whose saveAll takes only the cookies and whose jar drops session cookies
     * before calling it, this stub takes the URL and does that filtering itself.
     */
    public void saveAll(HttpUrl url, Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                editor.putString(SetCookieCache.key(cookie), url + "\n" + cookie);
            }
        }
        editor.apply();
    }
}
