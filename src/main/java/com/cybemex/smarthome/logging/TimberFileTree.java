package com.cybemex.smarthome.logging;

public class TimberFileTree extends LineNumberTagFormatter {
    @Override
    protected void a(int priority, String tag, String message, Throwable t) {
        super.a(priority, tag, message, t);
        LogManager.getInstance().log(priority, tag, message);
    }
}
