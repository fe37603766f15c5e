package com.cybemex.lib_mf_signin.util;

import com.google.b.o;
import com.google.b.q;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public final class XmlPageParser {

    public static HashMap<String, String> parsePages(String result) {
        HashMap<String, String> pages = new HashMap<>();
        try {
            final com.google.b.f gson = new com.google.b.f();
            final StringReader jsonReader = new StringReader(result);
            final o rootObj = new q().a(jsonReader).k().d("Page");
            for (Map.Entry entry : rootObj.o()) {
                try {
                    pages.put((String) entry.getKey(), rootObj.c((String) entry.getKey()).b());
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }
        return pages;
    }
}
