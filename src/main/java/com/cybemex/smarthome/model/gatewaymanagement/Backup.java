package com.cybemex.smarthome.model.gatewaymanagement;

import com.google.b.a.c_2;

/**
 * Only url is set by the constructor; description has no accessor here.
 */
public class Backup {

    @c_2(a = "url")
    public String url;

    @c_2(a = "description")
    private String description;

    public Backup(String url) {
        this.url = url;
    }
}
